/*
 * Base fragment for the viewer screens: it reads a request info object from its arguments and
 * checks its start URL. If isNullOrTrue holds for that check, it logs the request and shows a
 * service error dialog that closes the hosting root activity. Subclasses can override the request
 * info property and the back-press hook.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.base

import androidx.fragment.app.Fragment

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveViewerCommonDialogHelper

internal open class ShoppingLiveViewerBaseFragment : Fragment() {
    companion object {
        private val TAG: String = ShoppingLiveViewerBaseFragment::class.java.simpleName
    }

    open var requestInfo: ShoppingLiveViewerRequestInfo? = null

    /**
     * Does nothing when the fragment is detached or hosted by another activity type, because the
     * safe cast yields null.
     */
    fun finishRootActivity() {
        (activity as? ShoppingLiveViewerRootActivity)?.finish()
    }

    /**
     * Defaults to false; subclasses override it to report that they consumed the back press.
     */
    open fun isBackPressHandled(): Boolean {
        return false
    }

    fun loadRequestInfo() {
        // Missing arguments, a missing key or a value of another type all leave requestInfo null,
        // which also makes the safe call below null.
        requestInfo = arguments?.get("liveViewerRequestInfo") as? ShoppingLiveViewerRequestInfo

        if (requestInfo?.isInvalidStartUrl().isNullOrTrue()) {
            ShoppingLiveViewerLogger.e(TAG, "$TAG > initViewerRequestInfo > ${requestInfo?.getViewerInfoString()}")
            // Both dialog callbacks finish the root activity, so any way of leaving the dialog
            // ends the viewer.
            ShoppingLiveViewerCommonDialogHelper.showErrorDialog(
                childFragmentManager,
                ShoppingLiveViewerError.SERVICE_ERROR,
                {
                    finishRootActivity()
                },
                {
                    finishRootActivity()
                }
            )
        }
    }
}
