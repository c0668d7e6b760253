/*
 * Base for screens nested inside an add-product parent fragment: nearly every navigation method
 * forwards to that parent, which does the actual fragment switching. The parent is looked up on
 * each call rather than stored, so the methods work only while this fragment is attached as its
 * child. Subclasses also get a helper that reads a URL from the clipboard, a shared long toast,
 * and a transparent status bar.
 */
package com.navercorp.android.selective.live.ui.addproduct

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Toast
import com.navercorp.android.selective.common.model.FragmentTransactionType
import com.navercorp.android.selective.common.tools.extension.isUrl
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveToastUtils

abstract class BaseProductFragment : BaseFragment() {
    /**
     * Safe cast, so this is null when the parent is missing or of another type; every forwarding
     * method then silently does nothing.
     */
    protected val addProductFragment: AddProductFragment?
        get() = parentFragment as? AddProductFragment

    fun finishAddProduct() {
        addProductFragment?.finish()
    }

    fun cancelAddProduct() {
        addProductFragment?.cancelAddProduct()
    }

    fun showWebViewFragment(linkUrl: String, fragmentTransactionType: FragmentTransactionType = FragmentTransactionType.REPLACE) {
        addProductFragment?.showWebViewFragment(linkUrl, fragmentTransactionType)
    }

    fun showSmartConnectStoreWebViewFragment(linkUrl: String) {
        // Without an attached activity the login check cannot run, so the request is dropped.
        val activity = activity ?: return
        // The web view is opened only inside the callback, i.e. after the store login check allows
        // it.
        LiveConfigManager.checkSmartStoreLoginAndAlertIfNeed(activity) {
            addProductFragment?.showSmartStoreConnectWebViewFragment(linkUrl)
        }
    }

    fun showSmartStoreFragment() {
        addProductFragment?.showSmartStoreFragment()
    }

    fun showWebProductFragment(url: String) {
        addProductFragment?.showWebProductFragment(url)
    }

    fun showProductSearchResultFragment(searchKeyword: String) {
        addProductFragment?.showProductSearchResultFragment(searchKeyword)
    }

    /**
     * Empty default opens the history screen with no prefilled keyword.
     */
    fun showProductSearchHistoryFragment(searchKeyword: String = "") {
        addProductFragment?.showProductSearchHistoryFragment(searchKeyword)
    }

    fun showProductAddHistoryFragment() {
        addProductFragment?.showProductAddHistoryFragment()
    }

    fun showHealthFoodOverSeasShippingProductToast() {
        LiveToastUtils.showFullSize(
            message = R.string.live_health_food_over_seas_shipping_product_toast_message,
            position = LiveToastUtils.Position.BOTTOM,
            margin = R.dimen.live_health_food_over_seas_shipping_product_toast_bottom_margin,
            duration = Toast.LENGTH_LONG,
            textGravity = Gravity.START,
        )
    }

    fun popBackStack() {
        // Pops the parent's child back stack, where these sibling screens live, not this
        // fragment's own.
        addProductFragment?.childFragmentManager?.popBackStack()
    }

    val recentCopiedUrl: String?
        get() {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clipDescription: ClipDescription? = clipboard.primaryClipDescription
            val hasText = clipboard.hasPrimaryClip()
            if (hasText) {
                // Only plain-text clips are considered; any other MIME type falls through to null.
                if (clipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true) {
                    val clipData = clipboard.primaryClip ?: return null
                    // An empty clip would make itemCount - 1 negative, so it is rejected first.
                    if (clipData.itemCount == 0) {
                        return null
                    }
                    // Takes the last item: with itemCount 2 it reads index 1; an item without text
                    // becomes an empty string before the URL check.
                    val recentCopiedUrl = clipData.getItemAt(clipData.itemCount - 1).text?.toString() ?: ""
                    if (recentCopiedUrl.isUrl()) {
                        return recentCopiedUrl
                    }
                }
            }
            return null
        }

    /**
     * Every subclass draws under a transparent status bar.
     */
    override val statusBarColor: Int get() {
        return Color.TRANSPARENT
    }

    /**
     * Returns false so the base class does not restore the status bar when this screen stops.
     */
    override fun restoreStatusBarWhenOnStop(): Boolean {
        return false
    }
}
