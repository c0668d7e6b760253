/*
 * Picks the app's first screen at startup while keeping the host activity's splash screen up. On
 * API 33 and above it may ask for notification permission. It then runs a non-blocking SSO login
 * whose callback calls start, which waits briefly and chooses a path from the login state. The
 * ViewModel reports configuration results through LiveData that initObservers maps to navigation,
 * logout, a live-restart check or a dialog. Each open method navigates first and then releases the
 * splash screen, and a successful logout unregisters push before showing the login screen.
 */
package com.navercorp.android.selective.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.showOneButtonDialog
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.databinding.FragmentSplashBinding
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.SSOLoginCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class SplashFragment : BaseFragment() {
    companion object {
        private const val TAG = "SplashFragment"

        /**
         * When a result arrives with this code, onActivityResult restarts the whole flow through
         * requestLogin.
         */
        private const val REQUEST_CODE_LOGOUT_FOR_LIVE = 8811
    }

    /**
     * Kept nullable so onCreateView inflates only when no binding exists yet and otherwise returns
     * the same root view.
     */
    private var binding: FragmentSplashBinding? = null

    private val viewModel: SplashViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code are ignored here.
        when (requestCode) {
            REQUEST_CODE_LOGOUT_FOR_LIVE -> {
                Logger.iWithNelo(TAG, "라이브 방송이 종료되었습니다. 로그인 세션부터 다시 시작합니다.")
                requestLogin()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the activity's splash screen up; each open method below releases it after
        // navigating.
        keepSplashScreen()

        // Reuses the stored binding if one exists; otherwise it inflates a new one and stores it
        // before returning its root.
        with(binding ?: FragmentSplashBinding.inflate(inflater).also { binding = it }) {
            return root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requestNotificationPermissionIfNeeded()

        // When this flag is set the splash layout is hidden, and start also skips its delay.
        if (BaseApplication.isEnabled) {
            binding?.root?.gone()
        }

        // Observers are attached before requestLogin starts the chain, so the ViewModel results
        // that start triggers are routed.
        initObservers()
        requestLogin()
    }

    private fun requestNotificationPermissionIfNeeded() {
        // Below API 33 (TIRAMISU) no runtime notification permission exists, so nothing is
        // requested.
        if (Build.VERSION_CODES.TIRAMISU > Build.VERSION.SDK_INT) {
            return
        }

        val hasPermission = ContextCompat.checkSelfPermission(requireContext().applicationContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        val canShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
        // The request is launched only when the permission is missing and no rationale is due. A
        // granted permission, or a denied one with rationale true, skips the prompt.
        if (hasPermission.not() && canShowRequest.not()) {
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
                onNotificationPermissionResult(result)
            }.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun onNotificationPermissionResult(granted: Boolean) {
        if (granted) {
            /** Do nothing **/
        }
    }

    /**
     * On a failed logout the user stays on this screen. On success, push is unregistered first and
     * then the login screen opens.
     */
    private fun logout() {
        LoginManager.logoutFromContext(requireContext(), object : LogoutEventCallback {
            override fun onLogoutStart() {
                // Do nothing
            }

            override fun onLogoutResult(result: Boolean) {
                if (result) {
                    PushHelper.unregister(requireContext())
                    this@SplashFragment.openLogin()
                } else {
                    // Do nothing
                }
            }
        })
    }

    private fun keepSplashScreen() {
        (activity as? MainHomeActivity)?.keepSplashScreen()
    }

    private fun releaseSplashScreen() {
        (activity as? MainHomeActivity)?.releaseSplashScreen()
    }

    /**
     * Navigates before releasing the splash screen so the splash covers the switch; the other open
     * methods follow the same order.
     */
    private fun openBridge() {
        val action = SplashFragmentDirections.actionToBridgeFragment()
        findNavController().navigate(action)
        releaseSplashScreen()
    }

    private fun openChannelNameSetting() {
        val action = SplashFragmentDirections.actionToChannelNameSettingFragment()
        findNavController().navigate(action)
        releaseSplashScreen()
    }

    private fun openLogin() {
        val action = SplashFragmentDirections.actionToLoginFragment()
        findNavController().navigate(action)
        releaseSplashScreen()
    }

    /**
     * Returns silently when the fragment is detached. The SSO login runs inside the action passed
     * to doLogoutInAppLoginIfNeed.
     */
    private fun requestLogin() {
        val context = context ?: return
        LoginManager.doLogoutInAppLoginIfNeed(context, action = { _ ->
            NidLoginManager.nonBlockingSsoLogin(requireContext(), SsoLoginCallbackImpl())
        })
    }

    /**
     * Does nothing unless executeIfValid accepts the activity. The coroutine waits for the first
     * value of the restart check; if no live is on air, it logs the error with origin and status
     * code and then logs out.
     */
    private fun restartOnAirLiveIfNeed(error: RetrofitError, origin: String) {
        activity?.executeIfValid {
            lifecycleScope.safeLaunch(TAG) {
                val onAir = LiveSdkManager.restartOnAirLiveIfNeed(requireActivity(), activityLauncher).first()
                if (onAir) {
                    /** Do nothing **/
                } else {
                    Logger.eWithNelo(
                        TAG,
                        "SplashActivity > $origin > Configuration API 실패하여 로그아웃 처리 합니다." +
                                "code: ${error.statusCode} message: ${error.message}",
                        error.throwable,
                    )
                    this@SplashFragment.logout()
                }
            }
            // Runs right after the coroutine is launched, without waiting for the restart check to
            // finish.
            this@SplashFragment.releaseSplashScreen()
        }
    }

    /**
     * Passed to LiveSdkManager; when the launched activity returns, logout runs whatever the
     * result code.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        logout()
    }

    private fun start() {
        // Scoped to the view lifecycle, so the delay and checks are cancelled if the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.safeLaunch(TAG) {
            // No delay when BaseApplication.isEnabled, which also hides the splash view;
            // otherwise a 200 ms pause.
            val delayTimeMs = if (BaseApplication.isEnabled) 0L else 200L
            delay(delayTimeMs)
            // The first login check wins. Its cookie is set on CommonManager before the
            // configuration request, whose outcome comes back through the observers.
            if (LoginManager.isNaverLoggedIn()) {
                CommonManager.setLoginCookie(LoginManager.getCookie())
                viewModel.requestLiveConfigurationWhenNaverLoggedIn()
            } else if (LoginManager.isSmartstoreLoggedIn) {
                viewModel.requestLiveSdkConfigurationWhenSmartStoreLoggedIn()
            } else {
                /** 게스트 처리 외 기타 처리 **/
                openLogin()
            }
        }
    }

    private fun initObservers() {
        // Each event triggers one action. Only the error pair and the message payload are read.
        viewModel.apply {
            bridgeLiveData.observe(viewLifecycleOwner) {
                openBridge()
            }
            channelNameLiveData.observe(viewLifecycleOwner) {
                openChannelNameSetting()
            }
            loginLiveData.observe(viewLifecycleOwner) {
                logout()
            }
            errorLiveData.observe(viewLifecycleOwner) {
                // The error event carries a pair: the RetrofitError and an origin string used in
                // the log line.
                val (error, origin) = it
                restartOnAirLiveIfNeed(error, origin)
            }
            errorMessageLiveData.observe(viewLifecycleOwner) {
                this@SplashFragment.showOneButtonDialog(it)
            }
        }
    }

    private inner class SsoLoginCallbackImpl : SSOLoginCallback {
        override fun onSSOLoginStarted() {
            Logger.d(TAG, "SSO 로그인 시작됨")
        }

        /**
         * start runs whether or not loginDone is true, and loginResult is not read.
         */
        override fun onSSOLoginFinished(loginDone: Boolean, loginResult: LoginResult?) {
            Logger.d(TAG, "onSSOLoginFinished : " + loginDone)
            this@SplashFragment.start()
        }
    }
}
