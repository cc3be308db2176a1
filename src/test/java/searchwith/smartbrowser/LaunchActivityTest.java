/*
 * Checks the one-time launch screen under Robolectric. A first LaunchActivity stays open, starts
 * nothing and sets activity_executed in the ActivityPREF preferences; its button then starts
 * MainActivity and finishes it. A second LaunchActivity, built after that flag is set, starts
 * MainActivity at once and finishes, so the order of the two builds matters.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launch screen shows once, then the app goes straight to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void firstLaunchShowsLaunchScreenOnceThenOpensMain() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // The flag is written during setup, before any tap, and the second build below depends on
        // it.
        assertTrue(first.getSharedPreferences("ActivityPREF", 0).getBoolean("activity_executed", false));

        first.findViewById(R.id.button).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
