/*
 * Drives the bottom-sheet dialog where a short clip's exposure time is chosen as immediate or
 * scheduled. Row clicks send the choice to the view model and ask it to close the dialog. The view
 * model's bottomSheetAction then shows or hides the dialog with a slide animation. Its
 * shortClipInfo sets which row is highlighted, the scheduled time text and whether the immediate
 * row appears. Construction runs initView before initObserver, and both observers use
 * fragment.viewLifecycleOwner, so the controller needs the fragment's view to exist when it is
 * built.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ShortClipExposeTimeTypeDialogBinding

class ShortClipExposeTimeTypeController(
    private val fragment: ShortClipDetailFragment,
    private val binding: ShortClipExposeTimeTypeDialogBinding,
    private val viewModel: ShortClipDetailViewModel,
) {

    private val layoutExposeTimeTypeDialog by lazy { binding.dialog }
    private val layoutShortClipExposeTimeType by lazy { binding.layoutShortClipExposeTimeType }
    private val layoutScheduled by lazy { binding.layoutItemScheduled }
    private val layoutImmediate by lazy { binding.layoutItemImmediateExpose }

    init {
        initView()
        initObserver()
    }

    /**
     * Any type other than SCHEDULED, including NONE, marks the immediate row as selected; in that
     * branch the scheduled time label is hidden rather than recolored.
     */
    private fun changeExposeTimeTypeItemStatus(type: ShortClipExposeTimeType) {
        val redColor = ResourceUtils.getColor(R.color.red_100)
        val blackColor = ResourceUtils.getColor(R.color.grayscale_dark_000)
        when (type) {
            ShortClipExposeTimeType.SCHEDULED -> {
                binding.tvImmediateTitle.setTextColor(blackColor)
                binding.tvScheduledTitle.setTextColor(redColor)
                binding.tvScheduledTime.setTextColor(redColor)
                binding.tvScheduledTime.visible()
                binding.ivImmediateCheck.gone()
                binding.ivScheduledCheck.visible()
            }

            else -> {
                binding.tvImmediateTitle.setTextColor(redColor)
                binding.tvScheduledTitle.setTextColor(blackColor)
                binding.tvScheduledTime.gone()
                binding.ivImmediateCheck.visible()
                binding.ivScheduledCheck.gone()
            }
        }
    }

    private fun initObserver() {
        viewModel.bottomSheetAction.observeNonNull(fragment.viewLifecycleOwner) {
            when (it) {
                is ShortClipBottomSheetAction.ExposeTimeType -> {
                    setDialogVisibility(it.visibility)
                }
                else -> {}
            }
        }

        viewModel.shortClipInfo.observeNonNull(fragment.viewLifecycleOwner) {
            changeExposeTimeTypeItemStatus(it.defaultExposeTimeType)
            binding.tvScheduledTime.text = it.defaultSettingTime
            // Only ever called with true here, so a later emission with the flag off does not
            // bring the immediate row back.
            if (it.defaultHideImmediateMenu) {
                layoutImmediate.setVisibilityTrueGone(true)
            }
        }
    }

    private fun initView() {
        layoutScheduled.setOnClickListener {
            viewModel.onClickExposeTimeType(ShortClipExposeTimeType.SCHEDULED)
            viewModel.setExposeTimeTypeDialogVisibility(false)
        }
        layoutImmediate.setOnClickListener {
            viewModel.onClickExposeTimeType(ShortClipExposeTimeType.IMMEDIATE)
            viewModel.setExposeTimeTypeDialogVisibility(false)
        }
        // When the outer layout takes focus, the dialog is asked to close through the same
        // view-model path as a row click.
        layoutShortClipExposeTimeType.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                viewModel.setExposeTimeTypeDialogVisibility(false)
            }
        }

        // Sets the starting state: after this animation the dialog view itself is visible but its
        // container is gone, the same end state setDialogVisibility reaches when hiding.
        layoutExposeTimeTypeDialog.viewAnimateTranslationY(null) {
            layoutExposeTimeTypeDialog.visible()
            layoutShortClipExposeTimeType.gone()
        }
    }

    private fun setDialogVisibility(shown: Boolean) {
        // The container is made visible before the slide-in starts, since a dialog inside a gone
        // container would animate unseen; hiding reverses this by removing the container only in
        // the animation's end callback.
        if (shown) {
            layoutShortClipExposeTimeType.visible()
            layoutExposeTimeTypeDialog.viewAnimateTranslationY(shown)
        } else {
            layoutExposeTimeTypeDialog.viewAnimateTranslationY(shown) {
                layoutExposeTimeTypeDialog.visible()
                layoutShortClipExposeTimeType.gone()
            }
        }
    }
}
