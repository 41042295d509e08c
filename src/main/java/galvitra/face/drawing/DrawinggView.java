/*
 * Keeps every finger stroke as a path paired with the paint it began with, and repaints the whole
 * list into an offscreen bitmap on each draw. onTouchEvent starts a stroke on ACTION_DOWN using
 * the current static colour and size and the eraser flag, then extends the last stroke on each
 * move or lift. onUndo and onRedo move strokes between the strokes and undone lists, and any new
 * stroke empties undone. onSizeChanged must have made the bitmap before anything is drawn, or
 * onDraw draws nothing.
 */
package galvitra.face.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The transparent drawing layer above the reference image. Each finger stroke is kept with its own
 * paint so that it can be undone and redone; erasing strokes clear what lies below them, so the
 * reference image shows through.
 */
public class DrawinggView extends View {

    // Colour and size (dp) of the strokes that start after they are set.
    private static int paintColor = Color.BLACK;
    private static int brushSize = 5;

    /**
     * When false, onTouchEvent returns false for every event, so touches pass on to other views
     * and no stroke starts.
     */
    public boolean ifDraw = true;
    private boolean erase = false;
    /**
     * Drawn in list order, so an erasing stroke clears only what strokes earlier in the list
     * painted; later strokes paint over it.
     */
    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>();
    private final ArrayList<Pair<Path, Paint>> undone = new ArrayList<>();
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;

    public DrawinggView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setPaintColor(int color) {
        paintColor = color;
    }

    public static void setBrushSize(int size) {
        brushSize = size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A CLEAR stroke resets pixels of this layer bitmap to transparent, and the layer is
            // then drawn onto the view, so the picture beneath shows through where it erased.
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap == null)
            return;
        // The bitmap is wiped and every stroke redrawn on each pass, which is how an undone stroke
        // disappears at the next invalidate.
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        for (Pair<Path, Paint> stroke : strokes) {
            drawCanvas.drawPath(stroke.first, stroke.second);
        }
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ifDraw)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(paintColor);
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, brushSize,
                        getResources().getDisplayMetrics()));
                // CLEAR mode makes every pixel under the stroke transparent, whatever colour the
                // paint holds.
                if (erase)
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                Path path = new Path();
                path.moveTo(x, y);
                strokes.add(new Pair<>(path, paint));
                // Starting any stroke discards the redo history.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Extends the newest stroke; it expects ACTION_DOWN to have added one first.
                strokes.get(strokes.size() - 1).first.lineTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void onErase(boolean isErase) {
        erase = isErase;
    }

    public void onUndo() {
        if (strokes.size() > 0) {
            // The stroke keeps its own paint, so a later redo restores it with its original
            // colour, width and eraser mode.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void onRedo() {
        if (undone.size() > 0) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void startNew() {
        strokes.clear();
        undone.clear();
        invalidate();
    }
}
