package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.live.domain.shortclip.UpdateMetaInfoUseCase
import kotlinx.coroutines.launch

internal fun ShortClipDetailViewModel.updateNotificationLayout(shortClipInfo: ShortClipInfo, available: Boolean) {
	viewModelScope.launch {
		// The requested availability is used only when validationCheckForModify(false) passes;
		// otherwise notifications are always sent as unavailable.
		val params = if (shortClipInfo.validationCheckForModify(false)) {
			UpdateMetaInfoUseCase.Params(ShortClipInfo(isNotificationAvailable = available))
		} else {
			UpdateMetaInfoUseCase.Params(ShortClipInfo(isNotificationAvailable = false))
		}

		updateMetaInfoUseCase(params)
	}
}
