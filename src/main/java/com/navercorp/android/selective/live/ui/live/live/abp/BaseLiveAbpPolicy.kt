/*
 * Sets the default adaptive bitrate parameters on the SDK policy. Subclasses run this init first
 * and then override only the video bitrate range and starting value.
 */
package com.navercorp.android.selective.live.ui.live.live.abp

import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishControllerPolicy

open class BaseLiveAbpPolicy : AdaptiveBitratePublishControllerPolicy() {

    open val TAG = "BaseLiveAbpPolicy"

    init {
        // Video bitrates run from 100,000 to 2,400,000 in steps of 100,000, starting at the
        // maximum.
        mInitialVideoBitrate = 2400000
        mInitialAudioBitrate = 128000
        mMaxVideoBitrate = 2400000
        mMinVideoBitrate = 100000
        mVideoBitrateStep = 100000
        mABPExcuteIntervalMS = 1000
        mTargetBitrateWeight = 0.9f
        mDefaultFPS = 30
        mMinFPS = 20
        mVideoFPSStep = 3
        mBitrateDownThresholdMS = 2500
        mAudioBufferDropThresholdMS = 2900
        mMinBitrateUpThreshold = 4
        mMaxBitrateUpThreshold = 30
        mBitrateUpThresholdMultiplier = 1.5f
        mBitrateUpDurationThresholdMS = 100
        mBitrateUpContinueThresholdMS = 15000
        mBWStableThresholdMS = 10000
    }

}
