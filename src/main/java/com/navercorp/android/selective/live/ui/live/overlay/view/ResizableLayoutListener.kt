/*
 * A no-op function object used where a listener taking no arguments is required.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

private object ResizableLayoutListener : () -> Unit {
  override fun invoke() {
  }
}
