/*
 * An observer function that ignores the emitted value and stores the layout's current play/pause
 * button visibility in the mediator.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import androidx.lifecycle.MediatorLiveData

private class ResizableLayoutPlayPauseButtonVisibleObserver(
  private val thisApply: MediatorLiveData<Boolean>,
  private val layout: ResizableLayout,
) : (Boolean?) -> Unit {
  override fun invoke(it: Boolean?) {
    thisApply.value = layout.checkPlayPauseButtonVisible()
  }
}
