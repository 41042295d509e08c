/*
 * Stand-in for the Croller knob library, which no registry reachable here serves. Written from
 * Detail's calls alone: a round knob showing its label and progress; a finger turns it, its angle
 * from the top, clockwise, giving a progress from 1 to MAX, which goes to the listener.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {

    /**
     * The range is fixed at 1 to MAX with no setter here, while the library lets the maximum be
     * set.
     */
    private static final int MAX = 30;
    private int progress = 1;
    private String label = "";
    private onProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * Only the View attributes reach super here, while the library also reads its own XML
     * attributes, such as the label.
     */
    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF455A64);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8);
        paint.setColor(0xFFFFB300);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360f * (progress - 1) / (MAX - 1), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, cx, cy + r / 6, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0)
            angle += 360;
        progress = 1 + (int) Math.round(angle / 360 * (MAX - 1));
        if (listener != null)
            listener.onProgressChanged(progress);
        invalidate();
        return true;
    }
}
