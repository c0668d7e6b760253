/*
 * Hooks the host gives the modal web view: the host supplies the child fragment manager and a
 * layout id, and every event callback defaults to doing nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider

import androidx.fragment.app.FragmentManager

interface IShoppingLiveViewerModalCallback {
    val viewerChildFragmentManager: FragmentManager?
    val fragmentLayoutId: Int

    fun onChangLive(url: String) { }
    fun onReceiveDataFromWeb(json: String) { }

    fun onWebModalShowStart() { }
    fun onWebModalShowEnd() { }
    fun onWebModalHideStart() { }
    fun onWebModalHideEnd() { }
    fun onWebViewActivityOpened() { }
}
