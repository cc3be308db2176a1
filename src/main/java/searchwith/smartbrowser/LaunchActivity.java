/*
 * Shows a launch screen only until it has been passed once. checkIfExecuted reads the
 * "activity_executed" flag in the "ActivityPREF" preferences. When the flag is set, it starts
 * MainActivity and finishes; otherwise it sets the flag. It runs at creation and on each Continue
 * tap, so a first launch stays on this screen and the first tap moves on.
 */
package searchwith.smartbrowser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

public class LaunchActivity extends Activity
{
    private Button Continue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        Continue = findViewById(R.id.button);
        checkIfExecuted();
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIfExecuted();
            }
        });
    }

    private void checkIfExecuted()
    {
        Intent mainIntent = new Intent(this, MainActivity.class);
        SharedPreferences activityPREF = getSharedPreferences("ActivityPREF", MODE_PRIVATE);
        if (activityPREF.getBoolean("activity_executed", false))
        {
            startActivity(mainIntent);
            finish();
        }
        else
            {
            SharedPreferences.Editor editor = activityPREF.edit();
            editor.putBoolean("activity_executed", true);
            // apply updates the in-memory preferences at once, so the next check in the same
            // process already sees true.
            editor.apply();
        }
    }
}
