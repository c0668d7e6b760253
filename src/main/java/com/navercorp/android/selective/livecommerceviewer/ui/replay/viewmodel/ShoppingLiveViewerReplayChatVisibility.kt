/*
 * Decides whether the replay chat list is shown by combining a requested visibility with the SDK
 * UI config's chat switch.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager

/**
 * [ShoppingLiveViewerReplayChatViewModel.isRvChatVisible] 계산:
 * 값이 true이고 채팅이 활성화된 경우에만 true입니다.
 */
internal object ShoppingLiveViewerReplayChatVisibility : (Boolean) -> Boolean {

    override fun invoke(visible: Boolean): Boolean {
        // With visible true and chat disabled, the result is false. With visible false, &&
        // short-circuits and the config is not read.
        return visible && ShoppingLiveViewerSdkUiConfigsManager.isChatEnable()
    }
}
