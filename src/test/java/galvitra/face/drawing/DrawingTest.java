/*
 * Robolectric tests of the drawing layer inside Detail: strokes go in through Screens.stroke and
 * the layer is rendered alone so single pixels can be read. Alpha 255 at a point means a stroke
 * covers it and 0 means the layer is clear there, since the layer draws nothing but strokes. Each
 * test opens a fresh Detail for entry 0 on the same fixed xhdpi screen.
 */
package galvitra.face.drawing;

import static galvitra.face.drawing.Screens.idle;
import static galvitra.face.drawing.Screens.open;
import static galvitra.face.drawing.Screens.render;
import static galvitra.face.drawing.Screens.stroke;
import static galvitra.face.drawing.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Drawing on the layer above the picture and the tools that change it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawingTest {

    /** Alpha of the drawing layer at (x, y): 0 where nothing is drawn. */
    private static int drawn(Detail detail, int x, int y) {
        // render draws only the drawing view, so the picture beneath never changes the alpha read
        // here.
        return Color.alpha(render(detail.findViewById(R.id.drawing)).getPixel(x, y));
    }

    @Test
    public void strokesPaintOnlyWhileDrawingIsOn() throws Exception {
        Detail detail = open(0).get();
        View drawing = detail.findViewById(R.id.drawing);
        // A horizontal stroke from x 100 to 500 at y 200 passes through the probe point (300,
        // 200).
        stroke(drawing, 100, 200, 500, 200);
        assertEquals(255, drawn(detail, 300, 200));

        // The move tool turns drawing off, so the same kind of stroke at y 400 leaves nothing;
        // choosing the brush turns it back on.
        detail.findViewById(R.id.moveit).performClick();
        stroke(drawing, 100, 400, 500, 400);
        assertEquals(0, drawn(detail, 300, 400));

        detail.findViewById(R.id.brush).performClick();
        stroke(drawing, 100, 400, 500, 400);
        assertEquals(255, drawn(detail, 300, 400));
    }

    @Test
    public void knobSetsDotAndStrokeSize() throws Exception {
        Detail detail = open(0).get();
        View slider = detail.findViewById(R.id.icons);
        // The size button shows the knob slider and the tap catcher behind it; idle runs what the
        // click posted.
        detail.findViewById(R.id.brushSize).performClick();
        idle(100);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_tap).getVisibility());

        // A quarter turn clockwise from the top: progress 1 + 29 / 4 = 8, that is 16 px at xhdpi.
        View knob = detail.findViewById(R.id.number_picker);
        touch(knob, MotionEvent.ACTION_DOWN, knob.getWidth() - 1, knob.getHeight() / 2f);
        idle(100);
        assertEquals(16, detail.findViewById(R.id.img_point).getHeight());
        assertEquals(16, detail.findViewById(R.id.img_point).getWidth());

        stroke(detail.findViewById(R.id.drawing), 100, 300, 500, 300);
        Bitmap layer = render(detail.findViewById(R.id.drawing));
        // Counts pixels more than half opaque down the column at x 300 across the stroke; faint
        // antialiased edges fall below that, so the count matches the 16 px width.
        int thick = 0;
        for (int y = 250; y < 350; y++) {
            if (Color.alpha(layer.getPixel(300, y)) > 127)
                thick++;
        }
        assertEquals(16, thick);

        // Tapping the catcher hides both the slider and itself.
        detail.findViewById(R.id.rl_tap).performClick();
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_tap).getVisibility());
    }

    @Test
    public void pickedColourReachesTheNextStrokeAfterRecreation() throws Exception {
        ActivityController<Detail> controller = open(0);
        controller.get().findViewById(R.id.rubber).performClick();
        controller.get().findViewById(R.id.chooseColor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds four SeekBars in the order alpha, red, green, blue, so
        // 255, 255, 0, 0 is opaque red.
        ViewGroup bars = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        int[] argb = {255, 255, 0, 0};
        for (int i = 0; i < argb.length; i++) {
            ((SeekBar) bars.getChildAt(i)).setProgress(argb[i]);
        }

        // The activity is rebuilt while the dialog is open; the colour picked through it still
        // reaches the next stroke, and paintColor in DrawinggView is static, so it outlives the
        // recreated view.
        controller.recreate();
        idle(500);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Detail detail = controller.get();
        stroke(detail.findViewById(R.id.drawing), 100, 200, 500, 200);
        assertEquals(Color.RED, render(detail.findViewById(R.id.drawing)).getPixel(300, 200));

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals(-1, state.getInt("mDialogId"));
    }

    @Test
    public void eraserClearsStrokesAndBrushPaintsAgain() throws Exception {
        Detail detail = open(0).get();
        View drawing = detail.findViewById(R.id.drawing);
        // A vertical eraser stroke across x 300 clears the crossing point but leaves the rest of
        // the first stroke, such as x 150.
        stroke(drawing, 100, 200, 500, 200);
        detail.findViewById(R.id.rubber).performClick();
        stroke(drawing, 300, 100, 300, 300);
        assertEquals(0, drawn(detail, 300, 200));
        assertEquals(255, drawn(detail, 150, 200));

        // Back on the brush, the same path paints again instead of clearing.
        detail.findViewById(R.id.brush).performClick();
        stroke(drawing, 300, 100, 300, 300);
        assertEquals(255, drawn(detail, 300, 200));
    }

    @Test
    public void undoAndRedoStrokes() throws Exception {
        Detail detail = open(0).get();
        // Undo and redo sit in the tool bar, so it is opened first.
        detail.findViewById(R.id.img_menu).performClick();
        View undo = detail.findViewById(R.id.btn_undo);
        View redo = detail.findViewById(R.id.btn_redo);
        assertEquals(View.VISIBLE, undo.getVisibility());
        View drawing = detail.findViewById(R.id.drawing);
        stroke(drawing, 100, 200, 500, 200);
        // Undo takes away the only stroke, and redo brings it back with its paint.
        undo.performClick();
        assertEquals(0, drawn(detail, 300, 200));
        redo.performClick();
        assertEquals(255, drawn(detail, 300, 200));

        // A new stroke after an undo leaves nothing to redo.
        undo.performClick();
        stroke(drawing, 100, 400, 500, 400);
        redo.performClick();
        assertEquals(0, drawn(detail, 300, 200));
        assertEquals(255, drawn(detail, 300, 400));
    }

    @Test
    public void newDrawingClearsOnlyOnYes() throws Exception {
        Detail detail = open(0).get();
        stroke(detail.findViewById(R.id.drawing), 100, 200, 500, 200);
        // The negative answer in the confirm dialog keeps every stroke.
        detail.findViewById(R.id.rl_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertNotEquals(0, drawn(detail, 300, 200));

        // Only the positive answer clears the layer.
        detail.findViewById(R.id.rl_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, drawn(detail, 300, 200));
    }
}
