/*
 * Runs the media picker's preview screen. It connects a ViewPager2 to the preview list held by the
 * parent fragment's picker view model, and it copies the picker's bucket name and selected count
 * into the header. Setup happens in the init block, views before observers, so the pager adapter
 * exists before any preview list is submitted to it. Page selections go to a screen-local preview
 * view model, whose visibility flags hide the header and the add button. The add button sends that
 * view model's current selection back to the picker view model.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.android.selective.common.tools.extension.animateHideUpOrReturn
import com.navercorp.android.selective.common.tools.extension.getEllipsize
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentMediaPreviewBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerViewModel

/**
 * currentPreviewItem is the item the pager jumps to when the preview list arrives; when it is
 * null, neither the jump nor the initial selection happens.
 */
class LiveMediaPreviewViewController(
    private val fragment: LiveMediaPreviewFragment,
    private val binding: FragmentMediaPreviewBinding,
    private val currentPreviewItem: BaseMediaViewItem?
): BaseViewController(fragment) {

    /**
     * The owner is the parent fragment, so this screen reads and writes the view model scoped
     * there instead of creating its own.
     */
    private val pickerViewModel by fragment.viewModels<LiveMediaPickerViewModel>(
        ownerProducer = { fragment.requireParentFragment() }
    )
    /**
     * This initializer reads the lazy pickerViewModel for its loader type, so that view model is
     * resolved during construction, before init runs.
     */
    private val previewViewModel =
        pickerViewModel.let { ViewModelProviderHelper.createViewModel(fragment, LiveMediaPreviewViewModel(it.loaderType)) }

    private val tvBucketTitle by lazy { binding.tvBucketTitle }
    private val layoutAdd by lazy { binding.layoutAdd }
    private val tvMediaCount by lazy { binding.tvCount }
    private val ivBack by lazy { binding.ivBack }
    private val viewPager by lazy { binding.viewPager }
    private val layoutHeader by lazy { binding.layoutHeader }
    private val layoutTooltip by lazy { binding.layoutTooltip }
    private val tvTooltip by lazy { binding.tvTooltip }
    private val spaceBottomRight by lazy { binding.spaceBottomRight }

    private var pagerAdapter: LiveMediaPreviewPagerAdapter? = null
    /**
     * Set on the first scroll-state change and never cleared, so only that first change can hide
     * the tooltip.
     */
    private var isScrolled = false


    init {
        initViews()
        initObservers()
    }

    private fun initObservers() {
        pickerViewModel.currentBucket.observeNonNull(lifecycleOwner) {
            tvBucketTitle.text = it.bucketName.getEllipsize(15)
        }

        // For SHORT_CLIP loading, the add button and count badge stay hidden even with items
        // selected; with another loader type and a count of 3, both show and the badge reads 3.
        pickerViewModel.selectedMediaCount.observeNonNull(lifecycleOwner) { count ->
            layoutAdd.setVisibilityTrueVisible(count > 0 && pickerViewModel.loaderType != MediaLoaderType.SHORT_CLIP)
            tvMediaCount.run {
                text = count.toString()
                setVisibilityTrueVisible(count > 0 && pickerViewModel.loaderType != MediaLoaderType.SHORT_CLIP)
            }
        }

        // Each emission jumps to currentPreviewItem again, without animation; if that item is null
        // or has no position in the adapter, both the jump and the selection call are skipped.
        pickerViewModel.mediaPreviewList.observeNonNull(lifecycleOwner) { itemList ->
            pagerAdapter?.submitList(itemList)
            viewPager.setCurrentItem(
                pagerAdapter?.getItemPosition(currentPreviewItem ?: return@observeNonNull) ?: return@observeNonNull, false
            )
            previewViewModel.onPreviewSelected(currentPreviewItem ?: return@observeNonNull)
        }

        previewViewModel.controllerVisibility.observeNonNull(lifecycleOwner) { visibility ->
            layoutHeader.animateHideUpOrReturn(visibility)
        }

        // For SHORT_CLIP this flag is ignored, so the add button keeps whatever state the count
        // observer last set.
        previewViewModel.selectVisibility.observeNonNull(lifecycleOwner) { visibility ->
            if (pickerViewModel.loaderType != MediaLoaderType.SHORT_CLIP) {
                layoutAdd.setVisibilityTrueVisible(visibility)
            }
        }
    }

    private fun initPager() {
        pagerAdapter = LiveMediaPreviewPagerAdapter(fragment)
        viewPager.adapter = pagerAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Maps the selected page back to its item, and reports it only when safeGetItem
            // returns a non-null item.
            override fun onPageSelected(position: Int) {
                pagerAdapter?.items?.let { itemList ->
                    itemList.safeGetItem(position)?.let(previewViewModel::onPreviewSelected)
                }
            }

            // Any state change, even to idle, counts as the first scroll and hides a visible
            // tooltip once.
            override fun onPageScrollStateChanged(state: Int) {
                if (!isScrolled && layoutTooltip.visibility == View.VISIBLE) {
                    layoutTooltip.setVisibilityTrueVisible(false)
                }
                isScrolled = true
            }
        })

    }

    private fun initTooltip() {
        // Colours the first two characters of the tooltip text; setSpan throws if the text is
        // shorter than two characters.
        tvTooltip.text = SpannableString(tvTooltip.text.toString()).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.red_200
                    )
                ), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Waits for the first layout pass so real widths are known, then unregisters itself so the
        // check runs only once.
        layoutTooltip.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                layoutTooltip.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Re-anchor the tooltip when it is wider than twice the bottom-right spacing
                if (layoutTooltip.width > spaceBottomRight.width * 2) {
                    with(layoutTooltip) {
                        // Constraint id 0 is the parent and -1 is unset, so the tooltip pins to
                        // the parent's right and bottom and drops its left constraint; for
                        // example, a 300px tooltip beside a 100px space gets re-anchored.
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            rightToRight = 0
                            bottomToBottom = 0
                            leftToLeft = -1
                        }
                    }
                }
            }
        })
    }

    private fun initViews() {
        initPager()
        initTooltip()
        // Debounced so rapid taps do not call the add handler twice.
        layoutAdd.setOnClickListenerWithDebounce {
            pickerViewModel.onClickAddAtPreviewMode(previewViewModel.previewSelected.value)
        }
        // Logs the back click, then pops the fragment manager's back stack to close the preview.
        ivBack.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_MBACK)
            fragment.requireFragmentManager().popBackStack()
        }
    }
}
