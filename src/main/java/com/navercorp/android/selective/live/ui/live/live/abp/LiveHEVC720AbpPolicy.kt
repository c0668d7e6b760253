/*
 * Keeps the base policy but sets video bitrate to 700,000–2,500,000, starting at 2,000,000.
 */
package com.navercorp.android.selective.live.ui.live.live.abp

class LiveHEVC720AbpPolicy : BaseLiveAbpPolicy() {

    override val TAG = "LiveHEVC720AbpPolicy"

    init {
        mMaxVideoBitrate = 2500000
        mMinVideoBitrate = 700000
        mInitialVideoBitrate = 2000000
    }

}
