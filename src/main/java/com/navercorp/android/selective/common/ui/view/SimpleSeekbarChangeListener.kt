/*
 * Seekbar listener that forwards every progress change, whether from the user or set in code, to a
 * single Int callback. Touch start and stop do nothing unless a subclass overrides them.
 */
package com.navercorp.android.selective.common.ui.view

import android.widget.SeekBar

open class SimpleSeekbarChangeListener(
    val listener: (Int) -> Unit
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        listener.invoke(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) { }

    override fun onStopTrackingTouch(seekBar: SeekBar?) { }
}
