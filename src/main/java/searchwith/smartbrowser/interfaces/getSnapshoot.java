package searchwith.smartbrowser.interfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Takes a screenshot of a view.
 */
public class getSnapshoot {

    /**
     * Draws the view into a new bitmap of the given size and config.
     */
    public static Bitmap takeScreenShot(View view, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
