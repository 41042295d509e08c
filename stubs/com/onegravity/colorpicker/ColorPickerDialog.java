/*
 * Stand-in for the onegravity colour picker, which no registry reachable here serves. Written from
 * Detail's calls alone: a dialog with a slider a channel (alpha only when asked), starting at the
 * initial colour. OK hands the colour to the listener of the dialog's id; closing tells it too.
 */
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog {

    private static int lastId = 0;
    private final Context context;
    private final int initialColor;
    private final boolean alpha;

    public ColorPickerDialog(Context context, int initialColor, boolean alpha) {
        this.context = context;
        this.initialColor = initialColor;
        this.alpha = alpha;
    }

    /**
     * Opens the dialog and returns its id.
     */
    public int show() {
        final int id = ++lastId;
        final int[] shifts = alpha ? new int[]{24, 16, 8, 0} : new int[]{16, 8, 0};
        final SeekBar[] bars = new SeekBar[shifts.length];
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < shifts.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress((initialColor >>> shifts[i]) & 0xFF);
            layout.addView(bars[i]);
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int color = alpha ? 0 : 0xFF000000;
                        for (int i = 0; i < shifts.length; i++) {
                            color |= bars[i].getProgress() << shifts[i];
                        }
                        ColorPickerListener listener = SetColorPickerListenerEvent.listeners.get(id);
                        if (listener != null)
                            listener.onColorChanged(color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.listeners.get(id);
                        SetColorPickerListenerEvent.listeners.remove(id);
                        if (listener != null)
                            listener.onDialogClosing();
                    }
                })
                .show();
        return id;
    }
}
