/*
 * Shows the live viewer's dialogs for one screen and reaches its lifecycle owner, view-model
 * store, fragment manager and context through the injected fragment helper each time they are
 * read. Construction starts collectors on the coupon view model, whose error and message flows
 * become dialogs or alarm handling while the owner is started. Subclasses supply the coupon view
 * model and alarm alert helper. Public show methods are called directly by the screen. Every show
 * call ends with a null check on the fragment manager, so without one the dialog is built but
 * silently dropped.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.base

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.ShoppingLiveViewerAlarmAlertViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.IShoppingLiveViewerCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponRequestErrorDialogInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveViewerCommonDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal abstract class ShoppingLiveViewerBaseDialogHelper(
    private val fragmentHelper: ShoppingLiveViewerView.FragmentHelper
) {
    protected abstract val couponViewModel: IShoppingLiveViewerCouponViewModel
    protected abstract val alarmAlertViewHelper: ShoppingLiveViewerAlarmAlertViewHelper

    /**
     * Created on first access; ViewModelProvider returns the same instance for a given store owner
     * and class, so this is shared with anything else using that store owner.
     */
    internal val playerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }

    val lifecycleOwner: LifecycleOwner
        get() = fragmentHelper.lifecycleOwner()

    val viewModelStoreOwner: ViewModelStoreOwner
        get() = fragmentHelper.viewModelStoreOwner()

    val fragmentManager: FragmentManager?
        get() = fragmentHelper.fragmentManager()

    val context: Context?
        get() = fragmentHelper.getContext()

    /**
     * Runs in the base constructor, but the abstract coupon view model is only read later, inside
     * the repeating block.
     */
    init {
        initCollectors()
    }

    /**
     * Every "close" action in these dialogs finishes the hosting activity instead of only
     * dismissing the dialog.
     */
    private fun dismiss() = fragmentHelper.finishActivity()

    // Collects coupon errors and login messages while the owner is at least STARTED.
    private fun initCollectors() {
        // The owner is captured once, so collection stays tied to the lifecycle current at
        // construction.
        val owner = lifecycleOwner
        owner.lifecycleScope.launch {
            // The block is cancelled when the owner drops below STARTED and re-run on each return
            // to STARTED, so both flows are re-subscribed every time.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val viewModel = couponViewModel
                val errorDialogFlow = viewModel.observeErrorDialog()
                launch {
                    // Null emissions are skipped; collectLatest cancels handling of an older value
                    // when a newer one arrives.
                    errorDialogFlow.filterNotNull().collectLatest {
                        handleCouponError(it)
                    }
                }
                val messageFlow = viewModel.observeMessage()
                launch {
                    messageFlow.filterNotNull().collectLatest { message ->
                        showLoginDialog(message)
                    }
                }
            }
        }
    }

    /**
     * Only three error kinds lead to UI; any other value is ignored.
     */
    private fun handleCouponError(error: ShoppingLiveViewerCouponRequestErrorDialogInfo) {
        when(error.error) {
            ShoppingLiveViewerCouponRequestErrorDialogInfo.Error.NAVER_PAY_TERMS_AGREE -> {
                showNaverPayTermsAgreeErrorDialog()
            }
            ShoppingLiveViewerCouponRequestErrorDialogInfo.Error.NEED_SUBSCRIBE -> {
                // Without a coupon channel there is nothing to build alarm info from, so the
                // subscribe prompt is skipped.
                val couponChannelResult = error.couponChannel ?: return
                val alarmAlertInfo = ShoppingLiveViewerAlarmAlertInfo(
                    ShoppingLiveViewerAlarmType.ALARM_ON_FROM_COUPON_MODAL,
                    couponChannelResult
                )
                alarmAlertViewHelper.handleAlarmInfo(alarmAlertInfo)
            }
            ShoppingLiveViewerCouponRequestErrorDialogInfo.Error.INVALID_NAVER_PAY_USER_STATUS -> {
                showInvalidNaverPayUserStatusDialog()
            }
            else -> { /* no-op */ }
        }
    }

    /**
     * Login needs a Fragment; if the lifecycle owner is some other type, nothing happens.
     */
    private fun login() {
        (fragmentHelper.lifecycleOwner() as? Fragment)?.run {
            ShoppingLiveViewerSdkConfigsManager.login(this)
        }
    }

    private fun showInvalidNaverPayUserStatusDialog() {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.Q6)
            .withBody(R.string.P6)
            .withCancelable(true)
            .build()
            .show(fragmentManager ?: return)
    }

    private fun showNaverPayTermsAgreeErrorDialog() {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.a7)
            .withBody(R.string.Y6, R.string.Z6)
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withPositiveButton(R.string.b7) { _, _, _ ->
                couponViewModel.refreshCoupons()
            }
            .withCancelable(true)
            .build()
            .show(fragmentManager ?: return)
    }

    fun showErrorDialog(error: ShoppingLiveViewerError) {
        // Errors that offer login route the positive button to login; all others finish the
        // activity.
        val onPositiveClickListener: () -> Unit = if (error.hasLoginButton()) {
            ::login
        } else {
            ::dismiss
        }
        ShoppingLiveViewerCommonDialogHelper.showErrorDialog(
            fragmentManager ?: return,
            error,
            {
                // The first callback always finishes the activity, regardless of the error kind.
                dismiss()
            },
            onPositiveClickListener
        )
    }

    /**
     * The title comes from a fixed resource, and the caller's text is shown unchanged as the body
     * with one button.
     */
    fun showMessageDialog(message: String) {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(ResourceUtils.getStringResource(R.string.i5))
            .withBody(message)
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.SINGLE)
            .build()
            .show(fragmentManager ?: return)
    }

    fun showPipPermissionDialog(checkPermission: () -> Unit) {
        // When the SDK reports no external service name, a resource string is used instead.
        val externalServiceNameOrDefault
                = ShoppingLiveViewerSdkConfigsManager.getExternalServiceName()
            ?: ResourceUtils.getStringResource(R.string.O7)

        // The name is replaced by another resource string only when the service id is exactly
        // "shoppinglive" and the studio-app check passes. For example, id "shoppinglive" with the
        // check false keeps the reported or fallback name.
        val extraServiceName
                = if (ShoppingLiveViewerSdkConfigsManager.externalServiceId == "shoppinglive"
            && ShoppingLiveViewerSdkConfigsManager.isShoppingLiveStudioApp()) {
            ResourceUtils.getStringResource(R.string.P7)
        } else {
            externalServiceNameOrDefault
        }

        // The chosen name is substituted into a formatted body string.
        val bodyText = ResourceUtils.getFormattedString(R.string.N7, extraServiceName)

        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.Q7)
            .withBody(bodyText)
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withPositiveButton { _, _, _ ->
                checkPermission()
            }
            .build()
            .show(fragmentManager ?: return)
    }

    fun showResolutionErrorDialog(error: ShoppingLiveViewerError) {
        // Without error info there is no title or body, so no dialog appears.
        val errorInfo = error.info ?: return
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(errorInfo.title)
            .withBody(errorInfo.body)
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.SINGLE)
            .withPositiveButton { _, _, _ ->
                dismiss()
            }
            .build()
            .show(fragmentManager ?: return)
    }

    /**
     * Also reached from the coupon message flow, so every non-null coupon message is shown as a
     * login prompt.
     */
    fun showLoginDialog(bodyText: String) {
        ShoppingLiveViewerCommonDialogHelper.showLoginDialog(
            fragmentManager ?: return,
            bodyText
        ) {
            (fragmentHelper.lifecycleOwner() as? Fragment)?.also {
                // The second login argument is true only when the body text equals the u6 resource
                // string exactly.
                ShoppingLiveViewerSdkConfigsManager.login(
                    it,
                    bodyText == ResourceUtils.getStringResource(R.string.u6)
                )
            }
        }
    }
}
