/*
 * Helpers shared by the tests: open starts Home, taps a list row and builds Detail from the intent
 * Home sent, so Detail gets the same extras a user's tap gives it. Time on the main looper only
 * moves forward through idle and waitFor. touch and stroke send single-pointer events straight to
 * a view, and render draws a view into a bitmap for pixel checks.
 */
package galvitra.face.drawing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helpers: the app started as a user starts it (Home, a tap on an entry, Detail with the
 * intent Home sent), touches, and what a view shows.
 */
class Screens {

    static ActivityController<Detail> open(int entry) throws Exception {
        // Detail's Favourites task runs at once; its result still goes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home's content is the ListView it set itself, the only child of android.R.id.content.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(entry);
        final ActivityController<Detail> detail =
                Robolectric.buildActivity(Detail.class, shadowOf(home).getNextStartedActivity()).setup();
        // Detail counts as ready once its reference picture has a drawable.
        waitFor(() -> ((ImageView) detail.get().findViewById(R.id.decrip)).getDrawable() != null);
        return detail;
    }

    /** Runs the main looper until the condition holds; Glide decodes on threads of its own. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds of real time; the condition is asserted
        // after the loop, so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
        // A further second of looper time runs tasks that were posted with a delay once the
        // condition held.
        idle(1000);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float x, float y) {
        // Times and meta state are 0; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void stroke(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // One move to the midpoint and then the lift at the end; DrawinggView adds a line for
        // each, so the path has two segments.
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour in the middle of the view, as it is drawn. */
    static int centre(View view) {
        // Integer division picks, on even sizes, the pixel just up and left of the exact centre.
        return render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
