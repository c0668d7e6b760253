/*
 * Declares what a fragment shown inside the modal must provide: itself, its content view and a
 * link to the modal parent, plus header-style hooks. The hooks and canHandleBackPress have
 * defaults, and a false back-press answer lets the dialog dismiss.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.view.View

import androidx.fragment.app.Fragment

/**
 *  Modal에서 띄워지는 Fragment에서 구현해야하는 interface
 */
internal interface IShoppingLiveViewerModalChildFragment {
    fun getChildFragment(): Fragment
    fun getContentView(): View

    fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?)
    fun applyHeaderStyle(modalStyle: ShoppingLiveViewerModalWebViewHeaderType) {}
    fun resetHeaderStyle(modalStyle: ShoppingLiveViewerModalWebViewHeaderType) {}
    fun updateHeaderStyle(modalStyle: ShoppingLiveViewerModalWebViewHeaderType) {}
    fun setHeaderStyle(modalStyle: ShoppingLiveViewerModalWebViewHeaderType) {}

    /**
     * 뒤로가기 처리 가능상태 여부
     */
    fun canHandleBackPress() = false

}
