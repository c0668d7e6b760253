/*
 * Keeps the base policy but sets video bitrate to 1,500,000–4,500,000, starting at 3,500,000.
 */
package com.navercorp.android.selective.live.ui.live.live.abp

class LiveAVC1080AbpPolicy : BaseLiveAbpPolicy() {

    override val TAG = "LiveAVC1080AbpPolicy"

    init {
        mMaxVideoBitrate = 4500000
        mMinVideoBitrate = 1500000
        mInitialVideoBitrate = 3500000
    }

}
