/*
 * Shows and hides an open-type picker for a short clip and marks which of its three items (public,
 * private, partial) is selected. Taps on the items only report a choice through
 * viewModel.setOpenType and never repaint the items themselves. Whenever shortClipInfo emits, its
 * default open and expose types redraw the check marks and the view model is asked to close the
 * picker. OpenType bottom-sheet actions open or close it through setDialogVisibility. It must be
 * built while the fragment's view exists, because both observers bind to
 * fragment.viewLifecycleOwner.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ShortClipOpenTypeDialogBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex

/**
 * ShortClip Open Type
 */
class ShortClipOpenTypeController(
    private val fragment: ShortClipDetailFragment,
    private val binding: ShortClipOpenTypeDialogBinding,
    private val viewModel: ShortClipDetailViewModel,
) {

    // 공개옵션 다이얼로그
    private val layoutOpenTypeDialog: ConstraintLayout by lazy {
        binding.dialog
    }

    // 공개옵션
    private val layoutShortClipOpenType: ConstraintLayout by lazy {
        binding.layoutShortClipOpenType
    }

    // 공개
    private val layoutPublic: ConstraintLayout by lazy {
        binding.layoutItemPublic
    }

    // 비공개
    private val layoutPrivate: ConstraintLayout by lazy {
        binding.layoutItemPrivate
    }

    // 컨트롤러 초기화
    init {
        // View setup runs first, so the listeners and the starting hidden layout are in place
        // before any observer callback can run.
        initView()
        initObserver()
    }

    /**
     * Repaints the three items so exactly one title uses the red check colour and shows its check
     * icon, while the other two are grey with hidden icons.
     */
    private fun changeOpenTypeItemStatus(
        openType: ShortClipOpenType,
        exposeType: ShortClipExposeType
    ) {
        val checkColor = ResourceUtils.getColor(R.color.red_100)
        val unselectColor = ResourceUtils.getColor(R.color.grayscale_1000)

        // BLOCK overrides the open type: the private item is always marked, so a blocked clip
        // whose default is PUBLIC still shows as private.
        if (exposeType == ShortClipExposeType.BLOCK) {
            val blockUnselectColor = ResourceUtils.getColor(R.color.grayscale_1000)
            binding.tvPublicTitle.setTextColor(blockUnselectColor)
            binding.tvPrivateTitle.setTextColor(checkColor)
            binding.tvPartialTitle.setTextColor(blockUnselectColor)
            binding.ivPublicCheck.gone()
            binding.ivPrivateCheck.visible()
            binding.ivPartialCheck.gone()
        } else {
            when (openType) {
                ShortClipOpenType.PUBLIC -> {
                    binding.tvPublicTitle.setTextColor(checkColor)
                    binding.tvPrivateTitle.setTextColor(unselectColor)
                    binding.tvPartialTitle.setTextColor(unselectColor)
                    binding.ivPublicCheck.visible()
                    binding.ivPrivateCheck.gone()
                    binding.ivPartialCheck.gone()
                }
                ShortClipOpenType.PRIVATE -> {
                    binding.tvPublicTitle.setTextColor(unselectColor)
                    binding.tvPrivateTitle.setTextColor(checkColor)
                    binding.tvPartialTitle.setTextColor(unselectColor)
                    binding.ivPublicCheck.gone()
                    binding.ivPrivateCheck.visible()
                    binding.ivPartialCheck.gone()
                }
                ShortClipOpenType.PARTIAL_OPEN -> {
                    binding.tvPublicTitle.setTextColor(unselectColor)
                    binding.tvPrivateTitle.setTextColor(unselectColor)
                    binding.tvPartialTitle.setTextColor(checkColor)
                    binding.ivPublicCheck.gone()
                    binding.ivPrivateCheck.gone()
                    binding.ivPartialCheck.visible()
                }
                else -> {
                    // Any open type other than the three named ones is drawn as private.
                    binding.tvPublicTitle.setTextColor(unselectColor)
                    binding.tvPrivateTitle.setTextColor(checkColor)
                    binding.tvPartialTitle.setTextColor(unselectColor)
                    binding.ivPublicCheck.gone()
                    binding.ivPrivateCheck.visible()
                    binding.ivPartialCheck.gone()
                }
            }
        }
    }

    /**
     * 초기화 작업 수행
     */
    private fun initObserver() {
        // Only OpenType actions concern this picker; every other bottom-sheet action is ignored
        // here.
        viewModel.bottomSheetAction.observeNonNull(fragment.viewLifecycleOwner) {
            when (it) {
                is ShortClipBottomSheetAction.OpenType -> setDialogVisibility(it.visibility)
                else -> {}
            }
        }

        // The items follow the clip's default types, not the last tap, so a selection shows only
        // once shortClipInfo emits again.
        viewModel.shortClipInfo.observeNonNull(fragment.viewLifecycleOwner) {
            changeOpenTypeItemStatus(
                openType = it.defaultOpenType,
                exposeType = it.defaultExposeType
            )
            // Each new clip info also asks the view model to close the picker.
            viewModel.setOpenTypeDialogVisibility(false)
        }
    }

    /**
     * 초기화 작업 수행
     */
    private fun initView() {
        // 전체공개
        layoutPublic.setOnClickListener {
            // Reports the click event before passing the choice to the view model; the partial
            // item reports no such event.
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_OPENOK)
            viewModel.setOpenType(ShortClipOpenType.PUBLIC)
        }

        // 비공개
        layoutPrivate.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_OPENX)
            viewModel.setOpenType(ShortClipOpenType.PRIVATE)
        }

        // 부분공개
        binding.layoutItemPartialOpen.setOnClickListener {
            viewModel.setOpenType(ShortClipOpenType.PARTIAL_OPEN)
        }

        // When the option container gains focus, the view model is asked to close the picker.
        layoutShortClipOpenType.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                viewModel.setOpenTypeDialogVisibility(false)
            }
        }

        // The animation helper is called with null, and its block leaves the dialog layout visible
        // and the option container gone.
        layoutOpenTypeDialog.viewAnimateTranslationY(null) {
            layoutOpenTypeDialog.visible()
            layoutShortClipOpenType.gone()
        }
    }

    /**
     * The option container is made visible before the open animation so the dialog appears inside
     * it. On close, the block given to the animation hides the container again and leaves the
     * dialog layout visible for the next opening.
     */
    private fun setDialogVisibility(shown: Boolean) {
        if (shown) {
            layoutShortClipOpenType.visible()
            layoutOpenTypeDialog.viewAnimateTranslationY(true)
        } else {
            layoutOpenTypeDialog.viewAnimateTranslationY(false) {
                layoutOpenTypeDialog.visible()
                layoutShortClipOpenType.gone()
            }
        }
    }
}
