package searchwith.smartbrowser.View;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button drawn in Roboto Medium (the system "sans-serif-medium" family), for use in layouts.
 */
public class ButtonRobotoMedium extends AppCompatButton {

    public ButtonRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
