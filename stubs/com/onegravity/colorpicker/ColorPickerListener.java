/*
 * Stand-in for the onegravity colour picker, which no registry reachable here serves: who hears a
 * picker dialog.
 */
package com.onegravity.colorpicker;

public interface ColorPickerListener {

    void onColorChanged(int color);

    void onDialogClosing();
}
