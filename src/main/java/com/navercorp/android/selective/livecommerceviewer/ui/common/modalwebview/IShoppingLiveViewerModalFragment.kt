/*
 * Lists what a child page can ask of its hosting modal: loading URLs, replacing header or content
 * views, dismissing, and toggling title, close button, sheet state and a logout flag. Members with
 * empty bodies are optional.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.view.View

import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveViewerWebModalTitleType

internal interface IShoppingLiveViewerModalFragment {
    fun loadUrl(url: String)
    fun loadFallbackUrl(url: String) {}
    fun setHeaderView(view: View?)
    fun updateContentView(view: View)
    fun dismissModal()
    fun setTitleEnabled(enable: Boolean) {}
    fun setTitleInfo(titleInfo: ShoppingLiveViewerWebModalTitleType) {}
    fun setCloseButtonEnabled(enable: Boolean) {}
    fun setModalState(state: Int) {}
    fun setNaverLogoutRequest(isNaverLogoutRequest: Boolean)

}
