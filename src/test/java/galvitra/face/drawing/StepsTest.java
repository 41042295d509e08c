/*
 * Robolectric tests on a fixed 360x640dp xhdpi screen open an entry's Detail screen through
 * Screens helpers and check its title, step counter and the colour at the centre of its step
 * image.
 */
package galvitra.face.drawing;

import static galvitra.face.drawing.Screens.centre;
import static galvitra.face.drawing.Screens.open;
import static galvitra.face.drawing.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An entry opens on its first step, and the arrows walk its steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StepsTest {

    /**
     * Expected centre colour for each step of entry 0, indexed by the counter's numerator from 0
     * to 4.
     */
    private static final int[] FRONT = {0xFFE57373, 0xFFFFB74D, 0xFFFFF176, 0xFF81C784, 0xFF64B5F6};

    @Test
    public void tappedEntryOpensOnItsFirstStep() throws Exception {
        Detail detail = open(1).get();
        assertEquals("Side Face", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("0/2", ((TextView) detail.findViewById(R.id.txt_step_count)).getText().toString());
        assertEquals(0xFFBA68C8, centre(detail.findViewById(R.id.decrip)));
    }

    @Test
    public void arrowsWalkTheStepsAndStopAtBothEnds() throws Exception {
        Detail detail = open(0).get();
        final ImageView image = detail.findViewById(R.id.decrip);
        TextView counter = detail.findViewById(R.id.txt_step_count);
        for (int step = 1; step <= 5; step++) {
            detail.findViewById(R.id.btn_next).performClick();
            // Five clicks on a four-step entry: at step 5, min(5, 4) = 4, so the extra click must
            // leave both the image and the counter at 4/4.
            final int shown = Math.min(step, 4);
            waitFor(() -> centre(image) == FRONT[shown]);
            assertEquals(shown + "/4", counter.getText().toString());
        }
        for (int step = 3; step >= -1; step--) {
            detail.findViewById(R.id.btn_previous).performClick();
            // Walking back from 4, step -1 gives max(-1, 0) = 0, so the fifth click must stay at
            // 0/4; each pass needs its own final shown for the lambda to capture.
            final int shown = Math.max(step, 0);
            waitFor(() -> centre(image) == FRONT[shown]);
            assertEquals(shown + "/4", counter.getText().toString());
        }
    }
}
