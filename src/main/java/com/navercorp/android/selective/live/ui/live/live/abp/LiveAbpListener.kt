/*
 * Logs each ABP state change from the SDK and turns the reported video bitrate into bad or good
 * network notifications for every listener in callbackListenerList. Two thresholds derived from
 * abpPolicy's min and max bitrate form a band, so a bitrate between them changes nothing.
 * isBadVideoBitrate limits notifications to one per transition, and onFinishLive resets the state
 * for the next broadcast. Thresholds are read from abpPolicy on each callback, so replacing the
 * policy takes effect at the next change.
 */
package com.navercorp.android.selective.live.ui.live.live.abp

import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener

class LiveAbpListener(
    private val callbackListenerList: ArrayList<OnLiveCallbackListener>
) :
    AdaptiveBitratePublishListener {

    companion object {
        private const val TAG = "LiveAbpListener"
    }

    /**
     * Stays true until the first bad transition, so listeners can tell the first drop from later
     * ones; onFinishLive sets it back to true.
     */
    private var isFirstTimeBadVideoBitrate = true
    private var isBadVideoBitrate = false
    var abpPolicy: BaseLiveAbpPolicy = LiveHEVC720AbpPolicy()

    override fun onChangedABPState(
        abpState: AdaptiveBitratePublishListener.ABPState?,
        currentVideoBitrate: Int
    ) {
        val bitrateLabel = "%,d".format(currentVideoBitrate)
        LiveLogger.iWithNelo(
            TAG,
            "[PRISM SDK] ABP 상태 = ${abpState}, 비트레이트 = $bitrateLabel"
        )

        // Entering the bad state needs a bitrate strictly below the low threshold while not
        // already bad. With the default HEVC 720 policy, that threshold is 700,000 + 1,800,000 *
        // 0.1 = 880,000.
        if (currentVideoBitrate < badVideoBitrateThreshold && !isBadVideoBitrate) {
            isBadVideoBitrate = true
            callbackListenerList.forEach {
                it.onNetworkStatusBad(isFirstTimeBadVideoBitrate)
            }
            isFirstTimeBadVideoBitrate = false

            val threshold = badVideoBitrateThreshold
            LiveLogger.iWithNelo(
                TAG,
                "[PRISM SDK] 비디오 비트레이트 BAD 상태로 변경. abpPolicy = ${abpPolicy.TAG}, threshold = $threshold, 현재 비트레이트 = ${
                    String.format(
                        "%,d",
                        currentVideoBitrate
                    )
                }"
            )
        }

        // Recovery needs a bitrate strictly above the higher threshold, which is 1,060,000 for the
        // same policy. A bitrate of 950,000 therefore leaves the state unchanged either way.
        if (currentVideoBitrate > goodVideoBitrateThreshold && isBadVideoBitrate) {
            isBadVideoBitrate = false
            callbackListenerList.forEach {
                it.onNetworkStatusGood()
            }
            val threshold = goodVideoBitrateThreshold
            LiveLogger.iWithNelo(
                TAG,
                "[PRISM SDK] 비디오 비트레이트 GOOD 상태로 변경. abpPolicy = ${abpPolicy.TAG}, threshold = $threshold, 현재 비트레이트 = ${
                    String.format(
                        "%,d",
                        currentVideoBitrate
                    )
                }"
            )
        }
    }

    private val badVideoBitrateThreshold: Int
        get() {
            val maxBitrate = abpPolicy.mMaxVideoBitrate
            val minBitrate = abpPolicy.mMinVideoBitrate
            val threshold = maxBitrate - minBitrate
            val result = minBitrate + threshold * 0.1
            return result.toInt()
        }

    private val goodVideoBitrateThreshold: Int
        get() {
            val maxBitrate = abpPolicy.mMaxVideoBitrate
            val minBitrate = abpPolicy.mMinVideoBitrate
            val threshold = maxBitrate - minBitrate
            val result = minBitrate + threshold * 0.2
            return result.toInt()
        }

    override fun onFlush(duration: Int) {
        val durationLabel = "%,d".format(duration)
        LiveLogger.iWithNelo(TAG, "[PRISM SDK] ABP onFlush(). duration = $durationLabel")
    }

    fun onFinishLive() {
        isFirstTimeBadVideoBitrate = true
        isBadVideoBitrate = false
    }

}
