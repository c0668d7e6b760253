/*
 * Shows the saved simple-login accounts in an expanded bottom sheet and reports each outcome to
 * the activity-scoped view model it shares with the host. onViewCreated sets up the header, asks
 * the fragment-scoped view model to fetch the ID list and then observes its LiveData. Those
 * updates fill the adapter, close the sheet, show a toast or open a browser activity. Taps from
 * the adapter and its row menu come back through loginListener and menuCallback as view-model
 * calls, popups or mode transitions. Cancels and configuration changes report onCancel, and a
 * login success from either path reports onSuccess.
 */
package com.navercorp.nid.login.ui.modal

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.R
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import com.navercorp.nid.login.ui.viewmodel.NidModalViewActivityViewModel
import com.navercorp.nid.login.ui.viewmodel.NidSimpleLoginModalViewModel
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.toast.NidCustomToast
import app.login.binding.ModalLoginBinding
import nid.login.model.SimpleLoginId
import adapter.SimpleLoginAdapter
import popup.ConfirmPopup
import popup.LogoutPopup

class NidSimpleLoginModalView : BottomSheetDialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    internal val binding: ModalLoginBinding get() = _binding!!
    private var _binding: ModalLoginBinding? = null

    /**
     * Scoped to the host activity, so the host receives the transitions, cancels and successes
     * sent from here; the simple-login model below lives only as long as this fragment.
     */
    internal val activityViewModel: NidModalViewActivityViewModel by activityViewModels()
    internal val simpleLoginViewModel: NidSimpleLoginModalViewModel by viewModels()

    /**
     * Runs when the user dismisses the sheet, for example with back or an outside tap, and tells
     * the host that the modal was cancelled.
     */
    public override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        NidLog.d(TAG, "called onCancel(dialog)")

        activityViewModel.onCancel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        NidLog.d(TAG, "called onConfigurationChanged()")
        NidLog.d(TAG, "onConfigurationChanged() | newConfig : $newConfig")

        // Any configuration change closes the sheet without reporting success, and the host is
        // told it was cancelled.
        dismissAllowingStateLoss()

        activityViewModel.onCancel()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NidLog.d(TAG, "called onCreate()")

        //Dialog Style
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.NidBottomSheetDialogTheme)
    }

    /**
     * Uses the theme set by setStyle in onCreate, so onCreate must run first. The sheet opens
     * fully expanded, and because skipCollapsed is set, dragging it down hides it without stopping
     * at a half height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        NidLog.d(TAG, "called onCreateDialog()")
        return BottomSheetDialog(requireContext(), theme).apply {
            behavior.apply {
                //드래그를 통해 바텀시트를 내리거나 올릴 수 있는 아이
                isDraggable = true
                //확장 상태
                state = BottomSheetBehavior.STATE_EXPANDED
                //half 상태 일부 건너뛰기
                skipCollapsed = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NidLog.d(TAG, "called onCreateView()")

        // Not attached to the container; the dialog fragment adds the returned root itself.
        _binding = ModalLoginBinding.inflate(inflater, container, false)

        return binding.root
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so a destroyed view hierarchy is not kept alive; binding must not be
        // read after this.
        _binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init header.
        binding.headerView.setListener(
            /** model view type **/
            NidModalViewType.SIMPLE,
            /** 새로운 네이버 계정 **/
            NidSimpleLoginNewAccountListener(this)
        )

        // Starts the load before the observers are registered; the results arrive later through
        // simpleLoginIdList.
        simpleLoginViewModel.fetchSimpleLoginIdList()

        observeViewModel()
    }

    private fun observeViewModel() {
        simpleLoginViewModel.simpleLoginIdList.observe(this) {
            // An empty list means there is no saved account to offer, so the host is asked to
            // switch to the regular login modal.
            if(it.isNotEmpty()) {
                binding.recyclerView.adapter = SimpleLoginAdapter(
                    it,
                    loginListener,
                    menuCallback
                )

                // The divider shows only for a single account. For example, with two saved IDs it
                // is hidden.
                if (it.size == 1) {
                    binding.divider.visibility = View.VISIBLE
                } else {
                    binding.divider.visibility = View.GONE
                }
            } else {
                activityViewModel.onTransaction(NidModalViewType.LOGIN)
            }
        }

        // A false value is ignored; only true closes the sheet, reports success to the host and
        // shows the success toast.
        simpleLoginViewModel.isLoginCompleted.observe(this) {
            if (it) {
                dismissAllowingStateLoss()
                activityViewModel.onSuccess()
                NidAppContext.toast(requireContext().getString(R.string.nid_toast_simple_success_login))
            }
        }

        // Opens the browser in smart-login modal mode and passes the id and loginType kept by the
        // view model so the web flow continues for the same account.
        simpleLoginViewModel.webViewUrl.observe(this) {
            if (it != null) {
                val webViewIntent = NidWebBrowserActivity.newIntent(
                    requireContext(),
                    it,
                    isSmartLogin = true,
                    isSimpleLoginModalView = true,
                    simpleLoginViewModel.id,
                    simpleLoginViewModel.loginType
                )
                startWebView(webViewIntent)
            }
        }

        simpleLoginViewModel.errorMessage.observe(this) {
            if (!it.isNullOrBlank()) {
                customToast.show(it)
            }
        }

        // The sheet closes before the host gets the id, message and isAuthOnly, so the host can
        // handle the expired token outside this modal.
        simpleLoginViewModel.isExpiredToken.observe(this) {
            if (it) {
                dismissAllowingStateLoss()

                activityViewModel.onExpiredToken(
                    simpleLoginViewModel.id,
                    simpleLoginViewModel.message,
                    simpleLoginViewModel.isAuthOnly,
                )
            }
        }
    }

    /**
     * Inflates the stub the first time a toast is needed and then reuses that view.
     */
    internal val customToast: NidCustomToast by lazy {
        binding.stub.inflate() as NidCustomToast
    }

    internal val broadcastSender: NidBroadcastSender by lazy {
        NidBroadcastSender(requireContext())
    }

    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * created, before it is started, which the Activity Result API requires.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            // 웹뷰 로그인 성공
            720 -> {
                dismissAllowingStateLoss()
                activityViewModel.onSuccess()
            }

            // The failure text, if the browser returned a non-empty one, is shown in place; the
            // sheet stays open.
            NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL -> {
                val toastString = it?.data?.getStringExtra(" RESULT_TEXT")
                if (!toastString.isNullOrEmpty()) {
                    customToast.show(toastString)
                }
            }
        }
    }

    private fun startWebView(webViewIntent: Intent) {
        loginLauncher.launch(webViewIntent)
        // Runs right after launch so that the custom animation applies to the browser activity
        // that was just started.
        if (LoginDefine.IS_TRANSITION_WEBVIEW) {
            requireActivity().overridePendingTransition(
                LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID,
                LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID
            )
        }
    }

    private val loginListener = object : SimpleLoginAdapter.Listener {
        override fun onLogin(simpleLoginId: SimpleLoginId) {
            // A null effective id is replaced so the comparison below never sees null.
            val cipher = NidLoginManager.getEffectiveId() ?: ""
            // 이미 로그인되어 있으므로 토큰 로직을 타지 않고 마무리
            if (NidLoginManager.isLoggedIn() && simpleLoginId.id == cipher) {
                customToast.show(binding.root.context.getString(R.string.nid_modal_view_already_logged_id))
                return
            }

            // Token login reports back through isLoginCompleted, isExpiredToken, webViewUrl or
            // errorMessage, which the observers above handle.
            simpleLoginViewModel.loginByToken(
                simpleLoginId = simpleLoginId,
                deviceId = DeviceUtil.getUniqueDeviceId(binding.root.context),
                locale = DeviceUtil.getLocale(binding.root.context),
                broadcastSender = broadcastSender
            )
        }
    }

    private val menuCallback = object : NidSimpleMenuPopupWindow.MenuCallback {
        // Checks the token against the device's account list, using an empty list when that is
        // null. An invalidated token is handled as a logout; otherwise the account info page opens
        // with a URL built from the locale and device id.
        override fun onSwitchAccount(simpleLoginId: SimpleLoginId) {
            // 토큰 발급 무효화 처리 로직 (무효화된 경우 logout으로 간주)
            if (simpleLoginViewModel.isInvalidateSimpleLoginToken(
                    simpleLoginId,
                    NidAccountManager.getAccountList() ?: listOf()
                )) {
                simpleLoginViewModel.logout(
                    broadcastSender = broadcastSender
                )
            } else {
                val url = String.format(
                    binding.root.context.getString(R.string.nid_url_account_info),
                    DeviceUtil.getLocale(context),
                    DeviceUtil.getUniqueDeviceIdCyneMex(context),
                )
                startWebView(NidWebBrowserActivity.newIntent(requireContext(), url, false))
            }
        }

        override fun onLoginClick() {
            // Only sends a click event and shows the logout popup; the logout itself is left to
            // the popup's listener.
            NidNClicks.send("modalsso.signout")
            //로그아웃 팝업을 노출
            logoutPopup.show()
        }

        override fun onNaverAppLogin() {
            // OTN
            NidNClicks.send("modalsso.otncheck")
            //간편로그인 -> OTN 로그인으로 전환
            activityViewModel.onTransaction(NidModalViewType.OTN)
        }

        // Nothing changes until the user confirms. On confirm the token for this id is deleted,
        // and if the deleted account is the current one the user is also logged out.
        override fun onDeleteAccount(simpleLoginId: SimpleLoginId) {
            NidNClicks.send("modalsso.acclistdel")
            //계정삭제 confirm 팝업을 노출
            ConfirmPopup(requireContext(), object : ConfirmPopup.Callback {
                override fun onConfirm() {
                    NidNClicks.send("modalsso.popaccdel")
                    // 토큰만 삭제한다.
                    simpleLoginViewModel.deleteToken(
                        id = simpleLoginId.id,
                        deviceId = DeviceUtil.getUniqueDeviceId(context)
                    )

                    // 로그인된 계정을 삭제한 경우 로그아웃한다.
                    if (simpleLoginId.isCurrent) {
                        simpleLoginViewModel.logout(
                            broadcastSender = broadcastSender
                        )
                    }
                }

                override fun onCancel() {
                    NidNClicks.send("modalsso.popcnl")
                }
            }).show()

        }

        override fun onDismiss() {
        }
    }

    /** logout precess **/
    private val logoutPopup: LogoutPopup by lazy {
        // Built on first use, after the fragment has a context, and then reused for each later
        // logout tap.
        LogoutPopup(
            context = requireContext(),
            callback = NidSimpleLoginPopupListener(this)
        )
    }

    companion object {
        const val TAG = "NidSimpleModalView"
    }
}
