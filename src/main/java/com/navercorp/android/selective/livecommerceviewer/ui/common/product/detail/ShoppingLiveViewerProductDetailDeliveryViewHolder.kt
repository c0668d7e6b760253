/*
 * Fills one product-detail delivery row in a RecyclerView with purchase quantity, delivery fee,
 * fee condition, regional fee and installation fee views. bind copies the item's two nullable
 * results into fields, then sets visibility and text from them and registers the fee dropdown
 * click. A click on the dropdown opens a popup, and choosing an option updates isPrepaid, rewrites
 * the dropdown text, reports the choice through the constructor callback and closes the popup.
 * isPrepaid is never reset by bind, so a rebound holder keeps the last choice.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLivePopupWindow
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailDeliveryInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailPurchaseQuantityInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.deliveryFeeConditionDescText
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getDropboxValueText
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getTvDeliveryFeeValueText
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.tvRegionalDeliveryAreaFeeDescText
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isDeliveryFeeConditionVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isDeliveryFeeDropboxValueVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isDeliveryFeeValueVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isDifferentialDeliveryFeeByAreaVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isInstallationFeeVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isRegionalDeliveryAreaFeeVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isRegionalDeliveryAreaVisible
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.optionDisplayText
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isVisible
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDeliveryBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.onClickIfKeyboardHidden
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

internal class ShoppingLiveViewerProductDetailDeliveryViewHolder(
    private val binding: LayoutLiveViewerProductDeliveryBinding,
    private val onChangeDeliveryFeePayTypeIsPrepaidAction: (Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        val TAG: String = ShoppingLiveViewerProductDetailDeliveryViewHolder::class.java.simpleName
    }

    /**
     * Kept after bind returns because showPopupMenu and onClickDeliveryFeeDropbox read it when the
     * user taps, long after binding.
     */
    private var deliveryInfoResult: ShoppingLiveProductDetailDeliveryInfoResult? = null
    private var purchaseQuantityInfoResult: ShoppingLiveProductDetailPurchaseQuantityInfoResult? =
        null
    /**
     * Starts as true and is changed only by a popup choice, so it also sets the dropdown text on
     * later binds of this holder.
     */
    private var isPrepaid: Boolean = true

    /**
     * Passed as a function reference to the popup, which supplies itself and the chosen flag. The
     * field is stored before the callback runs, so a rebind triggered by the callback already sees
     * the new value. A null popup only skips the dismiss.
     */
    private fun onClickDeliveryFeeDropbox(popupWindow: PopupWindow?, isPrepaid: Boolean) {
        this.isPrepaid = isPrepaid
        with(binding) {
            tvDeliveryFeeDropboxValue.text = deliveryInfoResult.getDropboxValueText(isPrepaid)
        }
        onChangeDeliveryFeePayTypeIsPrepaidAction(isPrepaid)
        popupWindow?.dismiss()
    }

    /**
     * Most getters here take the nullable result directly as receiver, so a missing result reaches
     * them as null instead of skipping the assignment.
     */
    private fun LayoutLiveViewerProductDeliveryBinding.bindDeliveryInfoText() {
        tvPurchaseQuantityValue.text = purchaseQuantityInfoResult.optionDisplayText
        tvDeliveryFeeValue.text = deliveryInfoResult.getTvDeliveryFeeValueText()
        tvDeliveryFeeDropboxValue.text = deliveryInfoResult.getDropboxValueText(isPrepaid)
        tvDeliveryFeeConditionDesc.text = deliveryInfoResult.deliveryFeeConditionDescText
        tvRegionalDeliveryAreaFeeDesc.text = deliveryInfoResult.tvRegionalDeliveryAreaFeeDescText
        // With no delivery info this safe call sets the text to null.
        tvDifferentialDeliveryFeeByArea.text = deliveryInfoResult?.differentialFeeByArea
    }

    /**
     * A new popup is built on each tap from the current isPrepaid and delivery result, and it is
     * anchored to the dropdown text view.
     */
    private fun showPopupMenu() {
        val deliveryFeeDropbox = ShoppingLivePopupWindow.DeliveryFeeDropbox(
            isPrepaid,
            deliveryInfoResult,
            ::onClickDeliveryFeeDropbox
        )
        deliveryFeeDropbox.showPopupWindow(binding.tvDeliveryFeeDropboxValue)
    }

    /**
     * Registered on every bind. The lambda reads the fields at tap time, so it always uses the
     * most recently bound delivery result.
     */
    private fun LayoutLiveViewerProductDeliveryBinding.initClickListeners() {
        tvDeliveryFeeDropboxValue.onClickIfKeyboardHidden {
            showPopupMenu()
        }
    }

    private fun LayoutLiveViewerProductDeliveryBinding.bindVisibility() {
        groupPurchaseQuantity.applyVisibleIfSet(purchaseQuantityInfoResult.isVisible())
        // The fee label depends only on whether delivery info exists, while the rows below use the
        // result's own visibility rules.
        tvDeliveryFee.applyVisibleIfSet(deliveryInfoResult != null)
        tvDeliveryFeeValue.applyVisibleIfSet(deliveryInfoResult.isDeliveryFeeValueVisible)
        tvDeliveryFeeDropboxValue.applyVisibleIfSet(deliveryInfoResult.isDeliveryFeeDropboxValueVisible)
        groupDeliveryFeeCondition.applyVisibleIfSet(deliveryInfoResult.isDeliveryFeeConditionVisible)
        tvRegionalDeliveryAreaFeeDesc.applyVisibleIfSet(deliveryInfoResult.isRegionalDeliveryAreaFeeVisible)
        tvDifferentialDeliveryFeeByArea.applyVisibleIfSet(deliveryInfoResult.isDifferentialDeliveryFeeByAreaVisible)
        tvRegionalDeliveryAreaFee.applyVisibleIfSet(deliveryInfoResult.isRegionalDeliveryAreaVisible)
        groupInstallationFee.applyVisibleIfSet(deliveryInfoResult.isInstallationFeeVisible)
    }

    fun bind(item: ShoppingLiveViewerProductDetailDeliveryInfo) {
        // Missing results are only logged. Binding still goes ahead, and the null-tolerant getters
        // and visibility flags handle the gaps.
        if (item.purchaseQuantityInfoResult == null || item.productDeliveryInfoResult == null) {
            Logger.debugLog(
                TAG,
                "ShoppingLiveViewerProductDetailDeliveryViewHolder > bind > purchaseQuantityInfoResult = ${item.purchaseQuantityInfoResult}, productDeliveryInfoResult = ${item.productDeliveryInfoResult}"
            )
        }
        purchaseQuantityInfoResult = item.purchaseQuantityInfoResult
        deliveryInfoResult = item.productDeliveryInfoResult
        with(binding) {
            bindVisibility()
            bindDeliveryInfoText()
            initClickListeners()
        }
        // Only deliveryInfoResult and isPrepaid are read after bind, by the click and popup paths,
        // so the quantity result is dropped here.
        purchaseQuantityInfoResult = null
    }
}
