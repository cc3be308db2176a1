/*
 * Keeps the Activity passed to the constructor in a private field.
 */
package getResources;

import android.app.Activity;

public class ActivityHolder {
    private Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
