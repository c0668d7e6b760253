package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.content.Context
import android.util.AttributeSet
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerCommonWebView
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerCommonWebViewAction

/**
 * The web view of a modal: the common web view, which also reports each url it loads to the modal's
 * view model (title type and login check) and keeps the modal fragment around it.
 */
class ShoppingLiveViewerModalWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShoppingLiveViewerCommonWebView(context, attrs, defStyleAttr) {

    private var modalParentFragment: IShoppingLiveViewerModalFragment? = null

    private var viewModel: ShoppingLiveViewerModalWebViewViewModel? = null

    fun setWebViewAction(action: ShoppingLiveViewerCommonWebViewAction) {
        attachListener(action)
    }

    internal fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?) {
        this.modalParentFragment = modalParentFragment
    }

    internal fun setViewModel(viewModel: ShoppingLiveViewerModalWebViewViewModel) {
        this.viewModel = viewModel
    }

    fun loadUrl(url: String) {
        loadUrl2(url)
    }

    /**
     * Every url the page moves to is published to the view model with the page title and whether the
     * current web view can go back; the url itself is left to the web view.
     */
    override fun handleCustomUrl(url: String): Boolean {
        viewModel?.let {
            it.setTitle(currentWebView?.title)
            it.publishUrl(url)
            it.publishCanGoBack(canGoBack2())
        }
        return false
    }
}
