/*
 * Recomputes close-button visibility from the layout on each emission and stores it in the
 * mediator, whatever value was emitted.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import androidx.lifecycle.MediatorLiveData

private class ResizableLayoutCloseButtonVisibleObserver2(
  private val thisApply: MediatorLiveData<Boolean>,
  private val layout: ResizableLayout,
) : (Boolean?) -> Unit {
  override fun invoke(it: Boolean?) {
    thisApply.value = layout.checkCloseButtonVisible()
  }
}
