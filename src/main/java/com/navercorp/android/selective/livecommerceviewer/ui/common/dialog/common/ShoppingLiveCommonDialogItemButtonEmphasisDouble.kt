/*
 * Builds the two-button dialog row whose positive button can have its own background, text color
 * and leading icon, on top of the text, click and visibility rules inherited from
 * ShoppingLiveCommonDialogItemButtonDouble. The constructor stores the background and text color
 * once. The icon and its padding arrive later through setDrawableResources, so that call has to
 * come before bindView for the icon to appear. bindView fills confirmText and buttonFrame for the
 * positive side and cancelText for the negative side, toggles the two spacers, and then marks both
 * texts as buttons for accessibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate

// 두 개의 버튼 중 positive 버튼에 배경/텍스트 색 강조를 적용할 수 있는 다이얼로그 버튼
open class ShoppingLiveCommonDialogItemButtonEmphasisDouble(
    dialog: ShoppingLiveCommonDialog? = null,
    positiveButtonText: String? = null,
    negativeButtonText: String? = null,
    onClickNegativeButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null,
    onClickPositiveButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null,
    isNegativeOnly: Boolean = false,
    @DrawableRes positiveButtonBackgroundResId: Int?= null,
    @ColorRes positiveButtonTextColorRes: Int? = null,
) : ShoppingLiveCommonDialogItemButtonDouble(
    dialog,
    positiveButtonText,
    negativeButtonText,
    onClickNegativeButton,
    onClickPositiveButton,
    isNegativeOnly
) {
    /**
     * A null value for either field means bindView skips the matching call and the layout's own
     * background or text color stays.
     */
    private val backgroundResId: Int?
    private val textColorResId: Int?
    @DrawableRes
    private var drawableResId: Int? = null
    /**
     * Icon and padding only take effect as a pair; for example, setDrawableResources(icon, null)
     * leaves the positive text without an icon.
     */
    private var drawablePaddingDp: Int? = null

    init {
        backgroundResId = positiveButtonBackgroundResId
        textColorResId = positiveButtonTextColorRes
    }

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_button_emphasis_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding.bind(rootView)
        with(binding.confirmText) {
            // positive 버튼 drawable 설정
            val drawableResId = this@ShoppingLiveCommonDialogItemButtonEmphasisDouble.drawableResId
            // The values are copied into locals because the mutable properties cannot be
            // smart-cast after the null check below.
            val drawablePaddingDp = this@ShoppingLiveCommonDialogItemButtonEmphasisDouble.drawablePaddingDp
            if (drawableResId != null && drawablePaddingDp != null) {
                // The icon goes on the left side only, and 0 clears the top, right and bottom
                // drawables.
                this.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)
                // Padding is stored in dp and converted to pixels here, so a value of 8 means 8 dp
                // on any screen density.
                this.compoundDrawablePadding = drawablePaddingDp.dpIntToPx()
            }

            // positive 버튼 표시 여부
            applyVisibleIfSet(isPositiveButtonVisible())

            // positive 버튼 텍스트 설정
            text = getPositiveButtonText()

            // The text color is overridden only when one was passed to the constructor.
            textColorResId?.let { this.setTextColorRes(it) }

            // positive 버튼 클릭 이벤트
            binding.buttonFrame.apply {
                // The click is attached to the whole frame rather than the text, and the frame
                // view is what handlePositiveClick receives.
                this.setClickWithLocation {
                    handlePositiveClick(this, it)
                }

                // positive 버튼 배경 설정
                this@ShoppingLiveCommonDialogItemButtonEmphasisDouble.backgroundResId?.let {
                    this.setBackgroundResource(it)
                }
            }
        }

        // negative 버튼 표시 여부
        binding.cancelText.apply {
            // The negative text follows hasNegativeButton, independently of the positive side's
            // visibility.
            applyVisibleIfSet(hasNegativeButton())

            // negative 버튼 텍스트 설정
            text = negativeButtonText

            // negative 버튼 클릭 이벤트
            this.setClickWithLocation {
                handleNegativeClick(this, it)
            }
        }

        // Both spacers follow the same isButtonPaddingEnabled flag, so they are shown or hidden
        // together.
        binding.spaceTop.applyVisibleIfSet(this.isButtonPaddingEnabled())
        binding.spaceBottom.applyVisibleIfSet(this.isButtonPaddingEnabled())
        
        setAccessibilityDelegates(binding)
    }
    
    private fun setAccessibilityDelegates(binding: LayoutDialogCommonButtonEmphasisShoppingLiveViewerBinding) {
        binding.confirmText.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON)
        binding.cancelText.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON)
    }

    /**
     * This only updates fields. A view that is already bound does not change until bindView runs
     * again.
     */
    fun setDrawableResources(@DrawableRes drawableResId: Int?, drawablePaddingDp: Int?) {
        this.drawableResId = drawableResId
        this.drawablePaddingDp = drawablePaddingDp
    }

}
