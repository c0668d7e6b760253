/*
 * Asynchronously updates the clip's notificationAvailable meta info: the requested flag is sent
 * only if the clip passes validationCheckForModify(false); otherwise, including null info, false
 * is sent.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.live.domain.shortclip.UpdateMetaInfoUseCase
import kotlinx.coroutines.launch

internal fun ShortClipDetailViewModel.updateNotificationLayout(shortClipInfo: ShortClipInfo?, available: Boolean) {
	viewModelScope.launch {
		val params = if (shortClipInfo?.validationCheckForModify(false) == true) {
			UpdateMetaInfoUseCase.Params(ShortClipInfo(notificationAvailable = available))
		} else {
			UpdateMetaInfoUseCase.Params(ShortClipInfo(notificationAvailable = false))
		}

		updateMetaInfoUseCase(params)
	}
}
