/*
 * Process-wide list of callbacks; notifyStatusChanged calls each one in the order added.
 * Duplicates are allowed, and removal drops one entry matched by lambda identity, so callers must
 * pass the same instance.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

object SurfaceStatusObserver {

  private val observers: ArrayList<() -> Unit> = ArrayList()

  fun notifyStatusChanged() {
    observers.forEach {
      it.invoke()
    }
  }

  fun addObserver(observer: () -> Unit) {
    observers.add(observer)
  }

  fun removeObserver(observer: () -> Unit) {
    observers.remove(observer)
  }
}
