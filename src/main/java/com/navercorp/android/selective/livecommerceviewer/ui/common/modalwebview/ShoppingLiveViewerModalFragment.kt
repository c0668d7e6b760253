package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import androidx.fragment.app.FragmentManager

import com.navercorp.android.selective.livecommerceviewer.data.common.model.convertToModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback

internal fun FragmentManager.openModalFragment(
    requestInfo: ShoppingLiveViewerModalWebViewRequestInfo,
    modalCallback: IShoppingLiveViewerModalCallback? = null,
    modalChildFragment: IShoppingLiveViewerModalChildFragment? = null
): ShoppingLiveViewerModalFragment {
    // Callback, display info and child are all set before show, so they are in place when the
    // dialog builds its content.
    val modalFragment = ShoppingLiveViewerModalFragment()
    modalFragment.setCallback(modalCallback)
    modalFragment.setDisplayInfo(requestInfo.convertToModalDisplayInfo())
    modalFragment.setChildFragment(modalChildFragment)

    modalChildFragment?.setModalParentFragment2(modalFragment)

    // A fixed tag, so the shown modal can later be found by that tag.
    modalFragment.show(this, ShoppingLiveViewerModalFragment.getTag())
    return modalFragment
}
