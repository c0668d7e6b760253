/*
 * Shows an ID and password login form as a bottom sheet dialog, sends its input to
 * NidLoginModalViewModel as login requests, and reports the outcome to the
 * NidModalViewActivityViewModel it shares with the host activity. onViewCreated first reads the
 * expired-session data from the activity view model. setupViews then wires the form, the button
 * and the optional social-login area, and observeViewModel reacts to the fragment view model's
 * login result, web-view URL, error and find-ID guide. Activity-result launchers registered when
 * the fragment is constructed carry web-browser and identity-provider results back into
 * loginByIDPAccessToken. A global layout listener, added in onResume and removed in onPause,
 * tracks the soft keyboard through isKeyboardVisible.
 */
package com.navercorp.nid.login.ui.modal

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.legacy.util.OTPUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ext.setUpBottomSheet
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.viewmodel.NidLoginModalViewModel
import com.navercorp.nid.login.ui.viewmodel.NidModalViewActivityViewModel
import com.navercorp.nid.login.ui.widget.NidLoginFormView
import com.navercorp.nid.login.ui.widget.NidModalHeaderView
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.nelo.NidNelo
import com.navercorp.nid.toast.NidCustomToast
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.NidSystemInfo
import app.login.binding.LoginSheetBinding
import popup.FindAndSignUpPopupWindow

/**
 * Each place here that dismisses the sheet with dismissAllowingStateLoss also reports the outcome
 * to activityViewModel, through onSuccess, onCancel or onTransaction.
 */
class NidLoginModalView : BottomSheetDialogFragment() {

    companion object {

        const val TAG = "NidLoginModalView"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * NullPointerException from the !! operator.
     */
    private var _binding: LoginSheetBinding? = null
    internal val binding: LoginSheetBinding
        get() = _binding!!

    /**
     * activityViewModels returns the instance owned by the host activity, so results posted here
     * reach the activity, while viewModel below is scoped to this fragment alone.
     */
    private val activityViewModel: NidModalViewActivityViewModel by activityViewModels()
    private val viewModel: NidLoginModalViewModel by viewModels()

    /**
     * A ViewStub can be inflated only once, so lazy keeps the single inflated toast and inflates
     * it on the first show call.
     */
    private val toastView by lazy {
        binding.stub.inflate() as NidCustomToast
    }

    private val broadcastSender by lazy { NidBroadcastSender(requireContext()) }

    /**
     * Evaluated once, on first read, and true only when all three checks pass; it gates the
     * find-ID guide toast in observeViewModel.
     */
    private val isSocialLoginAvailable by lazy {
        AppUtil.isNaverApp() && DeviceUtil.isKorean(requireContext()) && NidSystemInfo.hasSim()
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; it receives results from the browser opened by launchWebBrowser,
     * and result codes not listed below are ignored.
     */
    private val webBrowserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            NidLog.d(TAG, "webBrowserLauncher | resultCode : " + result.resultCode)
            when (result.resultCode) {
                // Codes 710 and 711 both retry through loginByIDPAccessToken with no intent; they
                // differ only in the second flag, false here and true for 711.
                710 -> {
                    viewModel.loginByIDPAccessToken(
                        false,
                        false,
                        null,
                        OTPUtil.getOTP(requireContext()),
                        DeviceUtil.getUniqueDeviceId(requireContext()),
                        DeviceUtil.getLocale(requireContext()),
                        broadcastSender
                    )
                }
                711 -> {
                    viewModel.loginByIDPAccessToken(
                        false,
                        true,
                        null,
                        OTPUtil.getOTP(requireContext()),
                        DeviceUtil.getUniqueDeviceId(requireContext()),
                        DeviceUtil.getLocale(requireContext()),
                        broadcastSender
                    )
                }
                // Code 720 and COMMON_LOGIN end the same way: the sheet closes and the activity is
                // told of success.
                720 -> {
                    dismissAllowingStateLoss()
                    activityViewModel.onSuccess()
                }
                NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL -> {
                    // Shows the returned text only when the extra exists and is non-empty;
                    // otherwise the failure gives no visible feedback.
                    result.data?.getStringExtra(" RESULT_TEXT")?.let { text ->
                        if (text.isNotEmpty()) {
                            toastView.show(text)
                        }
                    }
                }
                NidActivityResultCode.COMMON_LOGIN -> {
                    NidNelo.log("NaverLogin::Successful Login in NidLoginModalView when Tutorial Scenario (webView)")
                    dismissAllowingStateLoss()
                    activityViewModel.onSuccess()
                }
            }
        }

    /**
     * Only RESULT_CANCELED and RESULT_OK are handled. If googleIDProvider is null or returns null,
     * nothing is shown, unlike the Line and Facebook launchers, which show a toast in that case.
     */
    private val googleLoginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            NidLog.d(TAG, "called googleLoginLauncher()")
            NidLog.d(TAG, "googleLoginLauncher() | resultCode : " + result.resultCode)
            when (result.resultCode) {
                Activity.RESULT_CANCELED -> {
                    NidAppContext.toast(LoginResources.LoginStringIds.nid_idp_no_result)
                }
                Activity.RESULT_OK -> {
                    // The intent the provider returns is forwarded with the first flag true, the
                    // same as in the Line and Facebook launchers.
                    NaverLoginSdk.googleIDProvider?.onActivityResult(Activity.RESULT_OK, result.resultCode, result.data)?.let { intent ->
                        NidLog.d(TAG, "googleLoginLauncher() | intent : $intent")
                        viewModel.loginByIDPAccessToken(
                            true,
                            false,
                            intent,
                            OTPUtil.getOTP(requireContext()),
                            DeviceUtil.getUniqueDeviceId(requireContext()),
                            DeviceUtil.getLocale(requireContext()),
                            broadcastSender
                        )
                    }
                }
            }
        }

    /**
     * Any result code is handed to the provider; a null provider or a null return falls through
     * the elvis operator to the no-result toast.
     */
    private val lineLoginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            NidLog.d(TAG, "called lineLoginLauncher()")
            NidLog.d(TAG, "lineLoginLauncher() | resultCode : " + result.resultCode)
            NaverLoginSdk.lineIDProvider
                ?.onActivityResult(Activity.RESULT_OK, result.resultCode, result.data)
                ?.let { idpIntent ->
                    NidLog.d(TAG, "lineLoginLauncher() | idpIntent : $idpIntent")
                    viewModel.loginByIDPAccessToken(
                        true,
                        false,
                        idpIntent,
                        OTPUtil.getOTP(requireContext()),
                        DeviceUtil.getUniqueDeviceId(requireContext()),
                        DeviceUtil.getLocale(requireContext()),
                        broadcastSender
                    )
                }
                ?: NidAppContext.toast(LoginResources.LoginStringIds.nid_idp_no_result)
        }


    private val facebookLoginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            NidLog.d(TAG, "called facebookLoginLauncher()")
            NidLog.d(TAG, "facebookLoginLauncher() | resultCode : " + result.resultCode)
            NaverLoginSdk.facebookIDProvider
                ?.onActivityResult(Activity.RESULT_OK, result.resultCode, result.data)
                ?.let { idpIntent ->
                    NidLog.d(TAG, "facebookLoginLauncher() | idpIntent : $idpIntent")
                    viewModel.loginByIDPAccessToken(
                        true,
                        false,
                        idpIntent,
                        OTPUtil.getOTP(requireContext()),
                        DeviceUtil.getUniqueDeviceId(requireContext()),
                        DeviceUtil.getLocale(requireContext()),
                        broadcastSender
                    )
                }
                ?: NidAppContext.toast(LoginResources.LoginStringIds.nid_idp_no_result)
        }

    /**
     * Built on first use with a link listener that keeps a reference to this fragment; it opens
     * from the header option button and is dismissed when the keyboard closes.
     */
    private val socialLoginController: FindAndSignUpPopupWindow by lazy {
        FindAndSignUpPopupWindow(
            requireContext(), NidLoginModalLinkListener(
                DeviceUtil.getLocale(requireContext()),
                DeviceUtil.getUniqueDeviceIdCyneMex(requireContext()),
                this
            )
        )
    }

    /**
     * Passed as isExtendedLoginExpiration on every ID and password login.
     */
    private var isExpiredCase = false
    private var savedId: String? = null
    /**
     * Shown once by setupViews, right after the view is built.
     */
    private var pendingToastMessage: String? = null
    /**
     * Edge flag, so the close handling in globalLayoutListener runs once per open-to-closed change
     * and not on every layout pass.
     */
    private var isKeyboardVisible = false

    /**
     * Read lazily because binding exists only after onCreateView, and then cached for the
     * fragment's lifetime.
     */
    private val screenHeight: Lazy<Int> = lazy { binding.root.context.resources.displayMetrics.heightPixels }

    // The soft keyboard is considered open while the visible frame is shorter than the screen.
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        NidLog.d(TAG, "called OnGlobalLayoutListener")

        val rect = Rect()

        binding.root.getWindowVisibleDisplayFrame(rect)

        // Example: with a 2400 px screen, a visible frame ending at 2400 counts as closed, while
        // one ending at 1500 counts as keyboard open.
        if (screenHeight.value.toInt() <= rect.bottom) {
            // On the open-to-closed change the popup is dismissed and the form's focus is cleared,
            // so no field is left focused behind a hidden keyboard.
            if (isKeyboardVisible) {
                NidLog.d(TAG, "키보드 닫힘")
                isKeyboardVisible = false
                socialLoginController.dismiss()
                binding.apply {
                    formView.refreshInputState()
                    formView.clearFocus()
                }
            }
        } else {
            if (isKeyboardVisible.not()) {
                NidLog.d(TAG, "키보드 열림")
                isKeyboardVisible = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NidLog.d(TAG, "called onCreate(savedInstanceState)")

        // setStyle has to run before the dialog is created in onCreateDialog, so it belongs in
        // onCreate.
        setStyle(STYLE_NORMAL, LoginResources.LoginStyleIds.bottom_sheet_dialog_theme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        NidLog.d(TAG, "called onCreateDialog(savedInstanceState)")

        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.behavior.isDraggable = true
        // Starting expanded with skipCollapsed set makes the sheet open at full height and go
        // straight to hidden when dragged down, without stopping at the peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NidLog.d(TAG, "called onCreateView(inflater, container, savedInstanceState)")

        // attachToParent is false because the dialog fragment adds the returned root to the dialog
        // itself.
        _binding = LoginSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NidLog.d(TAG, "called onViewCreated(view, savedInstanceState)")

        // The triple holds the saved ID, the pending toast message and the expired flag, in that
        // order; it must be read before setupViews, which uses all three.
        activityViewModel.fetchDataWhenExpiredCase()
            .let {
                savedId = it.first
                pendingToastMessage = it.second
                isExpiredCase = it.third
            }

        setupViews()
        observeViewModel()

        NidNelo.log("NaverLogin::called NidLoginModalView in Tutorial")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        NidLog.d(TAG, "called onCancel(dialog)")

        // onCancel runs for a back press or a touch outside the sheet, not for
        // dismissAllowingStateLoss, so the success paths do not also report a cancel.
        activityViewModel.onCancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NidLog.d(TAG, "called onDestroyView()")

        // Drops the view references so the destroyed view hierarchy is not held past
        // onDestroyView.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        NidLog.d(TAG, "called onResume()")

        // Added here and removed in onPause so the listener is attached only while the fragment is
        // resumed, when binding is valid.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onPause() {
        super.onPause()
        NidLog.d(TAG, "called onPause()")

        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NidLog.d(TAG, "called onConfigurationChanged()")
        NidLog.d(TAG, "onConfigurationChanged() | newConfig : $newConfig")

        // A configuration change closes the sheet and reports a cancel instead of rebuilding the
        // form.
        dismissAllowingStateLoss()
        activityViewModel.onCancel()
    }

    /**
     * Every observer first resets the button text, undoing the progress text that onLoginClick
     * sets before a request.
     */
    private fun observeViewModel() {

        viewModel.isLoginCompleted.observe(this) { isLoginCompleted ->
            binding.roundedButton.setText(LoginResources.LoginStringIds.login_button_text)

            // A false value only restores the button text; the sheet stays open for another
            // attempt.
            if (isLoginCompleted) {
                NidNelo.log("NaverLogin::Successful Login in NidLoginModalView when Tutorial Scenario")

                dismissAllowingStateLoss()
                activityViewModel.onSuccess()
                NidAppContext.toast(requireContext().getString(LoginResources.LoginStringIds.toast_simple_success_login))
            }
        }

        viewModel.webViewUrl.observe(this) { webViewUrl ->
            binding.roundedButton.setText(LoginResources.LoginStringIds.login_button_text)

            // A null URL is ignored. Otherwise the browser opens with the typed ID and
            // viewModel.loginType, and its result returns to webBrowserLauncher.
            webViewUrl?.let {
                val intent = NidWebBrowserActivity.createIntent(
                    requireContext(),
                    webViewUrl,
                    true,
                    true,
                    binding.formView.getInputId(),
                    viewModel.loginType
                )
                launchWebBrowser(intent)
            }
        }

        viewModel.errorMessage.observe(this) { errorMessage ->
            binding.roundedButton.setText(LoginResources.LoginStringIds.login_button_text)

            // Null and blank messages are skipped, so the !! on the next line cannot throw.
            if (errorMessage.isNullOrBlank().not()) {
                toastView.show(errorMessage!!)
            }
        }

        viewModel.isGuideFindIdModal.observe(this) { isGuideFindIdModal ->
            if (isGuideFindIdModal && isSocialLoginAvailable) {
                val message = Html.fromHtml(binding.root.context.getString(LoginResources.LoginStringIds.guide_find_id_message))
                toastView.show(message) {
                    onFindIdClick(it)
                }
            }
        }
    }

    private fun setupViews() {
        // setupViews reads savedId and pendingToastMessage, so onViewCreated calls it only after
        // fetchDataWhenExpiredCase has filled them.
        setUpBottomSheet(this)

        binding.headerView.initView(NidModalViewType.LOGIN, object : NidModalHeaderView.OnOptionClickListener {
            override fun onClickOption(view: View) {
                NidLog.d(TAG, "called onClickOption()")
                NidNClicks.send("modallog.menuopen")
                binding.headerView.setOptionIconRotation(180f)
                socialLoginController.showAt(view)
            }
        })

        binding.formView.setCallback(object : NidLoginFormView.Callback {
            override fun disableLoginButton() {
                binding.roundedButton.isEnabled = false
            }

            override fun enableLoginButton() {
                binding.roundedButton.isEnabled = true
            }

            // Focusing a field shows the keyboard and collapses the social container, while
            // onSocialToggleClick hides the keyboard when it opens the container, so the two are
            // not shown together.
            override fun onFocusable(view: View) {
                NidLog.d(TAG, "called onFocusable()")
                (binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                hideSocialContainer()
            }
        })

        // IME_ACTION_DONE takes the same path as the button; returning true consumes the action,
        // and false leaves other actions to default handling.
        binding.formView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoginClick()
                true
            } else {
                false
            }
        }

        binding.roundedButton.setText(LoginResources.LoginStringIds.login_button_text)

        binding.roundedButton.setOnClickListener {
            onLoginClick()
        }

        // The social area appears only on devices where isKorean is false, when the SDK enables
        // social login and the identity providers are initialized; otherwise the bottom layout is
        // removed entirely.
        if (!DeviceUtil.isKorean(context) && NaverLoginSdk.isEnableSocialLogin && NaverLoginSdk.isIDPInitialized()) {
            binding.bottomLayout.visibility = View.VISIBLE
            binding.socialContainer.setGoogleLauncher(googleLoginLauncher)
            binding.socialContainer.setLineLauncher(lineLoginLauncher)
            binding.socialContainer.setFacebookLauncher(facebookLoginLauncher)
            binding.footerLayout.setOnClickListener {
                onSocialToggleClick()
            }
        } else {
            binding.bottomLayout.visibility = View.GONE
        }

        // Copied into a local val so the null check smart-casts; the var property itself cannot be
        // smart-cast.
        val id = savedId
        if (!id.isNullOrEmpty()) {
            binding.formView.setId(id)
        }

        val message = pendingToastMessage
        if (!message.isNullOrEmpty()) {
            toastView.show(message)
        }

        // Runs last, after any saved ID has been placed in the form.
        binding.formView.refreshInputState()
    }

    /**
     * The arrow's rotation serves as the open or closed state: 0 opens the container and hides the
     * keyboard, 180 closes it, and any other angle does nothing.
     */
    private fun onSocialToggleClick() {
        NidLog.d(TAG, "called showOrHideSocialContainer()")
        val rotation = binding.imageView.rotation
        NidLog.d(TAG, "showOrHideSocialContainer() | rotation : $rotation")
        when (rotation) {
            0f -> {
                NidLog.d(TAG, "showSocialContainer() | 소셜로그인 컨테이너를 노출한다.")
                binding.imageView.rotation = 180f
                binding.socialContainer.visibility = View.VISIBLE
                binding.titleText.text = binding.root.context.getString(LoginResources.LoginStringIds.social_container_shown_text)
                (binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    binding.root.windowToken,
                    0
                )
            }
            180f -> {
                hideSocialContainer()
            }
        }
    }

    private fun hideSocialContainer() {
        NidLog.d(TAG, "hideSocialContainer() | 소셜로그인 컨테이너를 노출하지않는다.")
        // Resetting the rotation to 0 lets the next toggle take the open branch again.
        binding.imageView.rotation = 0f
        binding.socialContainer.visibility = View.GONE
        binding.titleText.text = binding.root.context.getString(LoginResources.LoginStringIds.social_container_hidden_text)
    }

    private fun onFindIdClick(view: View) {
        // The FIND_ID transaction is reported to the activity before the sheet closes.
        activityViewModel.onTransaction(NidModalViewType.FIND_ID)
        dismissAllowingStateLoss()
    }

    /**
     * The ID and password are read before prepareLogin and clearFocus run. The two early returns
     * happen before the progress text is set, so a blocked attempt leaves the button reading as
     * the login text.
     */
    private fun onLoginClick() {
        NidNClicks.send("modallog.login")

        binding.formView.run {
            val id = getInputId()
            val pw = getInputPassword()
            prepareLogin()
            clearFocus()

            val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                binding.root.windowToken,
                0
            )

            // When the app is installed on external storage, only a fixed message is shown and no
            // request is sent.
            if (viewModel.isInstalledExternalStorage()) {
                toastView.show("현재 앱이 외장 메모리에 설치되어 간편 로그인을 이용할 수 없습니다.\n앱을 내장 메모리로 이동하고 간편 로그인을 이용하시겠습니까?")
                return
            }

            // Checked against the typed ID; when the limit is reached the toast explains why no
            // request is sent.
            if (viewModel.isAlreadySimpleLoginMaximum(id)) {
                toastView.show(binding.root.context.getString(LoginResources.LoginStringIds.toast_simple_account_max))
                return
            }

            // The progress text stays until one of the observers in observeViewModel resets it.
            binding.roundedButton.setText(LoginResources.LoginStringIds.login_button_progress_text)

            val context = binding.root.context
            // The outcome comes back through the isLoginCompleted, webViewUrl or errorMessage
            // observers rather than as a return value.
            viewModel.loginAndGetToken(
                id = id,
                enc = pw,
                uniqueDeviceId = DeviceUtil.getUniqueDeviceId(context),
                uniqueDeviceIdCyneMex = DeviceUtil.getUniqueDeviceIdCyneMex(context),
                otp = OTPUtil.getOTP(context),
                locale = DeviceUtil.getLocale(context),
                isExtendedLoginExpiration = isExpiredCase,
                broadcastSender = broadcastSender
            )
        }
    }

    /**
     * The result of the launched browser is handled by webBrowserLauncher. The transition override
     * is called right after launch so that it applies to that activity start, and only when
     * LoginDefine.IS_TRANSITION_WEBVIEW is set.
     */
    internal fun launchWebBrowser(intent: Intent) {
        webBrowserLauncher.launch(intent)

        if (LoginDefine.IS_TRANSITION_WEBVIEW) {
            requireActivity().overridePendingTransition(
                LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID,
                LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID
            )
        }
    }
}
