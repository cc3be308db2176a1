/*
 * Shows an incognito confirmation dialog and returns it already visible. OK writes the incognito
 * flag, a gray background colour and an incognito mode of 1 into the "Change_Color" preferences,
 * then shows a toast. Cancel only dismisses the dialog. The class keeps no state of its own.
 */
package searchwith.smartbrowser.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import searchwith.smartbrowser.R;

public class DialogFragmentIncognito {

    /**
     * Preference key shared with any code that reads the "Change_Color" file to check whether
     * incognito is on.
     */
    public static final String Incognito_On = "Incognito_On";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Dialog incognitoDialog(final Context context) {

        final AlertDialog.Builder incognito = new AlertDialog.Builder(context);

        incognito.setTitle(R.string.DialogIncognitoTitle);
        //for translations
        incognito.setMessage(context.getString(R.string.DialogIncognitoText));

        incognito.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The colour is resolved from resources at click time, using the context the
                // dialog was built with.
                int grayColor = ContextCompat.getColor(context, R.color.gray_alpha);

                SharedPreferences pref = context.getSharedPreferences("Change_Color", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();

                editor.putBoolean(Incognito_On, true);
                editor.putInt("back_color_code", grayColor);
                editor.putInt("incognito_mode", 1);
                Toast.makeText(context, "Incognito On", Toast.LENGTH_SHORT).show();
                // apply() saves in the background, so the click handler does not block on disk.
                editor.apply();
            }
        });

        incognito.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // show() both creates and displays the dialog, so callers receive a Dialog that is already
        // on screen.
        return incognito.show();
    }
    }
