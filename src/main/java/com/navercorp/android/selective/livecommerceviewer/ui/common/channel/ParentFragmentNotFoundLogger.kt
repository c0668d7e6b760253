/*
 * Logs an error when a parent fragment lookup fails. The message names the calling fragment's
 * class and the pager fragment class that was expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment

class ParentFragmentNotFoundLogger(
    private val fragment: Fragment,
) : () -> Unit {

    override fun invoke() {
        // A new NullPointerException is created and passed to the logger; it is not thrown.
        ShoppingLiveViewerLogger.e(
            "FragmentExtension",
            "findParentFragment > can not find [" +
                fragment.javaClass.simpleName + " ==> " +
                ShoppingLiveViewerPagerFragment::class.java.simpleName +
                "]",
            NullPointerException("findParentFragment"),
        )
    }
}
