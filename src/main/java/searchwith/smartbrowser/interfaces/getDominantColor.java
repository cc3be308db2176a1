package searchwith.smartbrowser.interfaces;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Finds the dominant colour of an image.
 */
public class getDominantColor {

    /**
     * Returns the most frequent pixel colour. The pixels are sorted so that equal colours are
     * next to each other, and the longest run wins; on a tie the lower colour value wins.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Arrays.sort(pixels);
        int dominant = pixels[0];
        int best = 0;
        int run = 0;
        for (int i = 0; i < pixels.length; i++) {
            run = (i > 0 && pixels[i] == pixels[i - 1]) ? run + 1 : 1;
            if (run > best) {
                best = run;
                dominant = pixels[i];
            }
        }
        return dominant;
    }
}
