/*
 * Keeps the base policy but sets video bitrate to 1,000,000–3,500,000, starting at its maximum.
 */
package com.navercorp.android.selective.live.ui.live.live.abp

class LiveHEVC1080AbpPolicy : BaseLiveAbpPolicy() {

    override val TAG = "LiveHEVC1080AbpPolicy"

    init {
        mMaxVideoBitrate = 3500000
        mMinVideoBitrate = 1000000
        mInitialVideoBitrate = 3500000
    }

}
