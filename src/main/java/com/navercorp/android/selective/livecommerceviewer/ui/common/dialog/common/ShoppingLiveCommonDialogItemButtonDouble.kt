/*
 * Builds the dialog's button row: a positive and a negative button, a top divider and two padding
 * spaces, each shown or hidden from constructor values and setters. Clicks go through the held
 * dialog: the matching callback gets the view, the dialog and the area position array, and then
 * the dialog is dismissed, always for the negative button and for the positive one only when its
 * dismiss flag is true. The dialog may be supplied later through setDialog; while it is null,
 * clicks do nothing. bindView reads the flags once, so setters must run before it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonButtonShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate

open class ShoppingLiveCommonDialogItemButtonDouble(
    private var dialog: ShoppingLiveCommonDialog? = null,
    internal val positiveButtonText: String? = null,
    internal val negativeButtonText: String? = null,
    private val onClickNegativeButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null,
    private val onClickPositiveButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null,
    private val isNegativeOnly: Boolean = false,
    private val isDismissDialogPositiveButton: Boolean = true
) : IShoppingLiveCommonDialogItem {
    /**
     * Defaults to true, so the divider shows unless setTopBorderVisible(false) or
     * setTopBorderFlag(false) runs before binding.
     */
    private var isTopBorderVisible: Boolean = true

    /**
     * Defaults to false, so both spaces stay hidden unless setButtonPadding or
     * setButtonPaddingEnabled turns it on before binding.
     */
    private var isButtonPadding: Boolean = false

    protected fun getNegativeButtonText(): String? = negativeButtonText

    /**
     * Both click handlers act only through a non-null dialog, so this must be set before any click
     * for callbacks or dismissal to happen.
     */
    fun setDialog(dialog: ShoppingLiveCommonDialog) {
        this.dialog = dialog
    }

    fun setTopBorderVisible(isVisible: Boolean) {
        this.isTopBorderVisible = isVisible
    }

    protected fun setButtonPadding(isButtonPadding: Boolean) {
        this.isButtonPadding = isButtonPadding
    }

    fun setButtonPaddingEnabled(isVisible: Boolean) {
        this.isButtonPadding = isVisible
    }

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_button_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonButtonShoppingLiveViewerBinding.bind(rootView)
        binding.tvPositiveBtn.apply {
            // Hidden only when isNegativeOnly is true; its text still falls back to the default
            // resource string.
            applyVisibleIfSet(isPositiveButtonVisible())
            text = getPositiveButtonText()
            setClickWithLocation { areaPosition ->
                handlePositiveClick(this, areaPosition)
            }
        }

        binding.tvNegativeBtn.apply {
            // Shown only for negative text that is neither null nor blank; unlike the positive
            // button, there is no default text.
            applyVisibleIfSet(hasNegativeButton())
            text = getNegativeButtonText()
            setClickWithLocation { areaPosition ->
                handleNegativeClick(this, areaPosition)
            }
        }

        // These read the flags at bind time, so later setter calls do not change a view that is
        // already bound.
        binding.divider.applyVisibleIfSet(isTopBorderShown())
        binding.firstSpace.applyVisibleIfSet(isButtonPaddingEnabled())
        binding.secondSpace.applyVisibleIfSet(isButtonPaddingEnabled())
        applyAccessibilityDelegates(binding)
    }


    private fun applyAccessibilityDelegates(binding: LayoutDialogCommonButtonShoppingLiveViewerBinding) {
        binding.tvPositiveBtn.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON)
        binding.tvNegativeBtn.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON)
    }

    protected fun isPositiveButtonVisible(): Boolean = !isNegativeOnly

    protected fun isTopBorderShown(): Boolean = isTopBorderVisible

    protected fun isTopBorderVisible(): Boolean = isTopBorderVisible

    protected fun isNegativeOnlyFlag(): Boolean = isNegativeOnly

    protected fun hasNegativeButton(): Boolean = !negativeButtonText.isNullOrBlank()

    protected fun isDismissOnPositiveClick(): Boolean = isDismissDialogPositiveButton

    protected fun isButtonPaddingEnabled(): Boolean = isButtonPadding

    protected fun setTopBorderFlag(value: Boolean) {
        isTopBorderVisible = value
    }

    /**
     * Runs the positive callback first, then dismisses only if isDismissDialogPositiveButton is
     * true, so the callback runs before this method dismisses the dialog.
     */
    protected fun handlePositiveClick(view: View, areaPosition: IntArray) {
        dialog?.apply {
            onClickPositiveButton?.invoke(view, this, areaPosition)
            if (isDismissOnPositiveClick()) {
                dismissAllowingStateLoss()
            }
        }
    }

    // Falls back to the default resource text when no positive text is given
    protected fun getPositiveButtonText(): String =
        positiveButtonText?.takeIf { it.isNotBlank() }
            ?: ResourceUtils.getStringResource(R.string.shopping_live_viewer_dialog_positive_default)

    /**
     * Dismisses after the callback in every case, even when no negative callback was given.
     */
    protected fun handleNegativeClick(view: View, areaPosition: IntArray) {
        dialog?.apply {
            onClickNegativeButton?.invoke(view, this, areaPosition)
            dismissAllowingStateLoss()
        }
    }

    protected fun getOnClickPositiveButton(): ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? =
        onClickPositiveButton

    protected fun getOnClickNegativeButton(): ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? =
        onClickNegativeButton
}
