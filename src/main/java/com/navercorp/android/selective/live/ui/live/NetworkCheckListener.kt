/*
 * Turns a bitrate estimate into a yes/no verdict on whether bandwidth suffices for the base
 * resolution, and reports it through onSuccess. On failure or timeout it logs a warning, stops the
 * view model's network check, then calls onError. On success it runs the callback first, then
 * logs, hides the view model's check progress and re-enables user swiping of the pager.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.live.LiveCodecType
import com.navercorp.android.selective.live.ui.live.live.abp.LiveAbpPolicyFactory
import com.navercorp.android.selective.live.ui.live.live.listener.OnEstimateBitrateListener

class NetworkCheckListener(
    private val baseResolution: LiveResolutionType,
    private val onSuccess: (isBandwidthEnough: Boolean) -> Unit,
    private val viewModel: LiveViewModel,
    private val onError: () -> Unit,
) : OnEstimateBitrateListener {
    override fun onFail() {
        LiveLogger.wWithNelo("LiveViewModel", "startNetworkCheck() > 네트워크 bitrate 체크 실패")
        viewModel.stopNetworkCheck()
        onError.invoke()
    }

    override fun onSuccess(estimatedVideoBitrate: Int) {
        val liveAbpPolicy = LiveAbpPolicyFactory.getPolicy(LiveCodecType.codecType, baseResolution)
        val maxBps = liveAbpPolicy.mMaxVideoBitrate
        val minBps = liveAbpPolicy.mMinVideoBitrate
        // The benchmark is the midpoint of the ABP policy's bitrate range for the current codec
        // and base resolution; integer division truncates it.
        val benchmarkBps = (maxBps + minBps) / 2

        // The estimate must exceed the benchmark by more than 30%. With min 2,000,000 and max
        // 4,000,000 the benchmark is 3,000,000, so only an estimate above 3,900,000 counts as
        // enough.
        val isBandwidthEnough = estimatedVideoBitrate > benchmarkBps * 1.3f
        onSuccess.invoke(isBandwidthEnough)

        LiveLogger.dWithNelo(
            "LiveViewModel",
            "[Live/Bandwidth] 네트워크 체크 완료. ${baseResolution.title}" +
                " 권장여부=$isBandwidthEnough, bandwidth=${"%,d".format(estimatedVideoBitrate)}",
        )

        viewModel.networkCheckProgressVisibility.value = false
        viewModel.setEnableViewPagerUserSwipe(true)
    }

    override fun onTimeout() {
        LiveLogger.wWithNelo(
            "LiveViewModel",
            "startNetworkCheck() > 타임아웃 발생. 네트워크 체크를 중단합니다.",
        )
        viewModel.stopNetworkCheck()
        onError.invoke()
    }
}
