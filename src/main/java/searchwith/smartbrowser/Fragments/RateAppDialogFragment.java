/*
 * Shows a star-rating dialog that routes the user by score. Below four stars it opens an email
 * composer for feedback; otherwise it opens this app's store listing. The not-rate button only
 * closes the dialog, and the remind-later button is hidden.
 */
package searchwith.smartbrowser.Fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import searchwith.smartbrowser.R;

public class RateAppDialogFragment extends DialogFragment{


    RatingBar ratingBar;
    View rootView;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.rating_app_stars, container, false);
        ratingBar = rootView.findViewById(R.id.app_rating_bar);


        //Init views
        final Button btnRateApp = rootView.findViewById(R.id.btnRate);
        final Button btnRemindLater = rootView.findViewById(R.id.btnRemindLater);
        Button btnNotRate = rootView.findViewById(R.id.btnNotRate);

        //Init click event


        btnNotRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Hidden, so only the rate and not-rate buttons are offered.
        btnRemindLater.setVisibility(View.GONE);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });

        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // The rating is read only when the button is pressed; for example 3.5 stars goes
                // to feedback mail, while 4 or more goes to the store.
                if (ratingBar.getRating() < 4) {

                    String feedBackTitle =  "Feedback for SmartBrowser\n1.1.5";
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the
                    // subject and body come from the extras.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.fromParts("mailto", "feedback@mail.example", null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, feedBackTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.FeedBackMailTitle));
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                } else {
                    // The package name picks out this app's listing in the store URL.
                    final String appPackageName = getActivity().getPackageName();
                    try {
                        // The market scheme opens the store app directly; if no activity handles
                        // it, ActivityNotFoundException sends the user to the same listing on the
                        // web.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);


    }
}
