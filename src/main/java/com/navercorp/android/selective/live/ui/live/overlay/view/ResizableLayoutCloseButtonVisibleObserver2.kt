package com.navercorp.android.selective.live.ui.live.overlay.view

import androidx.lifecycle.e0_2

private class ResizableLayoutCloseButtonVisibleObserver2(
  private val thisApply: e0_2<Boolean>,
  private val layout: ResizableLayout,
) : (Boolean?) -> Unit {
  /**
   * Ignores the emitted value and re-reads close button visibility from the layout.
   */
  override fun invoke(it: Boolean?) {
    thisApply.value = layout.getCloseButtonVisible()
  }
}
