/*
 * Drives an end-of-broadcast statistics panel from a LiveStatViewModel taken from the
 * activity-scoped LiveViewModel, so its state is shared with anything else on that activity that
 * reads the same view model. Building the controller registers the LiveData observers and then the
 * click handlers. From then on, emissions toggle the panel, the loading animation and the close
 * button, and fill the stat text views. The report, live-list and product-extract clicks carry an
 * ACE event and forward to the view model, while the close click is handed to the parent
 * LiveMainViewController.
 */
package com.navercorp.android.selective.live.ui.live.stat

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.playAnimation
import com.navercorp.android.selective.common.tools.extension.setMarginTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.toNumberFormat
import com.navercorp.android.selective.live.databinding.LayoutLiveStatBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveStatResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.setOnClickListenerWithAceEvent
import com.navercorp.android.selective.live.ui.live.LiveMainViewController
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController

class LiveStatViewController(
    private val fragment: Fragment,
    private val parentView: LiveMainViewController,
    private val binding: LayoutLiveStatBinding,
) : BaseViewController(fragment) {

    /**
     * Each view is resolved from binding on first access and then cached, so the binding must stay
     * valid for as long as this controller is used.
     */
    private val ivClose by lazy { binding.ivClose }
    private val tvShowStatReport by lazy { binding.tvShowStatReport }
    private val tvShowLiveList by lazy { binding.tvShowLiveList }
    private val layoutProductExtract by lazy { binding.layoutProductExtract }
    private val viewLoading by lazy { binding.viewLoading }
    private val layoutLiveStatView by lazy { binding.layoutLiveStatView }
    private val layoutDetailStatInfo by lazy { binding.layoutDetailStatInfo }
    private val layoutDefaultStatInfo by lazy { binding.layoutDefaultStatInfo }
    private val layoutLiveStat by lazy { binding.layoutLiveStat }

    private val tvDurationTime by lazy { binding.tvDurationTime }
    private val tvViewCountDetailVer by lazy { binding.tvViewCountDetailVer }
    private val tvCommentCount by lazy { binding.tvCommentCount }
    private val tvOrderCount by lazy { binding.tvOrderCount }

    private val tvViewCount by lazy { binding.tvViewCount }
    private val tvLikeCount by lazy { binding.tvLikeCount }

    /**
     * It comes from the activity's ViewModelProvider, so it outlives the fragment's view, and
     * requireActivity throws if the fragment is not attached when this controller is created.
     */
    private val viewModel: LiveStatViewModel =
        ViewModelProvider(fragment.requireActivity()).get(LiveViewModel::class.java).statViewModel

    /**
     * Property initializers run before this block, so viewModel already exists when the observers
     * are registered.
     */
    init {
        initObserver()
        initView()
    }

    private fun initObserver() {
        viewModel.showStatView.observe(lifecycleOwner) {
            layoutLiveStatView.setVisibilityTrueVisible(it)
        }
        viewModel.showLoading.observe(lifecycleOwner) {
            viewLoading.playAnimation(it)
        }
        viewModel.showCloseBtn.observe(lifecycleOwner) {
            ivClose.setVisibilityTrueVisible(it)
        }
        viewModel.liveStatResult.observe(lifecycleOwner) {
            setStatResult(it)
        }
        // The emitted value is ignored, and any emission collapses both stat layouts until a later
        // liveStatResult repopulates them.
        viewModel.showOnlyLiveRecordingTime.observe(lifecycleOwner) {
            showOnlyRecordingTime()
        }
    }

    private fun initView() {
        ivClose.setOnClickListener {
            onClickClose()
        }

        tvShowStatReport.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_LIVEEND_STAT_MORE) {
            viewModel.onClickShowStatReport()
        }
        tvShowLiveList.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_LIVEEND_LIVE_LIST) {
            viewModel.onClickShowLiveList()
        }
        layoutProductExtract.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_LIVEEND_NOTI) {
            viewModel.onClickProductExtract()
        }

        ivClose.setMarginTopAsStatusBarHeight()
    }

    private fun onClickClose() {
        // The click event is logged before the close is delegated to the parent controller.
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_LIVE_OUT)
        parentView.onClickClose()
    }

    /**
     * For a null result, only layoutLiveStat's visibility and the close button's clickability
     * change. For a non-null result, replaySave picks which text views are filled.
     */
    private fun setStatResult(result: LiveStatResult?) {
        layoutLiveStat.setVisibilityTrueGone(result == null)

        // This only controls clickability; the close button's visibility is driven separately by
        // showCloseBtn.
        ivClose.isClickable = result != null

        result?.let {
            // All three layouts are keyed to the same replaySave flag, so the detail and default
            // info layouts switch in opposite directions together.
            layoutDetailStatInfo.setVisibilityTrueVisible(it.replaySave)
            layoutDefaultStatInfo.setVisibilityTrueGone(it.replaySave)
            layoutProductExtract.setVisibilityTrueVisible(it.replaySave)

            tvDurationTime.text = it.getLiveRecordingTime()

            if (it.replaySave) {
                tvViewCountDetailVer.text = it.getFormattedViewCount()
                tvCommentCount.text = it.commentCount.toNumberFormat()
                tvOrderCount.text = it.orderCount.toNumberFormat()
            } else {
                tvViewCount.text = it.getFormattedViewCount()
                // Unlike the other counts, this one skips toNumberFormat, so a likeCount of 1234
                // is shown as "1234".
                tvLikeCount.text = it.likeCount.toString()
            }
        }
        // This runs for null results too, not only after the stat views have been filled.
        LiveLogger.iWithNelo(
            "LiveStatView",
            "방송 종료 성공 : 방송 라이브가 종료되었습니다 통계 화면 로딩됨(끝)",
        )
    }

    /**
     * Nothing is rewritten here, so the duration and count texts keep their last values.
     */
    private fun showOnlyRecordingTime() {
        layoutDetailStatInfo.gone()
        layoutDefaultStatInfo.gone()
    }
}
