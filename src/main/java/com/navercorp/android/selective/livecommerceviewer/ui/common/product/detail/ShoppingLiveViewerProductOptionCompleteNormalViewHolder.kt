/*
 * Fills a full selected-option row with its display name, quantity field, total price and an
 * optional delete icon. It sends user edits back through callbacks supplied by the adapter. Minus
 * and plus taps, and the quantity field losing focus, all call the quantity-change callback with
 * the option's id list and a new quantity. The delete icon calls the remove callback with the same
 * id list. Every listener captures the data passed to the latest bind, so each bind replaces the
 * previous row's handlers rather than adding to them.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailCompleteOptionNormalBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.filterAlphanumeric
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatThousands
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hideKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.extension.onClickIfKeyboardHidden
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

class ShoppingLiveViewerProductOptionCompleteNormalViewHolder(
    private val binding: LayoutLiveViewerProductDetailCompleteOptionNormalBinding
) : ShoppingLiveViewerProductOptionCompleteViewHolder(binding) {

    override fun bind(
        data: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((List<Long>) -> Unit)?,
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)?,
    ) {
        bindOptionText(data)
        bindRemoveButton(data)
        bindListeners(changeCompleteOptionQuantityAction, data, removeCompleteOptionAction)
    }

    /**
     * The option name goes into priceText and the formatted total price into quantityText. The
     * price comes from getTotalPriceByItemType on the bound data.
     */
    private fun bindOptionText(data: ShoppingLiveProductOptionCompleteInfo) = with(binding) {
        val totalPrice = data.getTotalPriceByItemType()
        priceText.transformationMethod = WordBreakTransformationMethod
        priceText.text = data.getDisplayOptionName()
        // "%,d" adds grouping separators, so 1200 shows as "1,200" in locales that use commas. The
        // focus handler filters the text before parsing it back.
        optionInput.setText(String.format("%,d", data.quantity))
        quantityText.text = ResourceUtils.getFormattedString(R.string.shopping_live_viewer_price_format, totalPrice.formatThousands())
    }

    private fun bindRemoveButton(data: ShoppingLiveProductOptionCompleteInfo) = with(binding) {
        // The delete icon is shown only when the option is marked removable.
        deleteIcon.applyVisibleIfSet(data.isRemovable)
    }

    private fun bindListeners(
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)?,
        data: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((List<Long>) -> Unit)?,
    ) = with(binding) {
        optionInput.setOnFocusChangeListener { _, hasFocus ->
            onQuantityFocusChanged(changeCompleteOptionQuantityAction, data, hasFocus)
        }
        optionInput.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
        minusIcon.onClickIfKeyboardHidden {
            // Quantities are not clamped here: a quantity of 1 sends 0 and 5 sends 4. Any limit is
            // left to the callback.
            changeCompleteOptionQuantityAction?.invoke(data.optionId, data.quantity - 1)
        }
        plusIcon.onClickIfKeyboardHidden {
            changeCompleteOptionQuantityAction?.invoke(data.optionId, data.quantity + 1)
        }
        // Removal passes the whole optionId list, the same ids used for quantity changes.
        deleteIcon.onClickIfKeyboardHidden {
            removeCompleteOptionAction?.invoke(data.optionId)
        }
    }

    private fun onEditorAction(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the Done action is consumed. Returning false for other actions leaves them to the
        // default TextView handling.
        return when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                binding.optionInput.hideKeyboard()
                true
            }

            else -> false
        }
    }

    private fun onQuantityFocusChanged(
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)?,
        data: ShoppingLiveProductOptionCompleteInfo,
        hasFocus: Boolean,
    ) {
        // Quantity is committed only when focus leaves the field, not while the user is typing.
        if (hasFocus) return
        try {
            // A null or empty text, or a filtered result that isn't a valid Int, becomes null from
            // toIntOrNull. In that case quantity 0 is sent to the callback.
            val quantity = binding.optionInput.text?.toString()
                .filterAlphanumeric()
                .toIntOrNull() ?: 0
            changeCompleteOptionQuantityAction?.invoke(
                data.optionId,
                quantity
            )
        } catch (e: NumberFormatException) {
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > bindingListener > input:${binding.optionInput.text} is not Number",
                e
            )
        }
    }

    companion object {
        private val TAG = ShoppingLiveViewerProductOptionCompleteNormalViewHolder::class.java.simpleName
    }
}
