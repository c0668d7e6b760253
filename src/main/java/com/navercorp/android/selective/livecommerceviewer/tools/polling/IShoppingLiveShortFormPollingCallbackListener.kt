package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 *  ShoppingLive ShortForm 폴링 콜백 인터페이스.
 */
interface IShoppingLiveShortFormPollingCallbackListener {
    /**
     * Unlike the live callback, this has no default body, so every implementer must override it.
     */
    fun onShortFormPollingTypeChanged(pollingType: ShortFormPollingType)
}
