/*
 * Drives the color filter panel of a live broadcast screen: a single-row horizontal grid of
 * filters, a category strip, and an alpha seek bar with a percentage label that follows the thumb.
 * Construction registers the color filter view model with LiveManager as a live callback listener,
 * subscribes to both activity-scoped view models, and only then builds the adapters and the seek
 * bar. A selection emitted by the view model goes to LiveManager.applyColorFilter; on success the
 * filter's stored progress is restored into the seek bar and pushed to LiveManager as alpha. Seek
 * bar movement sends alpha to LiveManager and progress back to the view model, and one shared
 * Handler times out the selected-name label.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.filter

import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveColorFilterBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterCategoryInfo
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveColorFilterItemDecoration
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnColorFilterApplyListener

class LiveColorFilterViewController(
    fragment: Fragment,
    private val binding: LayoutLiveColorFilterBinding,
    internal val liveManager: LiveManager
) : BaseViewController(fragment) {

    companion object {
        private const val TAG = "LiveColorFilterViewController"
        private const val DEFAULT_PROGRESS = "0%"
        /**
         * Only the label position math divides by this; getAlpha divides by sbAlpha.max, so both
         * agree only while the seek bar max stays 100.
         */
        private const val MAX_PROGRESS = 100
        /**
         * Milliseconds the selected filter name stays on screen before it is hidden again.
         */
        private const val SELECTED_COLOR_FILTER_NAME_SHOWING_DELAY = 3000L
    }

    internal val colorFilterViewModel by fragment.activityViewModels<LiveColorFilterViewModel>()
    private val filterEffectViewModel by fragment.activityViewModels<LiveFilterEffectViewModel>()

    /**
     * Screen width minus the start margin counted on both sides, so the bar is assumed to have
     * equal side margins; a 1080 px screen with a 40 px margin gives 1000.
     */
    private val seekBarWidth: Int by lazy {
        LayoutUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_seekbar_start_margin) * 2
    }

    private val seekBarThumbWidth: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_thumb_width)
    }

    private val seekBarTextViewWidth: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_alpha_textview_width)
    }

    private val seekBarStartMargin: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_seekbar_start_margin)
    }

    private val rcvColorFilter: RecyclerView by lazy { binding.rcvColorFilter }
    private val rcvColorFilterCategory: RecyclerView by lazy { binding.rcvColorFilterCategory }

    private lateinit var adapter: LiveColorFilterListAdapter

    private val tvAlpha: TextView by lazy { binding.tvAlpha }
    internal val sbAlpha: SeekBar by lazy { binding.sbColorFilterAlpha }

    private val tvSelectedColorFilterName: TextView by lazy { binding.tvSelectedColorFilterName }

    private val layoutLiveColorFilterView: ConstraintLayout by lazy { binding.layoutLiveColorFilterView }
    private var colorFilterCategoryAdapter: LiveColorFilterCategoryListAdapter? = null
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * this controller; one instance lets each new name cancel the previous pending hide.
     */
    private val showColorFilterNameHandler = Handler()

    /**
     * Span count 1 with horizontal orientation makes the filter grid a single scrolling row.
     */
    private val colorFilterGridLayoutManager = GridLayoutManager(fragment.context, 1).apply {
        orientation = GridLayoutManager.HORIZONTAL
    }

    /**
     * Observers are registered before initView creates the adapters that updateList and
     * selectedColorFilterCategory notify.
     */
    init {
        liveManager.addLiveCallbackListener(colorFilterViewModel)

        initObserver()
        initView()
    }

    /**
     * Maps seek bar progress to a 0..1 alpha, e.g. progress 50 with max 100 gives 0.5.
     */
    internal fun getAlpha(progress: Int) = progress.toFloat() / sbAlpha.max

    private fun initColorFilterCategoryRecyclerView() {
        colorFilterCategoryAdapter =
            LiveColorFilterCategoryListAdapter(viewModel = colorFilterViewModel)

        rcvColorFilterCategory.apply {
            adapter = colorFilterCategoryAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // With no item animator, notifyDataSetChanged redraws items without change animations.
            itemAnimator = null
        }
    }

    private fun initColorFilterRecyclerView() {
        adapter = LiveColorFilterListAdapter(viewModel = colorFilterViewModel)

        rcvColorFilter.apply {
            adapter = this@LiveColorFilterViewController.adapter
            layoutManager = colorFilterGridLayoutManager
            itemAnimator = null
            addItemDecoration(LiveColorFilterItemDecoration())
        }
    }

    private fun initObserver() {

        // The emitted value is ignored; any emission redraws the whole filter list.
        colorFilterViewModel.updateList.observe(lifecycleOwner) {
            adapter.notifyDataSetChanged()
        }

        colorFilterViewModel.selectedColorFilter.observeNonNull(lifecycleOwner) {
            setSelectedColorFilter(it)
        }

        colorFilterViewModel.colorFilterVisibility.observeNonNull(lifecycleOwner) {
            setColorFilterListVisibility(it)
        }

        // Category highlight is redrawn in full whenever the selected category changes, whatever
        // its value.
        colorFilterViewModel.selectedColorFilterCategory.observe(lifecycleOwner) {
            colorFilterCategoryAdapter?.notifyDataSetChanged()
        }

        colorFilterViewModel.scrollToPosition.observeNonNull(lifecycleOwner) {
            setSelectedCategory(it)
        }

        colorFilterViewModel.scrollToSelectedColorFilterPosition.observeNonNull(lifecycleOwner) {
            scrollToSelectedColorFilterPosition(it)
        }

        filterEffectViewModel.currentTab.observeNonNull(lifecycleOwner) {
            colorFilterViewModel.onChangedTab(it)
        }

        // Any emission resets the panel's vertical offset to zero; the value itself is unused.
        filterEffectViewModel.initTranslateYPosition.observeNonNull(lifecycleOwner) {
            layoutLiveColorFilterView.translationY = 0f
        }

        filterEffectViewModel.setFilterEffectVisibility.observeNonNull(lifecycleOwner) {
            onChangedFilterEffectVisibility(isVisible = it)
        }
    }

    private fun initSeekBar() {
        tvAlpha.text = DEFAULT_PROGRESS

        sbAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                if (seekBar == null) {
                    return
                }

                // Worked example: bar 1000, thumb 40, margin 40, label 120, progress 50 gives 960
                // * 50 / 100 + 40 - 40 = 480; the last term is integer division.
                tvAlpha.apply {
                    // Keeps the percentage label centered over the seek bar thumb
                    translationX = (seekBarWidth - seekBarThumbWidth).toFloat() *
                            seekBar.progress / MAX_PROGRESS + seekBarStartMargin -
                            (seekBarTextViewWidth - seekBarThumbWidth) / 2

                    text = "${seekBar.progress}%"
                }

                // fromUser is not checked, so setting progress in code, as onSuccess does, also
                // runs this alpha update and view model report.
                liveManager.setColorFilterAlpha(getAlpha(progress))
                colorFilterViewModel.onProgressChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The analytics event is sent once when the user releases the thumb, not on every
            // progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                LiveCyneMex.requestClickByLiveStatus(
                    LiveAceEvent.BROADCAST_LIVING_FILTER_LEVEL,
                    LiveAceEvent.BROADCAST_LIVEREADY_FILTER_LEVEL,
                )
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        initColorFilterRecyclerView()
        initColorFilterCategoryRecyclerView()
        initSeekBar()
    }

    private fun onChangedFilterEffectVisibility(isVisible: Boolean) {
        colorFilterViewModel.onChangedFilterEffectVisibility(isVisible)
        tvSelectedColorFilterName.gone()
    }

    /**
     * The scroll is posted to the RecyclerView's queue and runs 100 ms later instead of at once.
     */
    private fun scrollToSelectedColorFilterPosition(position: Int) {
        rcvColorFilter.apply {
            postDelayed({
                smoothScrollToPosition(position)
            }, 100L)
        }
    }

    /**
     * true shows the panel and false goes through setVisibilityTrueVisible; the name label is
     * hidden either way.
     */
    private fun setColorFilterListVisibility(visibility: Boolean) {
        layoutLiveColorFilterView.setVisibilityTrueVisible(visibility)
        tvSelectedColorFilterName.gone()

        if (visibility) {
            // Raises the panel above its siblings so it is drawn on top when shown.
            layoutLiveColorFilterView.bringToFront()
        }
    }

    /**
     * Scrolls toward the category's last filter first, then back to its first filter if the row
     * already sits past it; with start 10, end 15 and first visible 20, both scrolls are issued
     * and the later one targets 10.
     */
    private fun setSelectedCategory(categoryInfo: LiveColorFilterCategoryInfo) {
        rcvColorFilter.smoothScrollToPosition(categoryInfo.getAdjustedEndPosition())

        // The first visible position is read right after starting a smooth scroll, so it reflects
        // the row before that scroll moves it.
        if (colorFilterGridLayoutManager.findFirstVisibleItemPosition() > categoryInfo.getAdjustedStartPosition()) {
            rcvColorFilter.smoothScrollToPosition(categoryInfo.getAdjustedStartPosition())
        }
    }

    /**
     * The Boolean marks a user-made selection, which alone shows the name label after a successful
     * apply.
     */
    private fun setSelectedColorFilter(pair: Pair<LiveColorFilterInfo, Boolean>) {
        val info = pair.first
        val isUserSelection = pair.second

        tvSelectedColorFilterName.gone()
        // The percentage label and seek bar are shown only when the filter is not the original
        // filter, since alpha has no use without a filter.
        tvAlpha.setVisibilityTrueGone(info.isOriginalFilter())
        sbAlpha.setVisibilityTrueGone(info.isOriginalFilter())

        LiveLogger.dWithNelo(TAG, "컬러 필터 적용 시도\n info = $info")

        liveManager.applyColorFilter(
            info,
            object : OnColorFilterApplyListener {
                override fun onSuccess() {

                    LiveLogger.iWithNelo(TAG, "컬러 필터 적용 성공\n info = $info")

                    // The original filter keeps whatever progress the seek bar had; other filters
                    // restore their own saved progress and alpha.
                    if (!info.isOriginalFilter()) {
                        sbAlpha.progress = info.progress
                        liveManager.setColorFilterAlpha(getAlpha(info.progress))
                    }

                    if (isUserSelection) {
                        showSelectedColorFilterName(ResourceUtils.getString(info.prismColorFilterInfo.nameResId))
                    }
                }

                override fun onError(t: Throwable) {
                    LiveLogger.eWithNelo(
                        TAG,
                        "컬러 필터 적용 실패\ninfo = $info\nerror = ${Log.getStackTraceString(t)}"
                    )

                    LiveToastUtils.show(R.string.live_apply_color_filter_error)

                    // Lets the view model react to the failed filter after the error toast is
                    // shown.
                    colorFilterViewModel.onColorFilterApplyError(info)
                }
            }
        )
    }

    /**
     * Shows the name and restarts the 3 second hide timer; removeCallbacksAndMessages(null) drops
     * any earlier pending hide so quick successive selections do not cut the new label short.
     */
    internal fun showSelectedColorFilterName(name: String) {
        tvSelectedColorFilterName.visible()
        tvSelectedColorFilterName.text = name

        showColorFilterNameHandler.apply {
            removeCallbacksAndMessages(null)
            postDelayed({
                tvSelectedColorFilterName.gone()
            }, SELECTED_COLOR_FILTER_NAME_SHOWING_DELAY)
        }
    }
}
