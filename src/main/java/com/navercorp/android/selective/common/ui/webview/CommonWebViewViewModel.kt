/*
 * Keeps a fragment action in a ViewModel, so it outlives configuration changes, until
 * clearFragmentAction nulls it.
 */
package com.navercorp.android.selective.common.ui.webview

import androidx.lifecycle.ViewModel

class CommonWebViewViewModel : ViewModel() {

    var fragmentAction: CommonWebViewFragment.CommonWebViewFragmentAction? = null

    fun clearFragmentAction() {
        fragmentAction = null
    }
}
