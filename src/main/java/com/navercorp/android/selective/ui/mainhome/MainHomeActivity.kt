/*
 * Hosts the app's main screen. On creation it installs the splash screen, then does one of two
 * things: it hands the launch intent to PushSchemeActivity and finishes, or it inflates the
 * layout, sets up the LiveData observers and logs the last process exit. Three view-model LiveData
 * streams drive the update check, startup intent handling and URL opening. A URL that no scheme
 * handler accepts falls back to a web view reached through the NavHostFragment in fragment_layout.
 * The redirected flag is set whenever the activity finishes early, and it makes onDestroy skip
 * resetting shared state such as BaseApplication.isEnabled and LiveSdkManager.
 */
package com.navercorp.android.selective.ui.mainhome

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.NotchManager
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.databinding.ActivityMainBinding
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.nmodel.AppUpdateCheckType
import com.navercorp.android.selective.nmodel.applicationexit.ApplicationExitReason
import com.navercorp.android.selective.nmodel.applicationexit.MemoryImportance
import com.navercorp.android.selective.tools.AppUpdateHelper
import com.navercorp.android.selective.transition.SelectiveTransition
import com.navercorp.android.selective.ui.push.PushSchemeActivity
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.first
import java.util.Date

@AndroidEntryPoint
class MainHomeActivity : MainHomeActivityBase() {

    companion object {
        private const val TAG = "MainHomeActivity"

        fun start(context: Context) {
            val intent = Intent(context, MainHomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate only when the activity is not redirected, and nulled in onDestroy.
     * showSnackbar drops its message while this is null.
     */
    private var binding: ActivityMainBinding? = null
    /**
     * Created on the first update-progress message and reused afterwards, so later messages
     * replace its text instead of stacking new snackbars.
     */
    private var snackbar: Snackbar? = null
    /**
     * Assigned first thing in onCreate, so releaseSplashScreen and keepSplashScreen must not be
     * called before onCreate has run.
     */
    private lateinit var splashScreen: SplashScreen
    /**
     * True when onCreate finishes the activity early. onCreate then returns before inflating, and
     * onDestroy skips the teardown of state that belongs to the running instance.
     */
    private var redirected = false
    private val viewModel: MainHomeViewModel by viewModels()
    private val disposables = CompositeDisposable()

    /**
     * When the container holds a NavHostFragment, this returns the first fragment in its child
     * manager. Otherwise it returns the container's fragment, or null when there is none.
     */
    private val currentFragment: Fragment?
        get() {
            val fragment =
                supportFragmentManager.findFragmentById(R.id.fragment_layout)
            return if (fragment is NavHostFragment) {
                fragment.childFragmentManager.fragments[0]
            } else fragment
        }
    /**
     * Null when the container is not a NavHostFragment, in which case openWebView navigates
     * nowhere.
     */
    private val navController: NavController?
        get() {
            val hostFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_layout) as? NavHostFragment
            return hostFragment?.navController
        }

    /**
     * Called once from onCreate after the content view is set. The observers are bound to this
     * activity's lifecycle, so they fire only while it is at least started.
     */
    private fun initObserver() {
        viewModel.appUpdateCheckLiveData.observe(this) {
            checkAppUpdate()
        }
        viewModel.startupIntentLiveData.observe(this) {
            onStartupIntent()
        }
        viewModel.urlLiveData.observe(this) { url ->
            openUrl(url!!)
        }
    }

    /**
     * Wraps the URL in a bare intent that carries only data. If PushSchemeActivity.launch does not
     * handle it, the URL opens in the web view destination instead.
     */
    private fun openUrl(url: String) {
        val intent = Intent()
        intent.data = Uri.parse(url)
        if (!handleIntentScheme(intent)) {
            openWebView(url)
        }
    }

    /**
     * The splash library re-checks this predicate while drawing, so swapping in false lets the
     * splash go, and true holds it on screen.
     */
    fun releaseSplashScreen() {
        splashScreen.setKeepOnScreenCondition { false }
    }

    fun keepSplashScreen() {
        splashScreen.setKeepOnScreenCondition { true }
    }

    /**
     * 최근 앱 프로세스 종료 기록을 로그로 남김
     * @param context Context
     */
    private fun logExitReasons(context: Context) {
        // Passing a null package means the caller's own package, pid 0 means any process, and
        // maxNum 1 keeps only the latest record. The loop therefore runs at most once, and zero
        // times when there is no exit history.
        val activityManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // ActivityManager.getHistoricalProcessExitReasons(String, int, int)가 API Level 30 이상부터 제공되는 API 이므로 버전 별로 처리 job
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val historicalProcessExitReasons =
                activityManager.getHistoricalProcessExitReasons(null, 0, 1)
            for (reason in historicalProcessExitReasons) {
                Logger.iWithNelo(
                    TAG,
                    "[ApplicationExitInfo] 종료 이유: " + ApplicationExitReason.getMessage(
                        reason.reason
                    )
                )
                // The timestamp is in epoch milliseconds, which is what Date takes.
                Logger.iWithNelo(
                    TAG,
                    "[ApplicationExitInfo] 종료된 시간: " + DateUtil.getyyyyMMddTHHmmssInKorea(
                        Date(reason.timestamp)
                    )
                )
                Logger.iWithNelo(
                    TAG,
                    "[ApplicationExitInfo] 종료 시점의 앱 중요도: " + MemoryImportance.getMessage(
                        reason.importance
                    )
                )
                Logger.iWithNelo(TAG, "[ApplicationExitInfo] 이유: " + reason.description)
                Logger.iWithNelo(TAG, "[ApplicationExitInfo] 상태: " + reason.status)
            }
        } else {
            Logger.iWithNelo(
                TAG,
                "[ApplicationExitInfo] API 버전이 30 미만이므로, 종료 정보를 가져올 수 없습니다."
            )
        }
    }

    private fun removeImageCache() {
        ImageUtils.removeImageDir(this)
    }

    private fun clearEditorMediaRatio() {
        DefaultPreference.removePreference("editor_media_ratio")
    }

    /**
     * Because && binds tighter than ||, this finishes when the activity is not the task root and
     * was started by a launcher MAIN intent, or whenever LiveSdkManager.isOnLiveScreen is true,
     * whatever the intent is. Example: tapping the launcher icon while an instance already sits
     * below another activity in the task makes this copy finish.
     */
    private fun finishIfDuplicateTask() {
        if (!isTaskRoot && intent.action != null
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action == Intent.ACTION_MAIN
            || LiveSdkManager.isOnLiveScreen
        ) {
            // onCreate checks this right after the call and returns before inflating anything.
            redirected = true
            finish()
        }
    }

    /**
     * BaseApplication.isEnabled acts as a process-wide first-start flag. The first call sets it
     * and lets the live check run before scheme handling, while later calls only handle the
     * scheme. A non-redirected onDestroy clears it again.
     */
    private fun onStartupIntent() {
        if (!BaseApplication.isEnabled) {
            BaseApplication.isEnabled = true
            restartLiveIfNeed()
        } else {
            handleIntentScheme(intent)
        }
    }

    private fun restartLiveIfNeed() {
        // Takes only the first value of the restart-check flow. The intent scheme is handled only
        // when that value is false. The coroutine lives in lifecycleScope, so it stops with the
        // activity.
        lifecycleScope.safeLaunch(TAG) {
            if (!LiveSdkManager.checkRestartLive(this@MainHomeActivity)
                    .first()
            ) {
                handleIntentScheme(intent)
            }
        }
    }

    /**
     * Maps the update callbacks to the UI: a forced update gets a store dialog, a developer update
     * gets a download-link dialog, and pending, progress and downloaded states each log and update
     * the snackbar. An installed update gets a confirm dialog.
     */
    private fun checkAppUpdate() {
        AppUpdateHelper.checkAppUpdate(
            this,
            AppUpdateCheckType.FORCE_AND_IN_APP_UPDATE,
            object : AppUpdateHelper.UpdateListener {
                override fun onForceUpdate(message: String) {
                    showForceUpdateDialog(message)
                }

                override fun onDeveloperUpdate(message: String, downloadLink: String) {
                    showDeveloperUpdateDialog(message, downloadLink)
                }

                override fun onPending() {
                    Logger.iWithNelo(
                        TAG,
                        "[in-app update] " + ResourceUtils.getString(R.string.update_pending)
                    )
                    showSnackbar(
                        ResourceUtils.getString(
                            R.string.update_pending
                        )
                    )
                }

                // The percent gets a literal % appended before it is substituted, so 42 becomes
                // "42%" in update_downloading.
                override fun onProgress(percent: Long) {
                    Logger.iWithNelo(
                        TAG,
                        "[in-app update] " + ResourceUtils.getString(
                            R.string.update_downloading,
                            "$percent%"
                        )
                    )
                    showSnackbar(
                        ResourceUtils.getString(
                            R.string.update_downloading,
                            "$percent%"
                        )
                    )
                }

                override fun onDownloaded() {
                    Logger.iWithNelo(
                        TAG,
                        "[in-app update] " + ResourceUtils.getString(R.string.update_installing)
                    )
                    showSnackbar(
                        ResourceUtils.getString(
                            R.string.update_installing
                        )
                    )
                }

                override fun onInstalled() {
                    Logger.iWithNelo(TAG, "[in-app update] 새로운 앱 다운로드 완료 얼럿 노출")
                    showUpdateCompleteAlertDialog()
                }
            })
    }

    /**
     * The button opens downloadLink with ACTION_VIEW in whichever app handles that URI.
     */
    private fun showDeveloperUpdateDialog(message: String, downloadLink: String) {
        OneButtonDialog(
            R.string.develop_update_alert_title,
            null,
            null,
            message,
            null,
            R.string.develop_update_alert_ok_button,
            {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(downloadLink)
                startActivity(intent)
            },
            R.color.dim_300,
            applyWordBreakMessage = false,
            cancelable = false,
        ).show(this)
    }

    private fun showForceUpdateDialog(message: String) {
        OneButtonDialog(
            R.string.force_update_alert_title,
            null,
            null,
            message,
            null,
            R.string.force_update_alert_ok_button,
            {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + applicationContext.packageName)
                    )
                )
            },
            R.color.dim_300,
            applyWordBreakMessage = false,
            cancelable = false
        ).show(this)
    }

    /**
     * Confirming starts the installation through AppUpdateHelper, while cancelling only logs. The
     * progress snackbar is dismissed here because the download it reported is finished.
     */
    private fun showUpdateCompleteAlertDialog() {
        TwoButtonsDialog(
            null,
            null,
            null,
            ResourceUtils.getString(R.string.update_alert_message),
            null,
            R.string.update,
            R.string.common_cancel,
            { AppUpdateHelper.startInstallation() },
            {
                Logger.iWithNelo(
                    TAG,
                    "[in-app update] 새로운 앱 다운로드 완료 얼럿 > 취소 버튼 클릭"
                )
            },
            R.color.dim_300,
            true
        ).show(this)
        if (snackbar != null) {
            snackbar!!.dismiss()
        }
    }

    /**
     * The first call creates an indefinite snackbar anchored to fragmentLayout, and later calls
     * only change its text. The message is dropped when the binding or the layout is missing.
     */
    private fun showSnackbar(message: String) {
        if (snackbar == null) {
            val binding = this.binding ?: return
            val layout = binding.fragmentLayout
            if (layout != null) {
                snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE)
            } else {
                return
            }
        } else {
            snackbar?.setText(message)
        }
        snackbar?.show()
    }

    /**
     * The returned value tells onCreate whether to finish and tells openUrl whether to fall back
     * to the web view.
     */
    private fun handleIntentScheme(intent: Intent): Boolean {
        return PushSchemeActivity.launch(this, intent)
    }

    /**
     * A null fragment is logged and ignored. The transaction is skipped while finishing or after
     * the state has been saved, because committing then throws an IllegalStateException. When
     * addToBackStack is true, the tag also names the back-stack entry.
     */
    fun showFragment(newFragment: Fragment?, tag: String, addToBackStack: Boolean = true) {
        if (newFragment == null) {
            Log.w(TAG, "fragment_new is null")
            return
        }
        val fragmentManager = supportFragmentManager
        if (!isFinishing && !fragmentManager.isStateSaved) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(newFragment)
            fragmentTransaction.replace(R.id.fragment_layout, newFragment, tag)
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag)
            }
            fragmentTransaction.commit()
        }
    }

    /**
     * Does nothing once the activity is finishing. An optional action is registered with
     * CommonWebViewFragment before navigating, so it is in place when the web view fragment is
     * created.
     */
    fun openWebView(
        url: String,
        fragmentDestroyAction: CommonWebViewFragment.CommonWebViewFragmentAction? = null
    ) {
        if (isFinishing) {
            return
        }
        if (fragmentDestroyAction != null) {
            CommonWebViewFragment.setFragmentAction(
                this,
                fragmentDestroyAction
            )
        }
        val navController = navController
        navController?.navigate(R.id.webViewFragment, SelectiveWebViewFragmentArgs(url, true).toBundle())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires this call before super.onCreate.
        splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // An already-enabled app whose intent PushSchemeActivity handles needs no main screen, so
        // this instance finishes without inflating a layout.
        if (BaseApplication.isEnabled && handleIntentScheme(intent)) {
            redirected = true
            finish()
            return
        }

        Logger.iWithNelo(
            TAG,
            "[ShoppingLiveStudio/ClassLifecycle] MainHomeActivity.onCreate"
        )
        // This may set redirected, in which case no layout, observers or exit logging are set up.
        finishIfDuplicateTask()
        if (redirected) {
            return
        }
        NotchManager.init(window.decorView)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        initObserver()
        logExitReasons(this)
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // The current BaseFragment gets the first chance to consume the back press. If it returns
        // true, the activity does nothing further.
        if (fragment != null && fragment is BaseFragment && fragment.onBackPressed()) {
            return
        }
        // A failure in the default back handling is logged instead of crashing the app.
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            Logger.e(TAG, "onBackPressed failed: " + e.message, e)
        }
        // When no fragment is left after going back, onResume is invoked directly. In this class
        // it only logs after the base implementation runs.
        if (currentFragment == null) {
            onResume()
        }
    }

    override fun onDestroy() {
        Logger.iWithNelo(
            TAG,
            "[ShoppingLiveStudio/ClassLifecycle] MainHomeActivity.onDestory"
        )
        super.onDestroy()
        // Only an instance that actually showed the main screen resets the shared state. Clearing
        // isEnabled sends the next start through the first-start path in onStartupIntent.
        if (!redirected) {
            disposables.clear()
            SelectiveTransition.getInstance().setCallback(null)
            clearEditorMediaRatio()
            BaseApplication.isEnabled = false
            AppUpdateHelper.reset()
            CyneMex.resetToastShowingMode()
            removeImageCache()
            binding = null
            LiveSdkManager.clear()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is not called here, so onStartupIntent still reads the original launch intent,
        // while the new one is handed to the scheme handler.
        handleIntentScheme(intent)
    }

    override fun onPause() {
        super.onPause()
        Logger.iWithNelo(TAG, "[ShoppingLiveStudio/ClassLifecycle] MainHomeActivity.onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.iWithNelo(
            TAG,
            "[ShoppingLiveStudio/ClassLifecycle] MainHomeActivity.onResume"
        )
    }
}
