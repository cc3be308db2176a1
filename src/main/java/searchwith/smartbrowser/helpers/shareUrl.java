package searchwith.smartbrowser.helpers;

import android.content.Intent;
import android.view.View;

/**
 * Shares a piece of text, such as a page url, through the system share chooser.
 */
public class shareUrl {

    public static void sendMessage(String text, View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        view.getContext().startActivity(Intent.createChooser(intent, "Share via"));
    }
}
