/*
 * Shows and edits the quantity of one completed product option. bind writes the quantity into the
 * input field, then attaches listeners that report a new quantity, together with the option's id
 * list, through changeCompleteOptionQuantityAction. Typed text is committed when the field loses
 * focus, and the minus and plus icons step the bound quantity by one. The holder keeps no state of
 * its own beyond the binding, so each callback works from the data object captured at the last
 * bind.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.view.View
import android.view.inputmethod.EditorInfo

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailCompleteOptionSimpleBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.filterAlphanumeric
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hideKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.extension.onClickIfKeyboardHidden
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

class ShoppingLiveViewerProductDetailOptionCompleteSimpleViewHolder(
    private val binding: LayoutLiveViewerProductDetailCompleteOptionSimpleBinding,
) : ShoppingLiveViewerProductOptionCompleteViewHolder(binding) {

    companion object {
        private val TAG: String = ShoppingLiveViewerProductDetailOptionCompleteSimpleViewHolder::class.java.simpleName
    }

    private fun setQuantityText(data: ShoppingLiveProductOptionCompleteInfo) {
        // The %,d pattern adds the default locale's grouping separators, so a quantity of 1234
        // shows as "1,234" in an English locale.
        binding.optionInput.setText(String.format("%,d", data.quantity))
    }

    private fun bindListeners(
        changeCompleteOptionQuantityAction: ((optionId: List<Long>, quantity: Int) -> Unit)?,
        data: ShoppingLiveProductOptionCompleteInfo
    ) {
        // Committing on focus loss rather than on each keystroke means a partly typed number is
        // reported only once. Text that does not parse to an Int after filterAlphanumeric is sent
        // as 0.
        binding.optionInput.onFocusChangeListener = View.OnFocusChangeListener { _, isFocused ->
            if (!isFocused) {
                try {
                    val quantity = binding.optionInput.text?.toString().filterAlphanumeric().toIntOrNull() ?: 0
                    changeCompleteOptionQuantityAction?.invoke(data.optionId, quantity)
                } catch (e: NumberFormatException) {
                    ShoppingLiveViewerLogger.e(TAG, "$TAG > bindingListener > input:${binding.optionInput.text} is not Number", e)
                }
            }
        }

        binding.optionInput.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            // Only the done action is consumed. Returning false for any other action leaves it to
            // the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                handled = true
                binding.optionInput.hideKeyboard()
            }
            handled
        }

        // Both icons step from the bound quantity, not from the field's text, and pass the result
        // on unclamped: with a quantity of 3, minus sends 2 and plus sends 4.
        binding.minusIcon.onClickIfKeyboardHidden {
            changeCompleteOptionQuantityAction?.invoke(data.optionId, data.quantity - 1)
        }
        binding.plusIcon.onClickIfKeyboardHidden {
            changeCompleteOptionQuantityAction?.invoke(data.optionId, data.quantity + 1)
        }
    }

    override fun bind(
        data: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((optionId: List<Long>) -> Unit)?,
        changeCompleteOptionQuantityAction: ((optionId: List<Long>, quantity: Int) -> Unit)?
    ) {
        setQuantityText(data)
        bindListeners(changeCompleteOptionQuantityAction, data)
    }
}
