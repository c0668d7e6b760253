/*
 * Builds the live viewer's "more" bottom sheet. It has a main list of rows (share, subtitle,
 * resolution, real-time mode, report) and a sub option list that takes its place when a player row
 * is tapped. Top-level helpers fill the shared ShoppingLiveViewerSubOptionAdapter from a
 * PrismPlayer and return whether anything was added; toggleSubList uses that result to either swap
 * the lists or close the dialog. The player manager has to be stored through
 * updatePlayerAttachment before onViewCreated, because initPlayerInfo reads it only once there.
 * Both view models come from the nearest ShoppingLiveViewerFragment ancestor, so their calls are
 * skipped when there is no such parent.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import android.view.View
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.MediaText
import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.prismplayer.displayableVideoTracks
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSubOptionAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerResolution
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.naver.prismplayer.player.LiveLatencyMode
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerBottomSheetLiveMoreBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.getViewModeLabel
import com.navercorp.android.selective.livecommerceviewer.prismplayer.hasDisplayableVideoTracks
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel

/**
 * When isAuto is true, the fixed string resource replaces the track's own displayName text.
 */
internal fun getTrackTitle(track: VideoTrack): String =
    if (track.isAuto) ResourceUtils.getStringResource(R.string.k5) else track.displayName

/**
 * Sets a fixed resource string as the content description and registers a button delegate; the
 * three helpers below follow the same pattern with other resource strings.
 */
fun View.setButtonAccessibility() {
    contentDescription = ResourceUtils.getStringResource(R.string.l7)
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.Z3)
}

/**
 * The description is the resource string, then ". ", then text, so a screen reader announces the
 * label followed by the value passed in, such as the current resolution title.
 */
fun View.setButtonAccessibilityWithText(text: String) {
    contentDescription = ResourceUtils.getStringResource(R.string.G7) + ". " + text
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.a4)
}

fun View.setOptionAccessibility() {
    contentDescription = ResourceUtils.getStringResource(R.string.b4)
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.c4)
}

fun View.setOptionAccessibilityWithText(text: String) {
    contentDescription = ResourceUtils.getStringResource(R.string.H7) + ". " + text
    setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.d4)
}

/**
 * 해상도 옵션리스트를 생성한다.
 *
 * @param player 영상의 트랙정보
 * @return 옵션생성 성공 여부
 */
internal fun ShoppingLiveViewerSubOptionAdapter.populateResolutionOptions(
    player: PrismPlayer
): Boolean {
    // The current track is read once here, so the selection mark reflects the track playing when
    // the list is built, not any later change.
    val currentQualityTrack = player.videoTrack
    val parentTitle = ResourceUtils.getStringResource(R.string.G7)

    // Filtering uses the title from getTrackTitle, so the auto track is tested by its resource
    // string rather than its displayName.
    val filteredTracks = player
        .displayableVideoTracks
        .filter { ShoppingLiveViewerResolution.isKnownResolution(getTrackTitle(it)) }

    // An option is selected when it is the current track. If videoTrack is null, no option is
    // selected.
    val options = filteredTracks.map {
        ShoppingLiveViewerOptionItem(
            title = getTrackTitle(it),
            selected = it == currentQualityTrack,
            data = it
        )
    }

    // updateItems replaces the header and items, so the list shows only what the most recent
    // populate call submitted.
    updateItems(parentTitle, options)

    // False when no track passes the filter, so the caller closes the dialog.
    return options.isNotEmpty()
}

/**
 * 자막 옵션리스트를 생성한다.
 *
 * @param player 자막트랙정보
 * @return 옵션생성 성공 여부
 */
internal fun ShoppingLiveViewerSubOptionAdapter.populateTrackOptions(
    player: PrismPlayer
): Boolean {
    // If player.timelines is empty there is nothing to enable, so no options are submitted and
    // false is returned.
    val currentMediaText = player.timelines.firstOrNull()
        ?: return false

    // Off is listed first and enable second, and exactly one of them is selected, depending on
    // whether player.timeline is null.
    val parentTitle = ResourceUtils.getStringResource(R.string.H7)

    // The two options are mutually exclusive. Off is selected when timeline is null, and the enable
    // option is selected otherwise.
    val offOption = ShoppingLiveViewerOptionItem(
        title = ResourceUtils.getStringResource(R.string.x7),
        selected = player.timeline == null,
        data = MediaText(ShoppingLiveViewerLiveMoreViewModel.DefaultMediaTextUnit.getTextTrackOffId(), Uri.EMPTY, "")
    )

    // The enable option carries the first timeline as its data, so tapping it passes that
    // MediaText to onSubOptionItemClick.
    val enableOption = ShoppingLiveViewerOptionItem(
        title = ResourceUtils.getStringResource(R.string.I7),
        selected = player.timeline != null,
        data = currentMediaText
    )

    updateItems(parentTitle, listOf(offOption, enableOption))

    return true
}

/**
 * Bottom sheet whose rows depend on SDK config, view model flags and the attached player; it has
 * to be opened through updatePlayerAttachment so the player rows can be bound.
 */
class ShoppingLiveViewerLiveMoreBottomSheetFragment : ShoppingLiveViewerBottomSheetFragment() {
    companion object {
        private val TAG = ShoppingLiveViewerLiveMoreBottomSheetFragment::class.java.simpleName
    }

    override val layoutResId: Int =
        com.navercorp.android.selective.livecommerceviewer.R.layout.layout_shopping_live_viewer_bottom_sheet_live_more

    /**
     * Set in onViewCreated and cleared in onDestroyView; acornBinding throws if it is read outside
     * that window.
     */
    override var binding: LayoutShoppingLiveViewerBottomSheetLiveMoreBinding? = null
    private val acornBinding get() = binding!!

    /**
     * These lazy view references resolve on first access, which happens during initViews or
     * setupAccessibility, both after binding is set.
     */
    private val tvMore by lazy { acornBinding.tvMore }

    private val layoutShare by lazy { acornBinding.layoutShare }

    private val layoutSubtitle by lazy { acornBinding.layoutSubtitle }
    private val tvSubtitleOption by lazy { acornBinding.tvSubtitleOption }
    private val tvResolutionOption by lazy { acornBinding.tvResolutionOption }
    private val tvRealTimeMode by lazy { acornBinding.tvRealTimeMode }
    private val tvRealTimeOption by lazy { acornBinding.tvRealTimeOption }


    /**
     * Lazy, so the parent lookup runs once and a null result is also kept; a missing parent is
     * logged at most once for each view model property.
     */
    private val liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? by lazy {
        findParentLiveViewerFragment()?.let {
            ViewModelProvider(it).get(ShoppingLiveViewerLiveMoreViewModel::class.java)
        }
    }

    private val playerViewModel: ShoppingLiveViewerPlayerViewModel? by lazy {
        findParentLiveViewerFragment()?.let {
            ViewModelProvider(it).get(ShoppingLiveViewerPlayerViewModel::class.java)
        }
    }

    // Walks up the parent chain to the hosting viewer fragment; logs and returns null if there is none.
    private fun findParentLiveViewerFragment(): ShoppingLiveViewerFragment? {
        // A direct null parent returns at once, so the loop below only runs when there is at least
        // one ancestor.
        var parent = parentFragment
        if (parent == null) {
            logParentFragmentNotFound()
            return null
        }
        // Climbs past any intermediate fragments until a ShoppingLiveViewerFragment is found or
        // the chain ends at null.
        while (parent != null && parent !is ShoppingLiveViewerFragment) {
            parent = parent.parentFragment
        }
        val found = parent as? ShoppingLiveViewerFragment
        if (found == null) {
            logParentFragmentNotFound()
        }
        return found
    }

    private fun logParentFragmentNotFound() {
        ShoppingLiveViewerLogger.e(
            "FragmentExtension",
            "findParentFragment > can not find [${javaClass.simpleName} ==> ${ShoppingLiveViewerFragment::class.java.simpleName}]",
            NullPointerException("findParentFragment")
        )
    }


    /**
     * Read only by initPlayerInfo; it stays null if the sheet is shown without going through
     * updatePlayerAttachment.
     */
    private var playerManager: ShoppingLivePrismPlayerManager? = null

    /**
     * The manager is stored before show is called, so it is in place by the time onViewCreated
     * runs initPlayerInfo.
     */
    internal fun updatePlayerAttachment(childFragmentManager: FragmentManager, playerManager: ShoppingLivePrismPlayerManager) {
        this.playerManager = playerManager
        this.show(childFragmentManager, TAG)
    }

    /**
     * Drops the player manager reference when the fragment is destroyed.
     */
    override fun onDestroy() {
        // 플레이어 초기화
        playerManager = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the first child of the base sheet's content layout, where the inflated layout
        // is expected to be placed.
        binding = LayoutShoppingLiveViewerBottomSheetLiveMoreBinding.bind(requireBinding().contentLayout.getChildAt(0))
        // initViews runs before setupAccessibility, so the option texts set in bindPlayerInfo are
        // already present when the descriptions are built.
        initViews()
        setupAccessibility()
    }

    private val layoutResolution by lazy { acornBinding.layoutResolution }
    private val layoutRealTimeMode by lazy { acornBinding.layoutRealTimeMode }
    private val layoutReport by lazy { acornBinding.layoutReport }

    private val rvSubList by lazy { acornBinding.rvSubList }


    /**
     * Collects every row that has been added, so toggleSubList can hide all of them together. Rows
     * are added in this order: tvMore, share if enabled, the three player rows if a player is
     * bound, then report if enabled.
     */
    private val mainList by lazy {
        mutableListOf<View>()
    }

    /**
     * Choosing any sub option forwards it to the player view model and then closes the dialog.
     */
    private val subOptionAdapter by lazy {
        ShoppingLiveViewerSubOptionAdapter { it, position ->
            playerViewModel?.onSubOptionItemClick(it, position)
            liveMoreViewModel?.setMoreDialogVisible(false)
        }
    }


    private fun initViews() {
        mainList.add(tvMore)
        initAdapter()
        initLayoutShare()
        initPlayerInfo()
        initReport()
    }

    private fun initReport(){
        // isNotTrue also covers a null view model, so the report row is only added when the flag
        // is true.
        if (liveMoreViewModel?.isReportEnabled.isNotTrue()) {
            return
        }

        mainList.add(layoutReport)
        layoutReport.show()
        layoutReport.setThrottledClickListener(useAreaPosition = true) {
            liveMoreViewModel?.onReportClick(it)
        }
    }

    private fun initAdapter() {
        rvSubList.adapter = subOptionAdapter
    }


    private fun initLayoutShare() {
        // The share row is visible and clickable only when the SDK config enables sharing.
        val isEnabled = ShoppingLiveViewerSdkUiConfigsManager.isShareEnable()
        layoutShare.applyVisibleIfSet(isEnabled)
        if (isEnabled) {
            mainList.add(layoutShare)
            layoutShare.setThrottledClickListener(useAreaPosition = true) {
                liveMoreViewModel?.onClickShare(it)
            }
        }
    }

    private fun initPlayerInfo() {
        // Without a manager or a player the three player rows are never bound and get no click
        // listeners.
        val playerInfo = playerManager ?: return
        val player = playerInfo.player ?: return

        // A null view model counts the same as a blind live, so the player rows are skipped in
        // that case too.
        if (liveMoreViewModel?.isBlindLive.isNullOrTrue()) {
            return
        }
        bindPlayerInfo(player, playerInfo)
        initPlayerOptions(player)

    }

    private fun bindPlayerInfo(player: PrismPlayer, playInfo: ShoppingLivePrismPlayerManager) {
        // The rows join mainList even when applyVisibleIfSet leaves them hidden, so toggleSubList
        // hides them along with the others.
        mainList.add(layoutSubtitle)
        mainList.add(layoutResolution)
        mainList.add(layoutRealTimeMode)

        layoutSubtitle.applyVisibleIfSet(playInfo.canUseSubtitle())
        tvSubtitleOption.text = player.getViewModeLabel()

        layoutResolution.applyVisibleIfSet(player.hasDisplayableVideoTracks)
        player.videoTrack?.let {
            tvResolutionOption.text = getTrackTitle(it)
        }

        // A null media gives an empty list, so the real-time row is shown only when at least one
        // stream set is low latency.
        val isSupportRealTime = player.media?.mediaStreamSets.orEmpty().any { it.isLowLatency }
        layoutRealTimeMode.applyVisibleIfSet(isSupportRealTime)

        // Any mode other than LOW_LATENCY shows the reduced latency text.
        tvRealTimeOption.text = if (player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY) {
            ShoppingLiveViewerLiveMoreViewModel.lowLatencyOptionText
        } else {
            ShoppingLiveViewerLiveMoreViewModel.reducedLatencyOptionText
        }
    }

    private fun initPlayerOptions(player: PrismPlayer) {
        // Unlike the resolution and real-time rows, the subtitle row sends no click log before
        // opening its list.
        layoutSubtitle.setThrottledClickListener {
            toggleSubList(updateSubOptions = {
                subOptionAdapter.populateTrackOptions(
                    player
                )
            })
        }
        layoutResolution.setThrottledClickListener(useAreaPosition = true) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.OPTION_RESOLUTION, it)
            toggleSubList(updateSubOptions = {
                subOptionAdapter.populateResolutionOptions(
                    player
                )
            })
        }
        layoutRealTimeMode.setThrottledClickListener(useAreaPosition = true) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_OPTION_REALTIME_MODE, it)
            toggleSubList(updateSubOptions = {
                populateLatencyOptions(
                    player
                )
            })
        }
    }

    // Shows the sub option list in place of the main list, or closes the dialog when there is nothing to show.
    private fun toggleSubList(
        updateSubOptions: () -> Boolean
    ) {
        // The populate lambda both fills the adapter and reports success. On success every main
        // row is hidden and the sub list is shown; otherwise the dialog is closed.
        if (updateSubOptions()) {
            mainList.forEach { it.hide() }
            rvSubList.show()
        } else {
            liveMoreViewModel?.setMoreDialogVisible(false)
        }
    }

    /**
     * Always offers exactly two fixed modes and returns true, so this list always opens. At most
     * one item is selected, and none is if the player is in some other mode.
     */
    private fun populateLatencyOptions(
        player: PrismPlayer
    ): Boolean {
        subOptionAdapter.updateItems(
            optionHeader = ResourceUtils.getStringResource(com.navercorp.android.selective.livecommerceviewer.R.string.shopping_live_viewer_latency_mode_title),
            items = listOf(
                ShoppingLiveViewerOptionItem(
                    title = ResourceUtils.getStringResource(com.navercorp.android.selective.livecommerceviewer.R.string.shopping_live_viewer_reduced_latency_mode),
                    description = ResourceUtils.getStringResource(com.navercorp.android.selective.livecommerceviewer.R.string.shopping_live_viewer_reduced_latency_mode_description),
                    selected = player.liveLatencyMode == LiveLatencyMode.REDUCED_LATENCY,
                    data = LiveLatencyMode.REDUCED_LATENCY,

                    ),
                ShoppingLiveViewerOptionItem(
                    title = ResourceUtils.getStringResource(com.navercorp.android.selective.livecommerceviewer.R.string.shopping_live_viewer_low_latency_mode),
                    description = ResourceUtils.getStringResource(com.navercorp.android.selective.livecommerceviewer.R.string.shopping_live_viewer_low_latency_mode_description),
                    selected = player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY,
                    data = LiveLatencyMode.LOW_LATENCY,
                ),
            )
        )
        return true
    }

    /**
     * Descriptions are built from the texts set during initViews, so they describe the values
     * shown when the view is created.
     */
    private fun setupAccessibility() {
        layoutShare.setOptionAccessibility()
        layoutSubtitle.setOptionAccessibilityWithText(tvSubtitleOption.text.toString())
        layoutResolution.setButtonAccessibilityWithText(tvResolutionOption.text.toString())

        // The description reads the row title, ". ", then the current latency option text.
        with(layoutRealTimeMode) {
            contentDescription = "${tvRealTimeMode.text}. ${tvRealTimeOption.text}"
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, com.navercorp.android.selective.livecommerceviewer.R.string.shopping_live_viewer_accessibility_realtime_mode_action)
        }

        layoutReport.setButtonAccessibility()
    }
}
