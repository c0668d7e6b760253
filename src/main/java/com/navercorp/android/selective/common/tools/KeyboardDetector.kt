/*
 * Infers whether the soft keyboard is shown from how far the window's visible height has shrunk.
 * setKeyboardOnOffListener posts a runnable that records a baseline visible height and registers a
 * global layout listener. On each layout, the listener compares the current height with that
 * baseline and calls show or hide only when the difference changes. onDestroy unregisters the
 * listener.
 */
package com.navercorp.android.selective.common.tools

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener

class KeyboardDetector {
    var keyBoardHeight = 0
    private var firstVisibleHeight = 0
    private var listener: OnGlobalLayoutListener? = null

    private fun createNewListener(activity: Activity, listener: KeyboardOnOffListener): OnGlobalLayoutListener {
        return OnGlobalLayoutListener {
            val mainLayerHeight = firstVisibleHeight
            val currentLayerHeight = getVisibleHeight(activity.window.decorView)
            val keyboardHeightTemp = mainLayerHeight - currentLayerHeight
            // Layout passes that leave the difference unchanged are ignored. For example, with
            // baseline 2000 and current 1200, the first pass reports show and repeated 800 values
            // report nothing.
            if (tmpLayerHeight == keyboardHeightTemp) {
                return@OnGlobalLayoutListener
            }

            // to prevent duplicate SHOW/HIDE event
            tmpLayerHeight = keyboardHeightTemp
            if (keyboardHeightTemp > 0) {
                // Only the first positive difference is kept, such as 800 in that example, so
                // later different heights do not update it.
                if (keyBoardHeight == 0) {
                    keyBoardHeight = keyboardHeightTemp
                }
                listener.onKeyboardShow()
            } else {
                listener.onKeyboardHide()
            }
        }
    }

    private var tmpLayerHeight = 0
    private fun getVisibleHeight(v: View): Int {
        val r = Rect()
        v.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    /**
     * Removes the listener but leaves the field set.
     */
    fun onDestroy(activity: Activity) {
        if (listener == null) return
        val root = activity.findViewById<View>(android.R.id.content)
        root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    fun setKeyboardOnOffListener(activity: Activity, listener: KeyboardOnOffListener) {
        val content: View = activity.findViewById(android.R.id.content)
        // The listener is built once, so a later call keeps the first KeyboardOnOffListener.
        if (this.listener == null) this.listener = createNewListener(activity, listener)
        // The baseline is read only when the posted runnable runs, and the listener is registered
        // right after that reading.
        activity.window.decorView.post {
            firstVisibleHeight = getVisibleHeight(activity.window.decorView)
            content.viewTreeObserver.addOnGlobalLayoutListener(this.listener)
        }
    }
}
