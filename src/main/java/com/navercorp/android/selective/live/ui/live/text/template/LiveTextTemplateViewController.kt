/*
 * Runs the text template picker: a bottom swipe sheet holding a paged list with three pages
 * (title, caption, element), each page a two-column grid. Construction wires the views, then
 * observers on the shared activity-scoped edit and template view models, then click listeners.
 * LiveData from the view models drives visibility, header offset, scroll targets, hide-motion
 * state and the retry button, while page changes and clicks flow back as view model calls. GIF
 * playback in visible holders follows panel visibility and, when this is registered as a lifecycle
 * observer, pause and resume.
 */
package com.navercorp.android.selective.live.ui.live.text.template

import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutTextTemplateBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType.CAPTION
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType.ELEMENT
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType.TITLE
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.setOnClickListenerWithAceEvent
import com.navercorp.android.selective.live.ui.live.LiveCommonViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.BottomSwipeLayout
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.ChildHighlightView
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.PageRecyclerView
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditGnbType
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel

class LiveTextTemplateViewController(
    fragment: Fragment,
    private val binding: LayoutTextTemplateBinding,
    private val viewModel: LiveCommonViewModel,
) : BaseViewController(fragment), LifecycleObserver {
    private val textEditViewModel by fragment.activityViewModels<LiveTextEditViewModel>()
    /**
     * The factory builds the template view model from the edit view model's data manager, so both
     * work on the same data; it runs only when the activity has no instance yet.
     */
    private val textTemplateViewModel by fragment.activityViewModels<LiveTextTemplateViewModel> {
        ViewModelProviderHelper.getViewModelFactory(
            LiveTextTemplateViewModel(textEditViewModel.dataManager)
        )
    }

    /**
     * Both lists are indexed by LiveTextTemplateType ordinal, so their order must stay TITLE,
     * CAPTION, ELEMENT; they stay null until initRecyclerView runs in init.
     */
    private var childAdapterList: ArrayList<LiveTextTemplateItemListAdapter>? = null
    private var childGridLayoutManagerList: ArrayList<GridLayoutManager>? = null
    private var adapter: LiveTextTemplateListAdapter? = null

    private val layoutBottomSwipe: BottomSwipeLayout by lazy { binding.layoutBottomSwipe }
    private val rcvPage: PageRecyclerView by lazy { binding.rcvPage }
    private val layoutHeader: ChildHighlightView by lazy { binding.layoutHeader }
    private val tvTemplateTitle: TextView by lazy { binding.tvTemplateTitle }
    private val tvTemplateCaption: TextView by lazy { binding.tvTemplateCaption }
    private val tvTemplateElement: TextView by lazy { binding.tvTemplateElement }
    private val ivHideMotion: ImageView by lazy { binding.ivHideMotion }
    private val tvHideMotion: TextView by lazy { binding.tvHideMotion }
    private val tvGuide: TextView by lazy { binding.tvGuide }
    private val ivRetry: ImageView by lazy { binding.ivRetry }

    /**
     * Each page gets its own instance, since a RecyclerView layout manager can be attached to only
     * one RecyclerView at a time.
     */
    private fun createGridLayoutManager(): GridLayoutManager {
        return GridLayoutManager(context, 2).apply {
            orientation = GridLayoutManager.VERTICAL
        }
    }

    private fun initBottomSwipeLayout() {
        layoutBottomSwipe.headerHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.text_template_header_height).toFloat()
        layoutBottomSwipe.callback = object : BottomSwipeLayout.Callback {
            // The sheet's maximum vertical extent is stored on the edit view model for other code
            // to read.
            override fun onMaxChanged(vMax: Float, hMax: Float) {
                textEditViewModel.templateSwipeMaxHeight = vMax
            }

            override fun onSwipeEnded() {
                // Ending a swipe loops back through the hideShowingMenu observer below, which
                // hides the template list.
                textEditViewModel.notifyToHideShowingMenu()
            }
        }
    }

    private fun initObservers() {
        textEditViewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            textTemplateViewModel.hideTemplateList()
        }

        textEditViewModel.initTextEdit.observeNonNull(lifecycleOwner) {
            // The template list opens by itself only when the pair's second value reports create
            // mode.
            if (it.second.isCreate()) {
                textTemplateViewModel.onClickTemplateList()
            }
        }

        textTemplateViewModel.templateListVisibility.observeNonNull(lifecycleOwner) {
            setTextTemplateVisibility(it)
        }

        textTemplateViewModel.pageOffset.observeNonNull(lifecycleOwner) {
            layoutHeader.offset = it
        }

        textTemplateViewModel.updateTemplate.observeNonNull(lifecycleOwner) {
            updateTemplateList()
        }

        textTemplateViewModel.enableHideMotion.observeNonNull(lifecycleOwner) {
            setEnableHideMotion(it)
        }

        textTemplateViewModel.selectHideMotion.observeNonNull(lifecycleOwner) {
            setSelectHideMotion(it)
        }

        textTemplateViewModel.scrollToPosition.observeNonNull(lifecycleOwner) {
            scrollToPosition(it)
        }

        textTemplateViewModel.needRetry.observeNonNull(lifecycleOwner) {
            // setTextTemplateVisibility also reads needRetry, so the retry button stays hidden
            // while the panel is hidden.
            ivRetry.setVisibilityTrueVisible(it)
        }
    }

    private fun initOnClickListeners() {
        tvTemplateTitle.setOnClickListenerWithAceEvent(
            LiveAceEvent.BROADCAST_STUDIO_TITLE
        ) {
            // Page indexes equal the template type ordinals, so the title tab scrolls to page 0.
            rcvPage.scrollToPage(TITLE.ordinal)
        }
        tvTemplateCaption.setOnClickListenerWithAceEvent(
            LiveAceEvent.BROADCAST_STUDIO_CAPTION
        ) {
            rcvPage.scrollToPage(CAPTION.ordinal)
        }
        tvTemplateElement.setOnClickListenerWithAceEvent(
            LiveAceEvent.BROADCAST_STUDIO_ELE
        ) {
            rcvPage.scrollToPage(ELEMENT.ordinal)
        }
        tvGuide.setOnClickListenerWithAceEvent(
            LiveAceEvent.BROADCAST_STUDIO_GUIDE
        ) {
            viewModel.showWebView("https://guide.example/text-template")
        }
        ivHideMotion.setOnClickListener {
            // Both views send the current selected state; the view model decides the new state and
            // pushes it back through selectHideMotion.
            textTemplateViewModel.onClickHideMotion(ivHideMotion.isSelected)
        }
        tvHideMotion.setOnClickListener {
            textTemplateViewModel.onClickHideMotion(ivHideMotion.isSelected)
        }
        ivRetry.setOnClickListener {
            textTemplateViewModel.onClickRetry()
        }
    }

    private fun initRecyclerView() {
        childAdapterList = arrayListOf(
            LiveTextTemplateItemListAdapter(textTemplateViewModel, TITLE),
            LiveTextTemplateItemListAdapter(textTemplateViewModel, CAPTION),
            LiveTextTemplateItemListAdapter(textTemplateViewModel, ELEMENT),
        )
        childGridLayoutManagerList = arrayListOf(
            createGridLayoutManager(),
            createGridLayoutManager(),
            createGridLayoutManager(),
        )
        // Both lists were assigned just above, so neither early return is taken.
        adapter = LiveTextTemplateListAdapter(
            childAdapterList ?: return,
            childGridLayoutManagerList ?: return
        )
        rcvPage.apply {
            adapter = this@LiveTextTemplateViewController.adapter
            // No item animator, so adapter refreshes swap pages without change animations.
            itemAnimator = null
            callback = object : PageRecyclerView.Callback {
                override fun onOffsetChanged(offset: Float) {
                    textTemplateViewModel.onOffsetChanged(offset)
                }

                override fun onPageChanged(page: Int) {
                    onChangedPage(page)
                }
            }
        }
    }

    private fun initViews() {
        initBottomSwipeLayout()
        initRecyclerView()
    }

    /**
     * Exactly one tab ends up selected; any page that is not the TITLE or CAPTION ordinal selects
     * the element tab, so page 2 selects element.
     */
    private fun onChangedPage(page: Int) {
        tvTemplateTitle.isSelected = false
        tvTemplateCaption.isSelected = false
        tvTemplateElement.isSelected = false
        if (page == TITLE.ordinal) {
            tvTemplateTitle.isSelected = true
        } else if (page == CAPTION.ordinal) {
            tvTemplateCaption.isSelected = true
        } else {
            tvTemplateElement.isSelected = true
        }
        textTemplateViewModel.onChangedPage()
    }

    private fun scrollToPosition(pair: Pair<LiveTextTemplateType, Int>) {
        // The pair holds a template type and a grid position. For (CAPTION, 5): all three grids
        // reset to the top, the caption grid at index 1 scrolls to 5 right away, and the switch to
        // page 1 is posted.
        childGridLayoutManagerList?.forEach { it.scrollToPosition(0) }
        // Page switch is posted so it runs after the current layout pass
        Handler().post {
            rcvPage.scrollToPage(pair.first.ordinal)
        }
        childGridLayoutManagerList.safeGetItem(pair.first.ordinal)?.scrollToPosition(pair.second)
    }

    private fun setEnableHideMotion(enable: Boolean) {
        // Disabling also clears the selection; enabling leaves the selection as it was.
        if (!enable) {
            ivHideMotion.isSelected = false
        }
        ivHideMotion.isEnabled = enable
        tvHideMotion.isEnabled = enable
    }

    private fun setSelectHideMotion(isSelected: Boolean) {
        ivHideMotion.isSelected = isSelected
    }

    private fun setTextTemplateVisibility(visible: Boolean) {
        // Besides the sheet, this registers TEMPLATE as a showing menu on the edit view model and
        // starts or stops GIFs to match.
        layoutBottomSwipe.setVisibilityTrueVisible(visible)
        ivRetry.setVisibilityTrueVisible(visible && textTemplateViewModel.needRetry.value == true)
        textEditViewModel.addShowingMenu(LiveTextEditGnbType.TEMPLATE, visible)
        // The guide link is shown only while the broadcast is on air, whether the panel is opening
        // or closing.
        tvGuide.setVisibilityTrueGone(LiveStatusManager.isLiveOnAir())
        startOrStopGifIfNeed(visible)
    }

    /**
     * Only holders currently attached to the page list are visited; children of other types are
     * skipped, and any exception is logged rather than rethrown.
     */
    private fun startOrStopGifIfNeed(start: Boolean) {
        try {
            for (index in 0 until rcvPage.childCount) {
                val viewHolder = rcvPage.getChildViewHolder(rcvPage.getChildAt(index))
                if (viewHolder is LiveTextTemplateViewHolder) {
                    viewHolder.startOrStopGifIfNeed(start)
                }
            }
        } catch (e: Exception) {
            LiveLogger.eWithNelo(TAG, "startOrStopGifIfNeed 에러 발생", e)
        }
    }

    private fun updateTemplateList() {
        // All three grids are rebound, because one update can touch any template type.
        childAdapterList?.forEach {
            it.notifyDataSetChanged()
        }
        // After a refresh the sheet is expanded to its full height.
        layoutBottomSwipe.smoothSwipeToMax()
    }

    /**
     * Views are set up before observers, since LiveData observers can fire at once with current
     * values and would otherwise reach the null adapter lists.
     */
    init {
        initViews()
        initObservers()
        initOnClickListeners()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        startOrStopGifIfNeed(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        startOrStopGifIfNeed(textTemplateViewModel.templateListVisibility.value == true)
    }

    companion object {
        private const val TAG = "LiveTextTemplateViewController"
    }
}
