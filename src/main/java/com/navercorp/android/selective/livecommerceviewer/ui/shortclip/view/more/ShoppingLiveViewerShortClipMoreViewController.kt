/*
 * Builds the "more" bottom sheet for a short clip: a resolution row and an optional report row,
 * with a sub-list where the viewer picks a video quality. At construction, init wires the views in
 * a fixed order: the list adapter, then the player options, then the report row, then
 * accessibility text. Tapping the resolution row hides the main rows and fills the list from the
 * player's displayable tracks. Picking a track changes the player resolution, refreshes its
 * snapshot and closes the sheet. viewList holds the views to hide when the list is shown.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.more

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.naver.prismplayer.player.quality.QualityTrack
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.displayableVideoTracks
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSubOptionAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.setButtonAccessibility
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerResolution
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipMoreViewModel

internal class ShoppingLiveViewerShortClipMoreViewController(
    private val fragment: ShoppingLiveViewerShortClipMoreBottomSheetFragment,
    private val binding: LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding,
    private val playerManager: ShoppingLivePrismPlayerManager,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) {
    private val tvMore by lazy { binding.titleText }
    private val tvResolutionOption by lazy { binding.actionText }
    private val tvResolutionTitle by lazy { binding.descriptionText }
    private val layoutResolution by lazy { binding.footerLayout }
    private val rvSubOptionList by lazy { binding.recyclerView }

    private var subOptionAdapter: ShoppingLiveViewerSubOptionAdapter? = null
    /**
     * Views to hide when the resolution sub-list opens; it holds only the rows that init actually
     * set up.
     */
    private val viewList = mutableListOf<View>()
    private val layoutReport by lazy { binding.headerLayout }
    /**
     * Null when no ShoppingLiveViewerFragment is found among the ancestors; an error is logged in
     * that case. The ViewModel is scoped to that ancestor fragment, so the report tap reaches
     * whoever else reads it from there.
     */
    private val moreViewModel: ShoppingLiveViewerShortClipMoreViewModel? by lazy {
        // Walk up the fragment hierarchy to find the hosting viewer fragment
        var parentFragment: Fragment? = fragment.parentFragment
        while (parentFragment != null && parentFragment !is ShoppingLiveViewerFragment) {
            parentFragment = parentFragment.parentFragment
        }
        val parent = parentFragment as? ShoppingLiveViewerFragment
        if (parent == null) {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [${fragment.javaClass.simpleName} ==> ${ShoppingLiveViewerFragment::class.java.simpleName}]",
                NullPointerException("findParentFragment")
            )
        }
        parent?.let { ViewModelProvider(it).get(ShoppingLiveViewerShortClipMoreViewModel::class.java) }
    }

    init {
        init()
    }

    private fun getTrackLabel(track: QualityTrack) =
        if (track.isAuto) ResourceUtils.getStringResource(R.string.k5) else track.displayName

    private fun sendResolutionAceEvents(
        item: ShoppingLiveViewerOptionItem,
        areaPosition: IntArray
    ) {
        // A tap on the track that is already selected sends no event. Otherwise every resolution
        // enum entry whose title equals the item title sends one.
        if (item.selected) return
        ShoppingLiveViewerResolution.values()
            .filter { it.title == item.title }
            .forEach { it.sendAceEvent(areaPosition) }
    }

    /**
     * The lambda fills the list and reports whether that worked. If it returns false, the sheet
     * closes instead of showing an empty list.
     */
    private fun updateSubOptionVisibility(showSubList: () -> Boolean) {
        if (showSubList()) {
            viewList.forEach { it.hide() }
            rvSubOptionList.show()
        } else {
            fragment.hide()
        }
    }

    private fun onOptionSelected(item: ShoppingLiveViewerOptionItem, areaPosition: IntArray) {
        // The click event is sent before the player check, so it is still logged when there is no
        // player.
        val track = item.data as? QualityTrack ?: return
        sendResolutionAceEvents(item, areaPosition)

        val player = playerManager.player ?: return
        playerManager.setResolution(track.id)
        // The snapshot is updated after setResolution, so it reflects the new quality.
        ShoppingLivePlayerSnapshotHelper.updateSnapshot(player, viewerRequestInfo)
    }

    private fun setupAccessibility() {
        layoutResolution.apply {
            val player = playerManager.player
            // The option gets its own description only when the current quality is known. For the
            // automatic track it is a fixed string rather than the shown label.
            player?.videoQuality?.also { track ->
                tvResolutionOption.apply {
                    contentDescription =
                        if (track.isAuto) ResourceUtils.getStringResource(R.string.e4) else text
                }
            }
            // Joins the title and the option as "title. option". With title "A" and option "B"
            // this gives "A. B". A null option description gives "A. ".
            contentDescription =
                "${tvResolutionTitle.text}. ${tvResolutionOption.contentDescription ?: ""}"
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.a4)
        }
        layoutReport.apply { setButtonAccessibility() }
    }

    /**
     * Without a player the resolution row is never added to viewList and gets no click listener.
     */
    private fun initPlayerOptions() {
        val player = playerManager.player ?: return
        viewList.add(layoutResolution)
        player.videoQuality?.run {
            // Visibility is set only when the current quality is non-null, and it depends on
            // whether any displayable tracks exist.
            layoutResolution.applyVisibleIfSet(player.displayableVideoTracks.isNotEmpty())
            tvResolutionOption.text = getTrackLabel(this)
        }
        layoutResolution.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            ShoppingLiveViewerNlogClient.sendClickEvent(
                ShoppingLiveViewerNlogClickEvent.OPTION_RESOLUTION,
                areaPosition
            )
            updateSubOptionVisibility { populateResolutionList() }
        }
    }

    /**
     * Must run before initPlayerOptions. Otherwise populateResolutionList finds no adapter,
     * returns false and the tap closes the sheet.
     */
    private fun initRecyclerView() {
        subOptionAdapter = ShoppingLiveViewerSubOptionAdapter { item, areaPosition ->
            onOptionSelected(item, areaPosition)
            fragment.hide()
        }
        rvSubOptionList.adapter = subOptionAdapter
    }

    private fun initReport() {
        // Returns when isReportable is not true; a missing view model gives null here. The row is
        // then left out of viewList.
        if (moreViewModel?.isReportable.isNotTrue) return
        layoutReport.apply {
            viewList.add(this)
            show()
            setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                fragment.hide()
                // The sheet is hidden first. The tap position is then passed through the shared
                // view model rather than handled here.
                moreViewModel?.updateAreaPosition(areaPosition)
            }
        }
    }

    /**
     * Accessibility runs last because it reads the option text set in initPlayerOptions.
     */
    private fun init() {
        viewList.add(tvMore)
        initRecyclerView()
        initPlayerOptions()
        initReport()
        setupAccessibility()
    }

    /**
     * Returns false when the adapter or the player is missing, which makes the caller close the
     * sheet.
     */
    private fun populateResolutionList(): Boolean {
        val adapter = subOptionAdapter ?: return false
        val player = playerManager.player ?: return false
        val selectedTrack = player.videoQuality
        val groupTitle = ResourceUtils.getStringResource(R.string.G7)
        // Items are marked selected by comparing track ids with the current quality. If that
        // quality is null, no item is selected.
        val list = player.displayableVideoTracks.map { track ->
            ShoppingLiveViewerOptionItem(
                title = getTrackLabel(track),
                selected = (track.id == selectedTrack?.id),
                data = track
            )
        }
        adapter.updateItems(groupTitle, list)
        return true
    }
}
