/*
 * Shows a form that takes an ID and password and starts a login request that adds that account,
 * with errors shown inline or in popups. Input moves from the two NidEditText wrappers through
 * addSimpleId, which validates it and may first ask for confirmation in a popup. It then goes to
 * doLogin, which waits on a connectivity check and then shows a group-ID popup, requests a token
 * login or requests a plain login. Login results go to one lazily created
 * SimpleIdAddLoginCallback, and results from started activities arrive in onActivityResult. The
 * loginActivityStarted flag survives recreation through the saved instance state, so the ID field
 * gets initial focus only on the first creation.
 */
package com.navercorp.nid.login.simple

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.autofill.AutofillManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.LoginHandlerRegistry
import com.navercorp.nid.login.LoginResources.LoginStringIds
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.popup.CountdownDialog
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.utils.NetworkState
import app.login.binding.LoginFormBinding

class NidSimpleIdAddActivity : NidActivityBase() {

    /**
     * Built in initInputView, which onCreate runs; until then both are null, which is why every
     * use goes through ?. calls.
     */
    private var idInput: NidEditText? = null
    private var pwInput: NidEditText? = null

    /**
     * Becomes true once the first creation has focused the ID field; it is saved and restored so a
     * recreated activity does not take focus again.
     */
    private var loginActivityStarted = false
    /**
     * Created on the first login attempt and then reused for every later doLogin call from this
     * instance.
     */
    private val loginCallbackLazy = lazy {
        SimpleIdAddLoginCallback(this)
    }

    /**
     * Assigned in onCreate before initView and initInputView, which both read it; reading it
     * earlier throws.
     */
    lateinit var binding: LoginFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NidLog.d(TAG, "called onCreate()")

        // Attaches the registered legacy handler only when one exists and reports itself active.
        LoginHandlerRegistry.legacyHandler?.takeIf { it.isActive() }?.attach(this)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        binding = LoginFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        initInputView()

        // On a fresh start savedInstanceState is null, so the flag is false and the ID field gets
        // focus; after recreation the saved true value skips this.
        loginActivityStarted = savedInstanceState?.getBoolean(KEY_LOGIN_ACTIVITY_STARTED) ?: false
        if (!loginActivityStarted) {
            loginActivityStarted = true
            idInput?.setFocus(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NidLog.d(TAG, "called onDestroy()")
        // Progress is hidden on both pause and destroy, so no progress indicator outlives the
        // visible screen.
        hideProgress()
    }

    override fun onPause() {
        super.onPause()
        NidLog.d(TAG, "called onPause()")
        hideProgress()
    }

    private fun initView() {
        val isKorean = DeviceUtil.isKorean(this)
        // The notice row is shown only when DeviceUtil.isKorean returns true; otherwise it starts
        // GONE.
        binding.linearLayoutB.visibility = if (isKorean) View.VISIBLE else View.GONE

        binding.linearLayoutB.setOnClickListener(::onNoticeClick)
        binding.linearLayoutA.setOnClickListener(::onLayerClick)
        binding.imageViewA.setOnClickListener(::onCloseClick)
        // With a null transformation method the label is drawn exactly as given, with no
        // transformation from the theme.
        binding.button.transformationMethod = null
        binding.button.setOnClickListener(::onAddClick)
    }

    private fun initInputView() {
        idInput = NidEditText(
            this,
            NidEditText.Type.ID,
            binding.relativeLayoutA,
            binding.imageViewB,
            binding.autoCompleteA,
            binding.imageViewD
        )

        pwInput = NidEditText(
            this,
            NidEditText.Type.PW,
            binding.relativeLayoutC,
            binding.imageViewC,
            binding.autoCompleteB,
            binding.imageViewE
        ).apply {
            // Only the password field listens for editor actions, so pressing done there submits
            // the form.
            setOnEditorActionListener(::onEditorAction)
        }

        // getSystemService can return null; in that case this throws instead of going on without
        // autofill.
        val autofillManager = getSystemService(AutofillManager::class.java)
            ?: throw NullPointerException(
                "null cannot be cast to non-null type " +
                        "android.view.autofill.AutofillManager"
            )

        // Both fields get autofill only when the system service is enabled and the SDK flag allows
        // it; if either is false, both are disabled.
        if (autofillManager.isEnabled && NaverLoginSdk.isEnableAutofill) {
            NidLog.d(TAG, "initView() | isEnableAutofill()")
            idInput?.enableAutofill()
            pwInput?.enableAutofill()
        } else {
            idInput?.disableAutofill()
            pwInput?.disableAutofill()
        }
    }

    private fun addSimpleId() {
        var id = ""
        var pw =""
        var errorCode: LoginErrorCode? = null
        val loginId: String

        NidLog.d(TAG, "called addSimpleId()")
        id = idInput?.getInputText().orEmpty()
        // Validation and login use the result of NaverAccount.getRidOfNaverEmail, not the raw
        // typed text.
        loginId = NaverAccount.getRidOfNaverEmail(id)
        pw = pwInput?.getInputText().orEmpty()

        // The checks run in order: empty ID, then empty password, then whether the account may be
        // added. The first failing check decides the focus and the error, e.g. with both fields
        // empty the ID field gets focus and NORMAL_SIGNIN_INPUT_USERNAME is shown.
        if (loginId.isEmpty()) {
            idInput?.setFocus(true)
            errorCode = LoginErrorCode.NORMAL_SIGNIN_INPUT_USERNAME
        } else if (pw.isEmpty()) {
            pwInput?.setFocus(true)
            errorCode = LoginErrorCode.NORMAL_SIGNIN_INPUT_PASSWORD
        } else if (NidAccountManager.isAbleAddingSimpleLoginAccount(this, loginId)) {
            // The inline error is cleared and the password field emptied before sending; the
            // password then lives only in the local pw passed on.
            binding.textView.visibility = View.GONE
            binding.textView.text = ""
            pwInput?.setInputText("")

            // Group IDs, or a reported authenticator on internal memory, go straight to login.
            // Otherwise a popup asks first: its confirm button logs in and its second button opens
            // app settings.
            if (NaverAccount.isGroupId(loginId) ||
                NidAccountManager.isAnyAuthenticatorOnInternalMem(this)) {
                loginWithDefaults(loginId, pw)
            } else {
                showPopup(
                    NidAppContext.getString(LoginStringIds.simple_id_add_popup_title),
                    LoginStringIds.simple_id_add_popup_message,
                    { di, i -> onPopupConfirm(loginId, pw, di, i) },
                    LoginStringIds.app_settings_button,
                    { di, i -> openAppSettings(di, i) },
                )
            }
        } else {
            // When the account cannot be added, only a CountdownDialog is shown and errorCode
            // stays null.
            CountdownDialog(this).show()
        }

        if (errorCode != null) {
            setErrorMessage(errorCode)
        }
    }

    private fun openAppSettings(di: DialogInterface, i: Int) {
        val intent = Intent().apply {
            // Opens this app's details page in the system settings, built from packageName.
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.parse("package:${packageName}")
        }

        startActivity(intent)
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onAddClick(v: View) {
        addSimpleId()
    }

    private fun onNoticeClick(v: View) {
        // onNoticeClick and onLayerClick swap visibility between linearLayoutB and
        // relativeLayoutB.
        binding.linearLayoutB.visibility = View.GONE
        binding.relativeLayoutB.visibility = View.VISIBLE
    }

    private fun onLayerClick(v: View) {
        binding.relativeLayoutB.visibility = View.GONE
        binding.linearLayoutB.visibility = View.VISIBLE
    }

    private fun onPopupConfirm(
        id: String, pw: String,
        di: DialogInterface, i: Int
    ) {
        loginWithDefaults(id, pw)
    }

    private fun loginWithDefaults(id: String, pw: String) {
        // Every login from this screen uses disableSaveId false, enableOtp false and isSimpleId
        // true.
        doLogin(id, pw, false, false, true, loginCallbackLazy.value)
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?) : Boolean {
        // Returning true marks done as handled; any other action returns false, so default
        // handling goes on.
        return when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                addSimpleId()
                true
            }

            else -> false
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads the same key that onSaveInstanceState writes; onCreate has already read it from
        // the same bundle.
        loginActivityStarted = savedInstanceState.getBoolean(KEY_LOGIN_ACTIVITY_STARTED)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_LOGIN_ACTIVITY_STARTED, loginActivityStarted)
    }

    private fun doLogin(
        id: String,
        pw: String,
        disableSaveId: Boolean,
        enableOtp: Boolean,
        isSimpleId: Boolean,
        callback: NaverLoginConnectionDefaultCallBack
    ) {
        NidLog.d(TAG, "called doLogin()")

        // If checkConnectivity returns false, doLogin returns at once. When the lambda is later
        // called with connected true, onConnectivityChecked runs doLogin again with the same
        // arguments; with false nothing happens.
        if (!NetworkState.checkConnectivity(this, true, { onConnectivityChecked(id, pw, disableSaveId, enableOtp, isSimpleId, callback, it) })) {
            return
        }

        when {
            // Group IDs never reach a request; they only get a popup whose message depends on
            // LoginDefine.USE_GROUP_ID.
            NaverAccount.isGroupId(id) -> {
                val msgId = if (!LoginDefine.USE_GROUP_ID) {
                    LoginStringIds.group_id_disabled_message
                } else {
                    LoginStringIds.group_id_message
                }

                showPopup(msgId)
            }

            NidAccountManager.isAbleAddingSimpleLoginAccount(this, id) -> {
                // If the account can be added, a token login is requested; otherwise the else
                // branch sends a plain login. Both use the add_account entry point and the same
                // callback.
                NaverLoginConnection.requestGetTokenLogin(this,
                    id,
                    pw,
                    "",
                    "",
                    isSimpleId,
                    disableSaveId,
                    false,
                    NidLoginEntryPoint("add_account"),
                    callback,
                    null)
            }

            else -> {
                NaverLoginConnection.requestLogin(this,
                    null,
                    id,
                    pw,
                    "",
                    "",
                    disableSaveId,
                    false,
                    NidLoginEntryPoint("add_account"),
                    callback)
            }
        }
    }

    private fun onConnectivityChecked(id: String, pw: String, disableSaveId: Boolean, enableOtp: Boolean, isSimpleId: Boolean, callback: NaverLoginConnectionDefaultCallBack, connected: Boolean) {
        if (connected) {
            doLogin(id, pw, disableSaveId, enableOtp, isSimpleId, callback)
        }
    }

    fun setErrorMessage(loginErrorCode: LoginErrorCode) {
        // Shows the code's text inline; a null or empty text leaves the view unchanged.
        val value = loginErrorCode.getValue(this)
        if (!value.isNullOrEmpty()) {
            binding.textView.visibility = View.VISIBLE
            binding.textView.text = value
        }
    }

    fun setErrorMessage(title: String?, message: String?) {
        // The title and message go to showErrorMessage first; then the inline view is reset before
        // it may be filled again.
        showErrorMessage(title, message)

        binding.textView.visibility = View.GONE
        binding.textView.text = ""

        // If both parts are present, str is the two joined by a newline; if either is missing, it
        // is just the other. E.g. title "A" with message null gives "A".
        val str =
            if (title.isNullOrEmpty() || message.isNullOrEmpty()) {
                "${title.orEmpty()}${message.orEmpty()}"
            } else {
                "${title}\n${message}"
            }

        if (str.isNotEmpty()) {
            binding.textView.visibility = View.VISIBLE
            // A non-empty message is shown by itself, so str is shown only when message is empty,
            // and then it is just the title. With both empty, str is empty and the view stays
            // hidden.
            binding.textView.text = if (message.isNullOrEmpty()) str else message
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 2 is handled. Result 720 closes this screen, and
        // NID_WEB_VIEW_AUTH_FAIL reads the title and text extras, each null when data is null, and
        // shows them through showErrorMessage. Any other result is ignored.
        if (requestCode == 2) {
            if (resultCode == 720) {
                finish()
            } else if (resultCode == NidActivityResultCode.NID_WEB_VIEW_AUTH_FAIL) {
                val code = data?.getStringExtra(" RESULT_CODE")
                val title = data?.getStringExtra(" RESULT_TITLE")
                val text = data?.getStringExtra(" RESULT_TEXT")
                NidLog.d(TAG, "code: $code, resultText: $text")
                showErrorMessage(title, text)
            }
        }
    }

    /**
     * Returns the password wrapper, which is null before initInputView runs.
     */
    fun getPwInput(): NidEditText? {
        return pwInput
    }

    companion object {
        const val TAG = "NidSimpleIdAddActivity"
        /**
         * Bundle key under which loginActivityStarted is saved and restored.
         */
        const val KEY_LOGIN_ACTIVITY_STARTED = "isLoginActivityStarted"
    }
}
