package searchwith.smartbrowser.listeners;

/**
 * Listener type that SpeedDialFragment holds for changes to its bookmark list. Nothing calls it
 * yet, so it declares no method.
 */
public interface OnCustomerListChangedListener {
}
