/*
 * Lets a view receive its new child width and height when its container is resized.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

interface OnAndroidViewResizedListener {
  fun onAndroidViewResized(newWidth: Int, newHeight: Int): Unit
}
