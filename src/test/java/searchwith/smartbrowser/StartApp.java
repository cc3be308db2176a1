/*
 * Runs the app's start path once as a JUnit method: builds LaunchActivity, taps its button, builds
 * MainActivity from the intent that tap started, and idles the main looper so posted work runs. It
 * then walks the decor view tree, printing each visible TextView's text or, when that is empty,
 * its hint. Finally it draws the decor view into an ARGB bitmap and writes it as a PNG; NATIVE
 * graphics mode makes Robolectric draw real pixels.
 */
package searchwith.smartbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start example, not a test: starts the app as its host would, taps the launch
 * screen's button, follows the intent into MainActivity, prints what it shows and saves a PNG of
 * it to target/MainActivity.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.button).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        // Building from next keeps any extras the launch screen put on the intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getName());
        print(screen);

        // Sized to the laid-out decor view; a zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, since FileOutputStream creates no directories.
        try (FileOutputStream out = new FileOutputStream("target/MainActivity.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/MainActivity.png");
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(hint) " + text.getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
