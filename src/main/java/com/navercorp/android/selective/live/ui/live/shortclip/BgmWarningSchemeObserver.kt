/*
 * Sets the given LiveData to true only when the incoming value and the view model's
 * scheme-finished flag are both true; a null flag counts as false.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.MutableLiveData

private class BgmWarningSchemeObserver(
	private val thisApply : MutableLiveData<Boolean>,
	private val viewModel : ShortClipDetailViewModel
) : Function1<Boolean, Unit> {
	override fun invoke(logicEnd: Boolean) {
		thisApply.value = logicEnd && viewModel._isFinishSchemeProcess.value == true
	}

}
