/*
 * Shows the replay viewer's "more" bottom sheet, whose main rows (share, playback speed, subtitle,
 * resolution, report) give way to a shared sub-option list when a player option is tapped. A
 * caller passes the player manager through showWithPlayer before the sheet is shown. onViewCreated
 * then binds the content view, sets up the rows through initViews, and finally sets accessibility
 * labels from the option texts already bound. Both view models come lazily from the nearest
 * ShoppingLiveViewerFragment ancestor, so their state is shared with that fragment rather than
 * owned by this sheet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerBottomSheetReplayMoreBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.getViewModeLabel
import com.navercorp.android.selective.livecommerceviewer.prismplayer.hasDisplayableVideoTracks
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSubOptionAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.populateResolutionOptions
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.populateTrackOptions
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.setButtonAccessibility
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.setButtonAccessibilityWithText
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.setOptionAccessibility
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.setOptionAccessibilityWithText
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.getTrackTitle
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import kotlin.lazy

internal class ShoppingLiveViewerReplayMoreBottomSheetFragment  : ShoppingLiveViewerBottomSheetFragment(){

    companion object {
        /**
         * Used as the fragment tag when showWithPlayer shows the sheet.
         */
        private val TAG = ShoppingLiveViewerReplayMoreBottomSheetFragment::class.java.simpleName
    }

    private var _binding: LayoutShoppingLiveViewerBottomSheetReplayMoreBinding? = null
    /**
     * Throws if read before onViewCreated assigns _binding, so none of the lazy view accessors
     * below may be touched before onViewCreated.
     */
    override val binding get() = _binding!!

    /**
     * Set only through showWithPlayer and cleared in onDestroy; initPlayerInfo reads it once
     * during onViewCreated, so a sheet shown without it leaves the player rows unbound.
     */
    private var _playerManager: ShoppingLivePrismPlayerManager? = null

    /**
     * Each lazy view is taken from the binding present on first access and is not refreshed if
     * _binding is reassigned later.
     */
    private val tvMore: TextView by lazy { binding.textView1 }
    private val layoutShare: ConstraintLayout by lazy { binding.subLayout4 }

    private val layoutPlaybackSpeed: ConstraintLayout by lazy { binding.subLayout1 }
    private val tvPlaybackSpeedOption: TextView by lazy { binding.textView3 }

    private val layoutSubtitle: ConstraintLayout by lazy { binding.subLayout5 }
    private val tvSubtitleOption: TextView by lazy { binding.textView9 }

    private val tvResolutionOption: TextView by lazy { binding.textView6 }
    private val layoutResolution: ConstraintLayout by lazy { binding.subLayout3 }

    private val layoutReport: ConstraintLayout by lazy { binding.subLayout2 }

    // 상위 ShoppingLiveViewerFragment를 찾아 그 범위의 ViewModel을 사용
    private val replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel? by lazy {
        // Walks up parentFragment links until it reaches a ShoppingLiveViewerFragment or runs out
        // of parents; for example, sheet, then a child fragment, then the viewer fragment stops
        // after two steps.
        var parent = parentFragment
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val viewerFragment = parent as? ShoppingLiveViewerFragment
        // With no such ancestor, the error is logged with a NullPointerException for its stack
        // trace but not thrown, and the property stays null, so every ?. call on it does nothing.
        if (viewerFragment == null) {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [" + javaClass.simpleName + " ==> " +
                    ShoppingLiveViewerFragment::class.java.simpleName + "]",
                NullPointerException("findParentFragment")
            )
        }
        // ViewModelProvider on the ancestor returns the instance already stored for that fragment,
        // so this sheet works on the viewer's state instead of creating its own.
        viewerFragment?.let { ViewModelProvider(it).get(ShoppingLiveViewerReplayMoreViewModel::class.java) }
    }

    /**
     * Same ancestor lookup as replayMoreViewModel, resolving the player view model from the same
     * fragment's store.
     */
    private val playerViewModel: ShoppingLiveViewerPlayerViewModel? by lazy {
        var parent = parentFragment
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val viewerFragment = parent as? ShoppingLiveViewerFragment
        if (viewerFragment == null) {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [" + javaClass.simpleName + " ==> " +
                    ShoppingLiveViewerFragment::class.java.simpleName + "]",
                NullPointerException("findParentFragment")
            )
        }
        viewerFragment?.let { ViewModelProvider(it).get(ShoppingLiveViewerPlayerViewModel::class.java) }
    }

    private val rvSubList: RecyclerView by lazy { binding.recyclerView }
    /**
     * Views hidden together when the sub-option list opens; initViews, initLayoutShare, initReport
     * and bindPlayerInfo add to it, so it holds only the rows that were set up.
     */
    private val mainList by lazy { arrayListOf<View>() }
    /**
     * A sub-option tap first sends the item and its position to the player view model, then asks
     * for the sheet to close, so one pick both applies and dismisses.
     */
    private val adapter by lazy { ShoppingLiveViewerSubOptionAdapter { item, position->
        playerViewModel?.onSubOptionItemClick(item, position)
        replayMoreViewModel?.setMoreBottomSheetVisible(false)
    }}

    override val layoutResId: Int = R.layout.i1

    // 플레이어 매니저와 함께 표시
    fun showWithPlayer(childFragmentManager: FragmentManager, playerManager: ShoppingLivePrismPlayerManager) {
        // Stored before show so it is already in place when onViewCreated runs.
        _playerManager = playerManager
        show(childFragmentManager, TAG)
    }

    override fun onDestroy() {
        // Releases the reference taken in showWithPlayer.
        _playerManager = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base class places this sheet's layout inside contentLayout, and its first child is
        // bound here; this must come before initViews, because every lazy view reads binding.
        _binding = LayoutShoppingLiveViewerBottomSheetReplayMoreBinding.bind(requireBinding().contentLayout.getChildAt(0))
        initViews()
        // Runs after initViews because the accessibility texts are read from the option labels
        // that bindPlayerInfo fills in.
        bindOptionLabels()
    }

    /**
     * Called only after bindPlayerInfo, so the player rows get click handlers only when a manager,
     * a player and request info all exist.
     */
    private fun initPlayerOptionsListeners(prismPlayer: PrismPlayer, playerManager: ShoppingLivePrismPlayerManager) {
        // Each row logs its click with the tapped area position, then hands its filler to
        // toggleSubList, which opens the list or closes the sheet based on the filler's result.
        layoutPlaybackSpeed.setThrottledClickListener(useAreaPosition = true) { position->
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_OPTION_SPEED,
                areaPosition = position
            )

            toggleSubList {
                fillSpeedOptions(playerManager)
            }
        }

        layoutSubtitle.setThrottledClickListener(useAreaPosition = true) { position->
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_OPTION_CAPTION,
                areaPosition = position
            )

            toggleSubList {
                // The Boolean returned by populateTrackOptions decides whether the subtitle
                // choices are shown or the sheet closes.
                adapter.populateTrackOptions(prismPlayer)
            }
        }

        layoutResolution.setThrottledClickListener(useAreaPosition = true) { position->
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.OPTION_RESOLUTION,
                areaPosition = position
            )

            toggleSubList {
                adapter.populateResolutionOptions(prismPlayer)
            }
        }
    }

    private fun bindPlayerInfo(
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
        prismPlayer: PrismPlayer,
        playerManager: ShoppingLivePrismPlayerManager
    ) {
        // The player rows join mainList even when they are hidden below, so opening the sub-list
        // hides all of them.
        mainList.addAll(listOf(layoutPlaybackSpeed, layoutSubtitle, layoutResolution))

        // The speed row depends on canReplay for the current request info, and fillSpeedOptions
        // repeats the same check at click time.
        layoutPlaybackSpeed.applyVisibleIfSet(playerManager.canReplay(viewerRequestInfo))

        // The string resource of the current speed becomes the row's value label.
        tvPlaybackSpeedOption.text = ResourceUtils.getStringResource(playerManager.getPlaybackSpeed().resourceId)

        layoutSubtitle.applyVisibleIfSet(playerManager.canUseSubtitle())
        tvSubtitleOption.text = prismPlayer.getViewModeLabel()

        layoutResolution.applyVisibleIfSet(prismPlayer.hasDisplayableVideoTracks)

        // The resolution label is left unset when the player has no current video track.
        prismPlayer.videoTrack?.let {
            tvResolutionOption.text = getTrackTitle(it)
        }

    }

    /**
     * When the filler returns true, every view in mainList is hidden and the list is shown; when
     * it returns false, the whole sheet is closed through the replay view model instead of showing
     * the list.
     */
    private fun toggleSubList(showSubList: () -> Boolean) {
        when (showSubList()) {
            true -> {
                mainList.forEach(View::hide)
                rvSubList.show()
            }
            false -> { replayMoreViewModel?.setMoreBottomSheetVisible(false) }
        }
    }

    private fun fillSpeedOptions(playerManager: ShoppingLivePrismPlayerManager): Boolean =
        replayMoreViewModel?.viewerRequestInfo?.let { viewerRequestInfo->
            if(playerManager.canReplay(viewerRequestInfo).not()) {
                // This return leaves fillSpeedOptions itself, not just the let block, so a
                // disallowed replay yields false without touching the adapter.
                return false
            }

            val currentSpeed = playerManager.getPlaybackSpeed()

            // Builds one row per entry in playbackSpeeds and marks as selected the one equal to
            // the current speed; if the current speed is the second entry, only the second row has
            // selected set to true. The speed object is kept as the item's data.
            adapter.updateItems(
                ResourceUtils.getStringResource(R.string.y7),
                ShoppingLivePrismPlayerManager.playbackSpeeds
                    .map {
                        ShoppingLiveViewerOptionItem(
                            title = ResourceUtils.getStringResource(it.resourceId),
                            selected = currentSpeed == it,
                            data = it
                        )
                    }
            )

            // A missing view model or missing request info falls through to the elvis and also
            // yields false.
            true
        } ?: false

    private fun initViews() {
        // The title is in mainList so it hides along with the rows when the sub-list opens.
        mainList.add(tvMore)
        rvSubList.adapter = adapter

        initLayoutShare()
        initPlayerInfo()
        initReport()
    }

    // 옵션 레이아웃의 접근성 정보 설정
    private fun bindOptionLabels() {
        layoutShare.setOptionAccessibility()
        // The labels are read at this point, so they reflect the values bound during initViews, or
        // the layout's own text when no player was bound.
        layoutSubtitle.setOptionAccessibilityWithText(tvSubtitleOption.text.toString())
        layoutResolution.setButtonAccessibilityWithText(tvResolutionOption.text.toString())
        layoutReport.setButtonAccessibility()
    }

    private fun initLayoutShare() {
        // The share row's visibility follows only the SDK UI config, and the row joins mainList
        // and gets a listener only when sharing is enabled.
        val isShareEnable = ShoppingLiveViewerSdkUiConfigsManager.isShareEnable()
        layoutShare.applyVisibleIfSet(isShareEnable)

        if (isShareEnable) {
            mainList.add(layoutShare)
            // The tap position is forwarded to the replay view model.
            layoutShare.setThrottledClickListener(useAreaPosition = true) { position ->
                replayMoreViewModel?.onShareOptionClicked(position)
            }
        }
    }

    private fun initPlayerInfo() {
        val playerManager = _playerManager
        val prismPlayer = playerManager?.getPlayer()
        val viewerRequestInfo = replayMoreViewModel?.viewerRequestInfo
        val isReportFlow = replayMoreViewModel?.isReportFlow()

        // Any missing piece, or an isNullOrTrue result for the report-flow flag, leaves the player
        // rows unbound and without listeners.
        if (playerManager == null || prismPlayer == null || isReportFlow.isNullOrTrue() || viewerRequestInfo == null) return
        bindPlayerInfo(viewerRequestInfo, prismPlayer, playerManager)
        initPlayerOptionsListeners(prismPlayer, playerManager)
    }

    private fun initReport() {
        val isPreventReportFlow = replayMoreViewModel?.isPreventReportFlow()

        // The report row is shown, added to mainList and wired only when isTrue does not hold for
        // the prevent-report flag; its tap position goes to the replay view model.
        if (!isPreventReportFlow.isTrue()) {
            layoutReport.also {
                mainList.add(it)
                it.show()

                it.setThrottledClickListener(useAreaPosition = true) { position ->
                    replayMoreViewModel?.onReportOptionClicked(position)
                }
            }
        }
    }
}
