/*
 * Routes an incoming push notification or deep-link URI to an in-app screen, an external activity
 * or an app-update prompt. The static launch decides from the caller's intent whether to start
 * this activity. It copies one input into a fresh intent, in fixed priority: a scheme saved in
 * preferences before an update, then push info, then a recognized scheme URI. onCreate reads those
 * extras back and dispatches to handleBackupScheme, handlePushInfo or handleScheme; the first two
 * also end in handleScheme and then SchemeNavigator over the NavHostFragment. The preference key
 * backup_unsupported_app_scheme is shared state: the update dialog writes it, launch and the
 * duplicate check read it, and the backup path and dialog cancel clear it.
 */
package com.navercorp.android.selective.ui.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.intentParcelable
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.databinding.ActivityPushBinding
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.push.PushType
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.nmodel.PushInfo
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.android.selective.tools.AppUpdateHelper

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PushSchemeActivity : PushSchemeActivityBase() {
    private var binding: ActivityPushBinding? = null

    private val viewModel: PushSchemeViewModel by viewModels()

    /**
     * These lazy values read the extras and data that launch wrote into the intent, and are first
     * touched in onCreate.
     */
    private val isBackUpPushScheme: Boolean by lazy {
        intent.getBooleanExtra(BACKUP_SCHEME_EXTRA, false)
    }

    private val pushInfo: PushInfo? by lazy {
        intent?.intentParcelable(PUSH_EXTRA, PushInfo::class.java)
    }

    private val schemeUri: Uri? by lazy {
        intent?.data
    }

    /**
     * Created on first navigation. The !! needs the NavHostFragment in R.id.fragment_layout to
     * exist, so this must not be touched before setContentView in onCreate. ::finish is handed to
     * the navigator as its way to close this activity.
     */
    private val navigator by lazy {
        SchemeNavigator(this, navController!!, ::finish)
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Whatever result the launched screen returns, this activity then
     * finishes.
     */
    private val schemeLauncher = registerForActivityResult(StartActivityForResult()) {
        finish()
    }

    /**
     * Looked up on every access rather than cached, so it stays null until the layout holding the
     * host fragment is inflated.
     */
    private val navController: NavController?
        get() = (supportFragmentManager.findFragmentById(R.id.fragment_layout) as? NavHostFragment)?.navController

    /**
     * The stored scheme is removed whether or not it was handled, so the next launch does not
     * replay it.
     */
    private fun handleBackupScheme(uri: Uri?) {
        // handleScheme runs before the removal, so isBackupSchemeDuplicate still sees the stored
        // value. A stored UNSUPPORTED scheme with the same host therefore returns false instead of
        // reopening the update dialog.
        val handled = handleScheme(uri)
        DefaultPreference.removePreference("backup_unsupported_app_scheme")
        if (handled) {
            Logger.iWithNelo(TAG, "백업 푸시 스킴 처리 성공 uri = $uri")
        } else {
            finish()
        }
    }

    private fun handlePushInfo(pushInfo: PushInfo) {
        Logger.iWithNelo(TAG, "[Push] pushInfo: $pushInfo")

        // The click is reported before any routing, so it is sent even when the push type is
        // rejected below.
        viewModel.requestClickPush(pushInfo.notificationId)

        // Example: a SELECTIVE_NOTIFICATION whose linkUrl parses as EDITPROFILE opens profile edit
        // and returns. A valid linkUrl that matches no scheme opens in a web view instead.
        when (pushInfo.parsingPushType) {
            PushType.LIVE_BROADCASTER,
            PushType.ACHIEVEMENT_GUIDE_NOTIFICATION,
            PushType.SELECTIVE_NOTIFICATION,
            PushType.PROMOTION_BROADCASTER,
            PushType.SHORTCLIP_COMMENT_NOTIFICATION -> {
                if (pushInfo.isValidLinkUrl()) {
                    val uri = Uri.parse(pushInfo.linkUrl)
                    // Passing false keeps handleScheme from finishing, so an unrecognized link can
                    // still fall through to the web view on the next step.
                    if (handleScheme(uri, false)) {
                        return
                    }

                    navigator.navigateToWebView(pushInfo.linkUrl)
                } else {
                    Logger.wWithNelo(TAG, "[Push] linkUrl 처리 불가. $pushInfo")
                }
            }

            // Unknown push types are still tried as links, exactly like the listed types, after a
            // warning is logged.
            PushType.UNDEFINE -> {
                Logger.wWithNelo(TAG, "[Push] 정해지지 않은 push. $pushInfo")

                if (pushInfo.isValidLinkUrl()) {
                    val uri = Uri.parse(pushInfo.linkUrl)
                    if (handleScheme(uri, false)) {
                        return
                    }

                    navigator.navigateToWebView(pushInfo.linkUrl)
                } else {
                    Logger.wWithNelo(TAG, "[Push] linkUrl 처리 불가. $pushInfo")
                }
            }

            else -> {
                Logger.wWithNelo(TAG, "[Push] push 처리 불가. $pushInfo")
                finish()
            }
        }
    }

    /**
     * Returns true only when something was navigated to or launched, or the update dialog was
     * shown. Push handling passes false so it can still fall back to a web view.
     */
    private fun handleScheme(uri: Uri?, finishWhenReturnFalse: Boolean = true): Boolean {
        Logger.iWithNelo(TAG, "[Scheme] uri: $uri")

        if (uri == null) {
            finishIfRequested(finishWhenReturnFalse)
            return false
        }

        // Live SDK schemes are tried before the app's own scheme types. When the SDK takes the
        // uri, ShoppingLive is asked to finish its picture-in-picture viewer.
        if (LiveSdkManager.executeLiveScheme(this, uri, schemeLauncher)) {
            finishShoppingLivePip()
            return true
        }

        // Every recognized destination below reports true; only UNSUPPORTED and unlisted types can
        // report false.
        return when (SelectiveSchemeType.parse(uri)) {
            SelectiveSchemeType.EDITPROFILE -> {
                navigator.navigateToProfileEdit()
                true
            }

            SelectiveSchemeType.PUSHSETTINGS,
            SelectiveSchemeType.SETTINGS -> {
                navigator.navigateToSetting()
                true
            }

            SelectiveSchemeType.TERMS -> {
                navigator.navigateToWebView("https://policy.example/policy-mobile/term.html?type=1")
                true
            }

            SelectiveSchemeType.CHATADMIN -> {
                navigator.navigateToWebView(Url.LIVE_ADD_CHAT_ADMIN)
                true
            }

            SelectiveSchemeType.LIVEATTENTION -> {
                navigator.navigateToWebView(Url.LIVE_NOTE)
                true
            }

            SelectiveSchemeType.PRIVACY -> {
                navigator.navigateToWebView("https://policy.example/policy-mobile/privacy.html")
                true
            }

            SelectiveSchemeType.CUSTOMERSERVICE -> {
                navigator.navigateToWebView("https://help.example/service/21349?lang=ko")
                true
            }

            SelectiveSchemeType.APPINFO -> {
                navigator.navigateToAbout()
                true
            }

            // True when the dialog is shown. A repeat of a scheme already saved for
            // after an update skips the dialog.
            SelectiveSchemeType.UNSUPPORTED -> {
                if (isBackupSchemeDuplicate(uri)) {
                    finishIfRequested(finishWhenReturnFalse)
                    false
                } else {
                    showUnSupportedSchemeDialog(uri)
                    true
                }
            }

            else -> {
                finishIfRequested(finishWhenReturnFalse)
                false
            }
        }
    }

    /**
     * Called only after the live SDK has accepted a uri.
     */
    private fun finishShoppingLivePip() {
        ShoppingLive.finishShoppingLiveViewerPip(this, "")
    }

    private fun isBackupSchemeDuplicate(uri: Uri): Boolean {
        val backupUnsupportedAppScheme = DefaultPreference.getString("backup_unsupported_app_scheme")
        if (backupUnsupportedAppScheme != null) {
            val backupUri = backupUnsupportedAppScheme.toUri()
            if (backupUri.host == uri.host) {
                Logger.iWithNelo(TAG, "[backup scheme] 반복된 미지원 스킴 요청 : $uri")
                return true
            }
        }

        return false
    }

    /**
     * OK stores the uri so launch can replay it after the update, then opens the store listing for
     * this package. Cancel clears any stored uri. Both buttons finish the activity.
     */
    private fun showUnSupportedSchemeDialog(uri: Uri) {
        TwoButtonsDialog(
            titleRes = R.string.force_update_alert_title,
            messageStr = ResourceUtils.getString(R.string.unsupported_scheme_msg_for_update),
            okBtnRes = R.string.force_update_alert_ok_button,
            cancelBtnRes = R.string.common_ok,
            onOkBtnClicked = {
                DefaultPreference.setString("backup_unsupported_app_scheme", uri.toString())

                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "market://details?id=${applicationContext.packageName}".toUri()
                    )
                )

                finish()
            },
            onCancelBtnClicked = {
                DefaultPreference.removePreference("backup_unsupported_app_scheme")
                finish()
            }
        ).show(this)
    }

    /**
     * On every change to the nested navigation back stack, this finishes when the stack is empty
     * or when the user is no longer logged in.
     */
    private fun observeBackStack() {
        val navHost =
            supportFragmentManager.findFragmentById(R.id.fragment_layout) as? NavHostFragment

        navHost?.let {
            it.childFragmentManager.addOnBackStackChangedListener {
                if (it.childFragmentManager.backStackEntryCount == 0) {
                    finish()
                }
                if (!LoginManager.isLoggedIn()) {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPushBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        PushHelper.register(this)
        observeBackStack()

        // Same priority as launch(): backup scheme, then push info, then plain scheme.
        // Only on first creation; a recreated activity restores its navigation state.
        if (savedInstanceState == null) {
            if (isBackUpPushScheme) {
                handleBackupScheme(schemeUri)
            } else if (pushInfo != null) {
                handlePushInfo(pushInfo!!)
            } else {
                handleScheme(schemeUri)
            }
        }
    }

    /**
     * Lets handleScheme report false without closing the activity when the caller still has a
     * fallback, such as the push web view.
     */
    private fun finishIfRequested(finishWhenReturnFalse: Boolean) {
        if (finishWhenReturnFalse) {
            finish()
        }
    }

    companion object {
        private const val TAG = "PushSchemeActivity"
        private const val BACKUP_SCHEME_EXTRA = "EXTRA_BACKUP_PUSH_SCHEME"
        private const val PUSH_EXTRA = "EXTRA_PUSH"

        /**
         * A stored scheme is used only if applyScheme accepts it. The BACKUP_SCHEME_EXTRA flag
         * then makes onCreate route it through handleBackupScheme. A stored uri that parses as
         * NONE, SKIP or LAUNCH is rejected and stays in preferences.
         */
        private fun applyBackupScheme(intent: Intent): Boolean {
            val scheme = DefaultPreference.getString("backup_unsupported_app_scheme")

            return if (scheme.isNotNullAndNotBlank() && applyScheme(intent, Uri.parse(scheme))) {
                intent.data = Uri.parse(scheme)
                intent.putExtra(BACKUP_SCHEME_EXTRA, true)
                true
            } else {
                false
            }
        }

        private fun applyPushInfo(intent: Intent, pushInfo: PushInfo?): Boolean {
            if (pushInfo != null) {
                intent.putExtra(PUSH_EXTRA, pushInfo)
                return true
            }

            return false
        }

        /**
         * Live SDK schemes are accepted first. After that, any app scheme except NONE, SKIP and
         * LAUNCH is accepted, and its uri is copied into the intent's data. Example: a uri parsed
         * as SETTINGS is copied and returns true, while one parsed as LAUNCH returns false and
         * leaves the intent untouched.
         */
        private fun applyScheme(intent: Intent, schemeUri: Uri?): Boolean {
            if (LiveSdkManager.hasLiveScheme(schemeUri)) {
                intent.data = schemeUri
                return true
            }

            schemeUri ?: return false

            return when (SelectiveSchemeType.parse(schemeUri)) {
                SelectiveSchemeType.NONE,
                SelectiveSchemeType.SKIP,
                SelectiveSchemeType.LAUNCH -> false

                else -> {
                    intent.data = schemeUri
                    true
                }
            }
        }

        // Starts this activity when the given intent carries a backup scheme, push info or a handled scheme.
        fun launch(context: Context, intent: Intent?): Boolean {
            val newIntent = Intent(context, PushSchemeActivity::class.java)

            // Push info is read from the caller's push_info extra but is stored under PUSH_EXTRA
            // in the new intent.
            val pushInfo = intent?.extras?.getParcelable<PushInfo>("push_info")
            val schemeUri = intent?.data

            // The || chain stops at the first source that applies, which sets the priority.
            // Nothing is started while logged out, when AppUpdateHelper reports a downloaded
            // update, or while a live screen is showing.
            if (LoginManager.isLoggedIn() &&
                !AppUpdateHelper.isDownloaded() &&
                !LiveSdkManager.isOnLiveScreen &&
                (applyBackupScheme(newIntent) ||
                        applyPushInfo(newIntent, pushInfo) ||
                        applyScheme(newIntent, schemeUri))
            ) {
                context.startActivity(newIntent)
                // Clearing the data and the push extra on the caller's intent keeps that same
                // intent from being routed a second time if it is passed here again.
                intent?.data = null
                intent?.removeExtra("push_info")
                return true
            }

            return false
        }
    }
}
