/*
 * Keeps the base policy but sets video bitrate to 700,000–3,000,000, starting at 2,000,000.
 */
package com.navercorp.android.selective.live.ui.live.live.abp

class LiveAVC720AbpPolicy : BaseLiveAbpPolicy() {

    override val TAG = "LiveAVC720AbpPolicy"

    init {
        mMaxVideoBitrate = 3000000
        mMinVideoBitrate = 700000
        mInitialVideoBitrate = 2000000
    }

}
