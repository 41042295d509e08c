/*
 * Stand-in for the onegravity colour picker, which no registry reachable here serves: names who
 * hears the dialog of an id, so that a recreated activity can take over an open dialog.
 */
package com.onegravity.colorpicker;

import android.util.SparseArray;

public class SetColorPickerListenerEvent {

    static final SparseArray<ColorPickerListener> listeners = new SparseArray<>();

    public static void setListener(int id, ColorPickerListener listener) {
        listeners.put(id, listener);
    }
}
