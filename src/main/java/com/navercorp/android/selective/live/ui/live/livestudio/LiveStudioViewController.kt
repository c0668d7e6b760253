/*
 * Runs the studio screen of a broadcast. It binds views from the binding, turns user input into
 * LiveStudioViewModel calls, and draws that view model's LiveData back onto the views.
 * Construction runs initView and then initObservers. The studioStatus observer switches the screen
 * between NORMAL and EDIT: it swaps headers, the pager swipe, the indicator, the add button and
 * drag-to-reorder. The media-list observer fills the grid adapter and tracks per-type counts so
 * new attachments scroll the list to the top. The selected-media list drives a summary card, and
 * the stored appbar offset fades the header and decides whether the long-press tooltip may appear.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.extension.animate
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisibleFalseInvisible
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.tools.glide.loadGlideWithRoundedCorner
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentLiveStudioBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveStudioBottomMenuVisibilityInfo
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.tools.setOnClickListenerWithAceEvent
import com.navercorp.android.selective.live.ui.live.LiveCommonViewModel
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextView
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import kotlin.math.abs

/**
 * Holds no media state of its own beyond the cached per-type counts and appbar offset; all list
 * content comes from studioViewModel emissions observed on lifecycleOwner.
 */
class LiveStudioViewController(
    private val fragment: LiveStudioFragment,
    private val binding: FragmentLiveStudioBinding,
    private val viewModel: LiveCommonViewModel
) : BaseViewController(fragment) {

    /**
     * Alpha values are for the delete button (enabled and disabled) and for hiding the studio
     * backgrounds. STUDIO_STATUS_CHANGE_DURATION is the delay in milliseconds before returning to
     * NORMAL after a delete succeeds.
     */
    companion object {
        private const val TAG = "LiveStudioViewController"
        private const val BUTTON_ENABLE_ALPHA = 1.0f
        private const val BUTTON_DISABLE_ALPHA = 0.3f
        private const val ALPHA_GONE = 0.0f
        private const val STUDIO_STATUS_CHANGE_DURATION = 300L
    }

    /**
     * Scoped to the fragment, while textEditViewModel is scoped to the activity, so the text
     * editor opened from here shares its view model with other fragments of the same activity.
     */
    private val studioViewModel: LiveStudioViewModel by fragment.viewModels()
    private val textEditViewModel: LiveTextEditViewModel by fragment.activityViewModels()

    /**
     * Last vertical offset reported by the appbar listener; 0 means fully expanded and it grows
     * negative as the appbar collapses.
     */
    private var appbarOffset: Int = 0
    /**
     * Counts from the last media list seen by checkMediaCountChanged. They start at 0, so an empty
     * first list changes nothing, while a first list with any image, video or text triggers the
     * log and the scroll.
     */
    private var imageCount: Int = 0
    private var videoCount: Int = 0
    private var textCount: Int = 0

    /**
     * The adapter passes each item together with the status it is currently shown in, so the same
     * tap means "toggle check" in EDIT and "select" otherwise.
     */
    private val itemClick = { item: Media, viewType: LiveStudioStatus ->
        doWhenItemClick(viewType, item)
    }
    private val itemLongClick = { item: Media, viewType: LiveStudioStatus ->
        doWhenItemLongClick(viewType, item)
    }
    /**
     * Given to ItemTouchHelperCallback; the pair's first value is passed to updateMovedItem as the
     * source position and the second as the target.
     */
    private val onMoveItem = { position: Pair<Int, Int> ->
        studioViewModel.updateMovedItem(position.first, position.second)
    }
    /**
     * Separate from onMoveItem so the view model is told once that a drag has finished, after the
     * individual moves.
     */
    private val moveFinishItem = { studioViewModel.updateRoomMovedItem() }
    private val itemTouchHelperCallback = ItemTouchHelperCallback(onMoveItem, moveFinishItem)
    private val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
    /**
     * Called on every media-list emission from observeMediaList; LiveActionOnceHelper decides
     * whether checkMediaValid actually runs again.
     */
    private var checkMediaOnceHelper = LiveActionOnceHelper<Unit> {
        studioViewModel.checkMediaValid()
    }

    /**
     * Each view is looked up from the binding only on first use and then reused.
     */
    private val rcvMedia: RecyclerView by lazy { binding.mediaRecyclerview }
    private val ivAdd: ImageView by lazy { binding.ivAdd }
    private val layoutAddMedia: ConstraintLayout by lazy { binding.layoutAddMedia }
    private val layoutAddText: ConstraintLayout by lazy { binding.layoutAddText }
    private val viewAddBackground: View by lazy { binding.viewAddBackground }
    private val tvStudioDelete: TextView by lazy { binding.studioEditHeaderLayout.liveStudioDelete }
    private val ivMediaDelete: ImageView by lazy { binding.selectedMediaLayout.mediaDelete }
    private val ivScrollUp: ImageView by lazy { binding.scrollUp }
    private val tvTitle: TextView by lazy { binding.studioNormalHeaderLayout.liveStudioNormalTitle }
    private val ivExitStudio: ImageView by lazy { binding.studioEditHeaderLayout.exitStudio }
    private val tvEdit: TextView by lazy { binding.studioNormalHeaderLayout.liveStudioNormalEditText }
    private val cardViewSelectedMedia: CardView by lazy { binding.selectedMediaLayout.selectedMediaCard }
    private val appBar: AppBarLayout by lazy { binding.appBar }
    private val tvEmptyGuideMessage: TextView by lazy { binding.mediaEmptyGuideText }
    private val ivSelectedMedia: ImageView by lazy { binding.selectedMediaLayout.selectedMedia }
    private val tvSelectedAnimatedText: AnimatedTextView by lazy { binding.selectedMediaLayout.tvSelectedAnimatedText }
    private val ivMultipleSource: ImageView by lazy { binding.selectedMediaLayout.multipleSource }
    private val tvBadgeCount: TextView by lazy { binding.selectedMediaLayout.badgeCount }
    private val tvMediaSummary: TextView by lazy { binding.selectedMediaLayout.mediaSummary }
    private val backgroundStudio: ImageView by lazy { binding.studioBackground }
    private val bottomShadow: View by lazy { binding.studioBottomShadow }
    private val backgroundStudioEdit: ImageView by lazy { binding.studioEditBackground }
    private val layoutStudioEditHeader: ConstraintLayout by lazy { binding.studioEditHeaderLayout.layoutStudioEditHeaderView }
    private val layoutStudioNormalHeader: ConstraintLayout by lazy { binding.studioNormalHeaderLayout.layoutStudioNormalHeaderView }
    private val layoutSelectedMedia: ConstraintLayout by lazy { binding.selectedMediaLayout.layoutStudioSelectedMediaView }
    private val layoutHeaderBackground: ConstraintLayout by lazy { binding.layoutHeaderBackground }

    private val liveStudioListAdapter = LiveStudioListAdapter(itemClick, itemLongClick)
    /**
     * Only the start of a user drag matters here: it hides the long-press tooltip. Settling and
     * idle states are ignored.
     */
    private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    studioViewModel.setLongPressTooltipVisibility(false)
                }
            }
        }
    }

    /**
     * initView runs first, so the adapter, touch helper and listeners exist before any observer
     * can deliver a value.
     */
    init {
        initView()
        initObservers()
    }

    /**
     * In EDIT a tap flips the item's checked flag by id, for example editCheck false becomes true.
     * Every other status passes the item to updateIsSelected instead.
     */
    private fun doWhenItemClick(viewType: LiveStudioStatus, item: Media) {
        when (viewType) {
            LiveStudioStatus.EDIT -> {
                studioViewModel.updateEditClick(!item.editCheck, item.id)
            }

            else -> {
                studioViewModel.updateIsSelected(item)
            }
        }
    }

    /**
     * A long press in NORMAL checks the pressed item before switching to EDIT, so the user lands
     * in edit mode with that item already checked. Long presses in any other status do nothing.
     */
    private fun doWhenItemLongClick(viewType: LiveStudioStatus, item: Media) {
        when (viewType) {
            LiveStudioStatus.NORMAL -> {
                studioViewModel.updateEditClick(true, item.id)
                studioViewModel.setStudioStatus(LiveStudioStatus.EDIT)
            }

            else -> {

            }
        }
    }

    /**
     * Clears every selection in one call, records the click event and tells the user with a bottom
     * toast.
     */
    private fun cancelAllSelectMedia() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_STUDIO_DEL_2)
        studioViewModel.updateAllIsSelected(false)
        LiveToastUtils.showFullSize(R.string.live_studio_media_unselect_all, LiveToastUtils.Position.BOTTOM)
    }

    /**
     * Waits 300 ms before leaving EDIT. If the adapter then holds no items, the appbar is expanded
     * without animation so the header is fully shown over the empty guide.
     */
    private fun deleteMediaSourceComplete() {
        Handler().postDelayed({
            studioViewModel.setStudioStatus(LiveStudioStatus.NORMAL)
            rcvMedia.adapter?.let { adapter ->
                if (adapter.itemCount == 0) {
                    appBar.setExpanded(true, false)
                }
            }
        }, STUDIO_STATUS_CHANGE_DURATION)
    }

    /**
     * Only shows a toast; the status stays unchanged, so the user remains in EDIT with the same
     * checked items.
     */
    private fun deleteMediaSourceError() {
        LiveToastUtils.showFullSize(R.string.live_studio_delete_error_message, LiveToastUtils.Position.BOTTOM)
    }

    /**
     * Sets the flag on the adapter and, when showing, starts the view model's timer that hides it
     * again. Only adapter position 1 is rebound, so the flag takes effect on that item's view
     * alone.
     */
    private fun showLongPressTooltip(
        liveStudioListAdapter: LiveStudioListAdapter,
        show: Boolean
    ) {
        liveStudioListAdapter.showLongPressTooltip = show
        if (show) studioViewModel.startTooltipGoneTimer()
        liveStudioListAdapter.notifyItemChanged(1)
    }

    /**
     * Order matters: the validity check and count comparison run before submitList, and the edit
     * button is disabled whenever the list is empty, so EDIT cannot be entered with nothing to
     * edit.
     */
    private fun observeMediaList(
        liveStudioListAdapter: LiveStudioListAdapter,
        list: List<Media>
    ) {
        checkMediaOnceHelper.invoke(Unit)
        checkMediaCountChanged(list)
        liveStudioListAdapter.submitList(list)
        tvEmptyGuideMessage.setVisibilityTrueVisible(list.isEmpty())
        enableEditButton(!list.isEmpty())
    }

    /**
     * Example: with stored counts image=2, video=0, text=0, a new list of 2 images and 1 text
     * gives 2/0/1. That differs, so the counts are stored, logged and a scroll to the top is
     * posted after 200 ms. A reorder keeps the counts and causes no scroll. Audio and web items
     * are not counted, so adding only those does not trigger it.
     */
    private fun checkMediaCountChanged(list: List<Media>) {
        val imageNow = list.filter { it.assetType == AssetType.IMAGE.ordinal }.size
        val videoNow = list.filter { it.assetType == AssetType.VIDEO.ordinal }.size
        val textNow = list.filter { it.assetType == AssetType.ANIM_TEXT.ordinal }.size
        if (imageCount != imageNow || videoCount != videoNow || textCount != textNow) {
            imageCount = imageNow
            videoCount = videoNow
            textCount = textNow
            LiveLogger.iWithNelo(
                TAG,
                "[Live/MediaOverlayAnalytics] 스튜디오 첨부. image=$imageNow, video=$videoNow, text=$textNow"
            )
            scrollToTop(200)
        }
    }

    /**
     * Shows the selected-media card only when something is selected; setBottomMenuVisibility also
     * sets this card's visibility, and the later call wins.
     */
    private fun observeSelectedMediaList(list: List<Media>) {
        layoutSelectedMedia.setVisibilityTrueVisible(!list.isEmpty())
        setSelectedMediaSummary(list)
    }

    /**
     * A non-empty thumbnailUri takes precedence over animated text. If neither is present, the
     * card keeps whatever it showed before.
     */
    private fun loadSelectedMediaThumbnailIfNeed(media: Media?) {
        if (media == null) {
            return
        }

        when {
            media.thumbnailUri.isNotEmpty() -> loadThumbnailUri(media.thumbnailUri)
            media.animatedTextData != null -> loadAnimatedTextData(media.animatedTextData!!)
        }
    }

    /**
     * Hides the image view and draws the text thumbnail at the selected-thumbnail dimension,
     * giving the card the text background shape.
     */
    private fun loadAnimatedTextData(animatedTextData: AnimatedTextData) {
        ivSelectedMedia.gone()
        tvSelectedAnimatedText.showThumbnail(
            animatedTextData = animatedTextData,
            widthSize = ResourceUtils.getDimensionPixelOffset(R.dimen.studio_selected_thumbnail_size)
        )
        cardViewSelectedMedia.background =
            ContextCompat.getDrawable(context, R.drawable.shape_rect_live_studio_text)
    }

    /**
     * Loads the 300x300 resized variant with 2dp corners. It hides the text view and clears the
     * card background so a previous text thumbnail's shape does not remain.
     */
    private fun loadThumbnailUri(url: String) {
        ivSelectedMedia.visible()
        ivSelectedMedia.loadGlideWithRoundedCorner(
            url = url.getResizeUrl(ThumbnailType.F300_300_Q90),
            cornerDp = 2
        )
        tvSelectedAnimatedText.gone()
        cardViewSelectedMedia.background = null
    }

    /**
     * These counts are local and hide the fields of the same name used by checkMediaCountChanged.
     * Here audio and web items are counted too.
     */
    private fun setSelectedMediaSummary(list: List<Media>) {
        val imageCount = list.filter { it.assetType == AssetType.IMAGE.ordinal }.size
        val videoCount = list.filter { it.assetType == AssetType.VIDEO.ordinal }.size
        val audioCount = list.filter { it.assetType == AssetType.AUDIO.ordinal }.size
        val webCount = list.filter { it.assetType == AssetType.WEB_BROWSER.ordinal }.size
        val textCount = list.filter { it.assetType == AssetType.ANIM_TEXT.ordinal }.size

        // The first item is the thumbnail; the multiple-source icon and badge only show above one
        // item, and the icon's image level equals the list size.
        loadSelectedMediaThumbnailIfNeed(list.firstOrNull())
        ivMultipleSource.setVisibilityTrueVisible(list.size > 1)
        ivMultipleSource.setImageLevel(list.size)

        tvBadgeCount.setVisibilityTrueVisible(list.size > 1)
        tvBadgeCount.text = list.size.toString()

        // Zero counts are skipped, and each part ends with three spaces, including the last.
        // Example: 2 images and 1 video give "<photo label> 2   <video label> 1   ". An empty list
        // gives an empty string.
        val mediaSummaryText = with(StringBuilder()) {
            if (imageCount.isNotNullAndNotZero()) {
                append(ResourceUtils.getString(R.string.live_studio_media_selected_photo))
                append(" ${imageCount}   ")
            }
            if (videoCount.isNotNullAndNotZero()) {
                append(ResourceUtils.getString(R.string.live_studio_media_selected_video))
                append(" ${videoCount}   ")
            }
            if (audioCount.isNotNullAndNotZero()) {
                append(ResourceUtils.getString(R.string.live_studio_media_selected_audio))
                append(" ${audioCount}   ")
            }
            if (webCount.isNotNullAndNotZero()) {
                append(ResourceUtils.getString(R.string.live_studio_media_selected_web))
                append(" ${webCount}   ")
            }
            if (textCount.isNotNullAndNotZero()) {
                append(ResourceUtils.getString(R.string.live_studio_media_selected_text))
                append(" ${textCount}   ")
            }
            toString()
        }
        tvMediaSummary.text = mediaSummaryText
    }

    /**
     * Even with the default 0 delay, the work is posted to the handler rather than run inline. The
     * scroll-up button is hidden here, but onChangeAppbarOffset also sets it on every offset
     * change during the animated expand.
     */
    private fun scrollToTop(duration: Long = 0) {
        Handler().postDelayed({
            rcvMedia.scrollToPosition(0)
            appBar.setExpanded(true, true)
            ivScrollUp.setVisibilityTrueVisible(false)
        }, duration)
    }

    /**
     * The tooltip is requested whenever the list is at the top, but the NORMAL branch below turns
     * it off again in the same call, so it can only stay visible when entering a non-normal status
     * at the top.
     */
    private fun changeStudioStatus(studioStatus: LiveStudioStatus) {
        when {
            isMediaRecyclerViewScrollTop() -> studioViewModel.setLongPressTooltipVisibility(true)
        }
        // Pager swiping and the indicator are allowed only in NORMAL, so reordering or checking
        // items cannot swipe the user away to another page.
        viewModel.setEnableViewPagerUserSwipe(studioStatus == LiveStudioStatus.NORMAL)
        viewModel.setShowIndicator(studioStatus == LiveStudioStatus.NORMAL)
        studioViewModel.updateAllViewType(studioStatus)
        editEnterTransition(studioStatus == LiveStudioStatus.EDIT)
        // Leaving EDIT clears every item's checked flag, so a later return to EDIT starts with
        // nothing checked unless a long press checks one.
        when (studioStatus) {
            LiveStudioStatus.NORMAL -> {
                studioViewModel.updateAllEditClick(false)
                studioViewModel.setLongPressTooltipVisibility(false)
            }

            else -> Unit
        }
        // The add button is shown only in NORMAL.
        setUploadViewVisibility(studioStatus == LiveStudioStatus.NORMAL)
        // Drag-to-reorder is only active outside the normal status
        itemTouchHelper.attachToRecyclerView(
            if (studioStatus != LiveStudioStatus.NORMAL) rcvMedia else null
        )
    }

    /**
     * The edit background and header use one visibility helper, while the normal header uses a
     * different one.
     */
    private fun editEnterTransition(isEditMode: Boolean) {
        backgroundStudioEdit.setVisibilityTrueVisible(isEditMode)
        layoutStudioEditHeader.setVisibilityTrueVisible(isEditMode)
        layoutStudioNormalHeader.setVisibilityTrueVisibleFalseInvisible(!isEditMode)
    }

    /**
     * Swaps both background drawable and text colour as well as isEnabled, so the disabled look
     * matches the blocked clicks.
     */
    private fun enableEditButton(isEnable: Boolean) {
        tvEdit.background = ContextCompat.getDrawable(
            tvEdit.context,
            if (isEnable) R.drawable.shape_rect_live_studio_edit_enable
            else R.drawable.shape_rect_live_studio_edit_disable
        )
        tvEdit.setTextColor(
            ResourceUtils.getColor(
                if (isEnable) R.color.grayscale_100 else R.color.grayscale_100_opacity_30
            )
        )
        tvEdit.isEnabled = isEnable
    }

    /**
     * Driven by checkedMediaList: full opacity with at least one checked item, 0.3 alpha and
     * disabled with none.
     */
    private fun enableDeleteButton(isEnable: Boolean) {
        tvStudioDelete.alpha = if (isEnable) BUTTON_ENABLE_ALPHA else BUTTON_DISABLE_ALPHA
        tvStudioDelete.isEnabled = isEnable
    }

    /**
     * If the view model is already in EDIT when the controller is built, drag-reorder is attached
     * at once; changeStudioStatus attaches or detaches it again on each status emission.
     */
    private fun initView() {
        if (studioViewModel.isEditStatus()) {
            itemTouchHelper.attachToRecyclerView(rcvMedia)
        }

        cardViewSelectedMedia.setClipToOutline(false)

        initRecyclerView(rcvMedia, liveStudioListAdapter)
        with(binding) {
            // Passes the inverse of the button's current selected state; that state is only
            // written in setBottomMenuVisibility, so the button toggles the bottom menu.
            ivAdd.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_ADD) {
                studioViewModel.onClickAdd(!ivAdd.isSelected)
            }
            layoutAddMedia.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_MEDIA) {
                onClickAddMedia()
            }
            layoutAddText.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_TXT) {
                onClickAddText()
            }
            // Tapping the background behind the open menu closes it.
            viewAddBackground.setOnClickListener {
                studioViewModel.hideBottomMenu()
            }
            tvStudioDelete.setOnClickListener {
                showCheckedDeleteAlert()
            }
            ivMediaDelete.setOnClickListener {
                cancelAllSelectMedia()
            }
            ivScrollUp.setOnClickListener {
                scrollToTop()
            }
            ivExitStudio.setOnClickListener {
                studioViewModel.setStudioStatus(LiveStudioStatus.NORMAL)
            }
        }
        rcvMedia.addOnScrollListener(recyclerViewScrollListener)
        tvEdit.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_EDIT) {
            studioViewModel.setStudioStatus(LiveStudioStatus.EDIT)
        }
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            onChangeAppbarOffset(offset)
        })
        // The empty guide names the live product when the shared view model is a LiveViewModel and
        // the short-clip badge name for any other LiveCommonViewModel.
        tvEmptyGuideMessage.text = ResourceUtils.getString(
            R.string.live_studio_media_empty_text,
            ResourceUtils.getString(
                if (viewModel is LiveViewModel) R.string.live_title_live else R.string.short_clip_badge_name
            )
        )
    }

    /**
     * True only when the list is scrolled to its first row and the appbar is fully expanded;
     * either condition alone is not enough.
     */
    private fun isMediaRecyclerViewScrollTop(): Boolean {
        return rcvMedia.computeVerticalScrollOffset() == 0 &&
                appbarOffset == 0
    }

    /**
     * Example: with appbar height 200 and offset -50, alpha is (200 - 50) / 200 = 0.75. At offset
     * -200 the title and edit button are fully transparent. The scroll-up button shows for any
     * non-zero offset.
     */
    private fun onChangeAppbarOffset(offset: Int) {
        appbarOffset = offset
        ivScrollUp.setVisibilityTrueVisible(offset != 0)
        val alpha = (appBar.height.toFloat() - abs(offset)) / appBar.height
        tvTitle.alpha = alpha
        tvEdit.alpha = alpha
    }

    private fun setUploadViewVisibility(isUploadable: Boolean) {
        ivAdd.setVisibilityTrueVisible(isUploadable)
    }

    /**
     * Three-column grid with a 4f margin decoration. Setting the change animation duration to 0
     * makes rebinds, such as the tooltip on position 1, update without a crossfade.
     */
    private fun initRecyclerView(
        recyclerView: RecyclerView,
        liveStudioListAdapter: LiveStudioListAdapter
    ) {
        recyclerView.run {
            adapter = liveStudioListAdapter
            addItemDecoration(
                GridItemDecorator(
                    margin = 4f,
                    cellCount = 3
                )
            )
            itemAnimator?.changeDuration = 0L
        }
    }

    /**
     * Most observers use observeNonNull. The two delete events use plain observe, so they react to
     * any emission, including a null value.
     */
    private fun initObservers() {
        studioViewModel.bottomMenuVisibility.observeNonNull(lifecycleOwner) {
            setBottomMenuVisibility(it)
        }
        studioViewModel.checkedMediaList.observeNonNull(lifecycleOwner) {
            enableDeleteButton(it.isNotEmpty())
        }
        studioViewModel.studioStatus.observeNonNull(lifecycleOwner) {
            changeStudioStatus(it)
        }
        studioViewModel.showLongPressTooltip.observeNonNull(lifecycleOwner) {
            showLongPressTooltip(liveStudioListAdapter, it)
        }
        studioViewModel.mediaList.observeNonNull(lifecycleOwner) {
            observeMediaList(liveStudioListAdapter, it)
        }
        studioViewModel.selectedMediaList.observeNonNull(lifecycleOwner) {
            observeSelectedMediaList(it)
        }
        studioViewModel.onSuccessDelete.observe(lifecycleOwner) {
            deleteMediaSourceComplete()
        }
        studioViewModel.onErrorDelete.observe(lifecycleOwner) {
            deleteMediaSourceError()
        }
        // When the updated media ends up not selected, the pager is sent back to the MAIN page.
        studioViewModel.updateSelectedMedia.observeNonNull(lifecycleOwner) {
            if (!it.isSelected) showMainFragment()
        }
        viewModel.showStudioEnterAnim.observeNonNull(lifecycleOwner) {
            onChangeViewPagerIndex(it)
        }
    }

    /**
     * ivAdd.isSelected is written first and then read back, so the menu items, the background and
     * pager swiping all follow one value. Swiping is blocked while the menu is open.
     */
    private fun setBottomMenuVisibility(info: LiveStudioBottomMenuVisibilityInfo) = with(binding) {
        ivAdd.isSelected = info.bottomMenuVisibility
        layoutAddMedia.setVisibilityTrueVisible(ivAdd.isSelected)
        layoutAddText.setVisibilityTrueVisible(ivAdd.isSelected)
        viewModel.setEnableViewPagerUserSwipe(!ivAdd.isSelected)

        viewAddBackground.setVisibilityTrueVisible(ivAdd.isSelected)
        tvEmptyGuideMessage.setVisibilityTrueVisible(info.emptyGuideMessageVisibility)
        layoutSelectedMedia.setVisibilityTrueVisible(info.selectedMediaVisibility)
    }

    /**
     * Closes the bottom menu before the activity-scoped text editor is shown, so the menu is not
     * left open beneath it.
     */
    private fun onClickAddText() {
        studioViewModel.hideBottomMenu()
        textEditViewModel.showTextEdit()
    }

    private fun onClickAddMedia() {
        studioViewModel.onClickAddMedia()
    }

    private fun showMainFragment() {
        viewModel.setViewPagerIndex(LiveViewPagerIndex.MAIN)
    }

    /**
     * Nothing is deleted until the user confirms. The result comes back through onSuccessDelete or
     * onErrorDelete, and cancelling does nothing.
     */
    private fun showCheckedDeleteAlert() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_STUDIO_DEL_1)
        LiveTwoButtonsDialog(
            messageRes = R.string.live_studio_media_alert_message,
            okBtnRes = R.string.common_yes,
            cancelBtnRes = R.string.live_no,
            onOkBtnClicked = { studioViewModel.deleteCheckedMediaList() },
            onCancelBtnClicked = {},
            cancelable = true
        ).show(fragment)
    }

    /**
     * Entering the studio starts the shared animate extension with the default interpolator on the
     * background and bottom shadow. Leaving sets their alpha to 0 at once, without animation.
     */
    private fun onChangeViewPagerIndex(enterStudio: Boolean) {
        backgroundStudio.run {
            if (enterStudio) {
                animate(
                    interpolator = AnimUtils.defaultInterpolator
                )
            } else {
                alpha = ALPHA_GONE
            }
        }
        bottomShadow.run {
            if (enterStudio) {
                animate(
                    interpolator = AnimUtils.defaultInterpolator
                )
            } else {
                alpha = ALPHA_GONE
            }
        }
    }
}
