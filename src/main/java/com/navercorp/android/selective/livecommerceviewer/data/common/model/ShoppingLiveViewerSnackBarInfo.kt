/*
 * Describes a snack bar's icon, title, message, action and bottom margin, then builds and shows it
 * through ShoppingLiveCommonSnackBar. Companion factory methods produce preset infos for alarm
 * changes, coupon failure and API, network or temporary errors, each error preset using the error
 * icon and an adjustable margin. Callers either pass a parent view directly or pass a fragment,
 * from which a parent is picked among a showing bottom sheet, the viewer root and the live snack
 * bar layout. A null parent shows nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getAddedChildFragmentManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.snackbar.ShoppingLiveCommonSnackBar

/**
 * Defaults give an empty title and message, the default icon and the SDK-configured bottom margin;
 * isPendingSnackBar only changes which parent the fragment overload picks.
 */
data class ShoppingLiveViewerSnackBarInfo(
    val title: String = "",
    var message: String = "",
    @DrawableRes val resId: Int = R.drawable.shopping_live_viewer_ic_snackbar_default,
    val marginBottomDp: Int = ShoppingLiveViewerSdkUiConfigsManager.snackBarMarginBottomDp,
    val actionText: String = "",
    val actionTextClick: ((selectedGifts: IntArray?) -> Unit)? = null,
    val isPendingSnackBar : Boolean = false
) {

    companion object {
        const val DEFAULT_MARGIN_BOTTOM_DP = 70

        fun showSnackBar(info: ShoppingLiveViewerSnackBarInfo, fragment: Fragment) {
            // The parent is resolved from the fragment's child fragments at call time, so the
            // result depends on what is currently on screen.
            showSnackBar(info, parentView = findSuitableParentView(fragment, info.isPendingSnackBar))
        }

        fun showSnackBar(info: ShoppingLiveViewerSnackBarInfo, parentView: View?, anchorView : View? = null) {
            // A null parent view makes this a no-op, for example when the fragment has no view and
            // both layout lookups return null.
            parentView?.let {
                ShoppingLiveCommonSnackBar.Builder(it).apply {
                    setIconRes(info.resId)
                    setTitle(info.title)
                    setDescription(info.message)
                    setAnchorView(anchorView)
                    setMarginDp(info.marginBottomDp)
                    setActionText(info.actionText)
                    setActionTextClick(info.actionTextClick)
                }.build().show()
            }
        }

        /**
         * Picks the view to attach the snack bar to: a showing bottom sheet dialog first,
         * otherwise the viewer root or the live snack bar parent layout.
         */
        private fun findSuitableParentView(fragment: Fragment, isPendingSnackBar: Boolean): View? {
            // Only the first added BottomSheetDialogFragment is considered, and a null child
            // manager leaves this null.
            val childFragment =
                fragment.getAddedChildFragmentManager()?.fragments?.filterIsInstance<BottomSheetDialogFragment>()
                    ?.firstOrNull()
            // Lazy, so the child fragments are only scanned when no bottom sheet was found; the
            // isAdded check comes first because childFragmentManager throws on a fragment that is
            // not attached.
            val isAnyChildFragmentVisible by lazy {
                if (fragment.isAdded) {
                    fragment.childFragmentManager.fragments.map { it.isVisible }.any { it }
                } else {
                    false
                }
            }

            // Both lookups are lazy, so only the branch the when takes searches the view tree.
            val layoutViewerRoot by lazy { fragment.view?.findViewById<View>(R.id.layoutViewerRoot) }
            val layoutSnackBarParentLive by lazy { fragment.view?.findViewById<View>(R.id.layoutSnackBarParentLive) }
            return when {
                // A bottom sheet whose dialog is not showing yields null instead of falling back,
                // so no snack bar appears in that case.
                childFragment != null -> if(childFragment.dialog?.isShowing.isTrue()) childFragment.view else null
                // Example: a visible child fragment with a non-pending info goes to the viewer
                // root; a pending info skips this branch and prefers the live snack bar parent,
                // using the root only when that id is not found.
                isAnyChildFragmentVisible && !isPendingSnackBar -> layoutViewerRoot
                else -> layoutSnackBarParentLive ?: layoutViewerRoot
            }
        }

        fun makeAlarmOffInfo(channelName: String? = null): ShoppingLiveViewerSnackBarInfo =
            ShoppingLiveViewerSdkUiConfigsManager.getAlarmOffSnackBarInfo(channelName)

        fun makeAlarmOnInfo(channelName: String? = null): ShoppingLiveViewerSnackBarInfo =
            ShoppingLiveViewerSdkUiConfigsManager.getAlarmOnSnackBarInfo(channelName)

        fun makeAllCouponIssuanceFailed(): ShoppingLiveViewerSnackBarInfo {
            return ShoppingLiveViewerSnackBarInfo(
                message = ResourceUtils.getStringResource(R.string.shopping_live_all_coupon_issuance_failed),
                resId = R.drawable.shopping_live_viewer_ic_snackbar_error
            )
        }

        fun makeApiErrorInfo(
            marginBottomDp: Int = ShoppingLiveViewerSdkUiConfigsManager.snackBarMarginBottomDp
        ): ShoppingLiveViewerSnackBarInfo {
            // Without any transport the connection message is used, otherwise the generic server
            // error message, both with the given margin.
            return if (NetworkCallbackHelper.isNoTransportOn()){
                makeNetworkErrorInfo(marginBottomDp)
            }else{
                makeTemporaryErrorInfo(marginBottomDp)
            }
        }

        fun makeNetworkErrorInfo(
            marginBottomDp: Int = ShoppingLiveViewerSdkUiConfigsManager.snackBarMarginBottomDp
        ): ShoppingLiveViewerSnackBarInfo {
            return ShoppingLiveViewerSnackBarInfo(
                message = ResourceUtils.getStringResource(R.string.shopping_live_viewer_error_connect),
                resId = R.drawable.shopping_live_viewer_ic_snackbar_error,
                marginBottomDp = marginBottomDp
            )
        }

        fun makeReportApiErrorInfo(
            error: RetrofitError,
            marginBottomDp: Int = ShoppingLiveViewerSdkUiConfigsManager.snackBarMarginBottomDp
        ): ShoppingLiveViewerSnackBarInfo {
            // Blind-report errors show the server's own message text; every other error falls
            // through to the network or temporary message.
            return if (error.isBlindReportApiError()) {
                ShoppingLiveViewerSnackBarInfo(
                    message = error.message,
                    resId = R.drawable.shopping_live_viewer_ic_snackbar_error,
                    marginBottomDp = marginBottomDp
                )
            } else {
                makeApiErrorInfo(marginBottomDp)
            }
        }

        fun makeTemporaryErrorInfo(
            marginBottomDp: Int = ShoppingLiveViewerSdkUiConfigsManager.snackBarMarginBottomDp
        ): ShoppingLiveViewerSnackBarInfo {
            return ShoppingLiveViewerSnackBarInfo(
                message = ResourceUtils.getStringResource(R.string.shopping_live_viewer_error_500),
                resId = R.drawable.shopping_live_viewer_ic_snackbar_error,
                marginBottomDp = marginBottomDp
            )
        }

        /**
         * Shows only when no transport is available, and then with a fixed 20 dp bottom margin
         * instead of the configured one.
         */
        fun showNetworkErrorSnackBar(parentView: View) {
            if (NetworkCallbackHelper.isNoTransportOn()) {
                showSnackBar(
                    makeNetworkErrorInfo(20),
                    parentView = parentView
                )
            }
        }
    }
}
