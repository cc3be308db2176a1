package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import searchwith.smartbrowser.Databases.HistoryDB;
import searchwith.smartbrowser.Databases.VisualHistoryDB;

/**
 * Drives the app as a user would under Robolectric: starts it at LaunchActivity, follows the
 * intents its screens start, and waits for Room's background work.
 */
final class TestApp {

    private TestApp() {
    }

    /** The app's start: LaunchActivity, its button, then the MainActivity it opens. */
    static MainActivity startMain() {
        return startMainController().get();
    }

    /** As startMain, keeping the controller to take MainActivity through later lifecycle steps. */
    static ActivityController<MainActivity> startMainController() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.button).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Starts the activity that {@code from} last started, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs what is due on the main looper and lays out the views again. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background work finishes. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lays out a RecyclerView so that its rows are bound, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Forgets the Room singletons, whose files belong to the previous test's app. */
    static void resetDatabases() throws Exception {
        for (Class<?> db : new Class<?>[]{HistoryDB.class, VisualHistoryDB.class}) {
            Field instance = db.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
