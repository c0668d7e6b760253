/*
 * Picks the screen to show after a login. Both request methods refresh the live configuration. On
 * success they log the launch, may set up the start-count helper, and then call
 * checkChannelNameSetting. That method fires one of the login, bridge or channel-name events. A
 * failed refresh posts the error paired with a label string. The two methods share
 * liveConfigDisposable, so a new refresh starts only when no earlier one is still running.
 */
package com.navercorp.android.selective.ui.splash

import androidx.lifecycle.LiveData
import app.reset.ApiClients
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.tools.configuration.ConfigManager
import io.reactivex.disposables.Disposable

class SplashViewModel : DisposableViewModel() {
    private val bridgeEvent = SingleLiveEvent<Unit>()
    val bridgeLiveData: LiveData<Unit>
        get() = bridgeEvent

    private val channelNameEvent = SingleLiveEvent<Unit>()
    val channelNameLiveData: LiveData<Unit>
        get() = channelNameEvent

    private val loginEvent = SingleLiveEvent<Unit>()
    val loginLiveData: LiveData<Unit>
        get() = loginEvent

    private val errorEvent = SingleLiveEvent<Pair<RetrofitError, String>>()
    val errorLiveData: LiveData<Pair<RetrofitError, String>>
        get() = errorEvent

    private val errorMessageEvent = SingleLiveEvent<String>()
    val errorMessageLiveData: LiveData<String>
        get() = errorMessageEvent

    /**
     * This is null before the first request. Once it is disposed, the guards below let a new
     * refresh start.
     */
    private var liveConfigDisposable: Disposable? = null

    fun requestLiveConfigurationWhenNaverLoggedIn() {
        // Skip while a previous configuration request is still running
        liveConfigDisposable?.run {
            if (!isDisposed) {
                return
            }
        }

        // The subscription is stored so the guard above can see it while it runs. It is also
        // passed to bind with this view model.
        liveConfigDisposable = ConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH)
            .subscribe({
                logAppLaunched()
                initLiveStartCount()
                checkChannelNameSetting()
            }, {
                // On this path the error reaches only errorEvent, with no separate message event.
                val retrofitError = RetrofitErrorUtils.handleError(it)
                postLoginError(retrofitError, "네이버 로그인")
            }).also {
                it.bind(this)
            }
    }

    fun requestLiveSdkConfigurationWhenSmartStoreLoggedIn() {
        // Skip while a previous configuration request is still running
        liveConfigDisposable?.run {
            if (!isDisposed) {
                return
            }
        }

        liveConfigDisposable = ConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH)
            .subscribe({
                // These are the same steps as the Naver path, but the start-count helper runs
                // before the launch log.
                initLiveStartCount()
                logAppLaunched()
                checkChannelNameSetting()
            }, {
                val retrofitError = RetrofitErrorUtils.handleError(it)
                postLoginError(retrofitError, "스마트스토어 로그인")
                // Only this path also posts the plain error message on its own.
                errorMessageEvent.value = retrofitError.message
            }).also {
                it.bind(this)
            }
    }

    private fun initLiveStartCount() {
        // Runs only while BaseApplication.isEnabled is false. logAppLaunched checks the same flag.
        if (BaseApplication.isEnabled.not()) {
            LiveSdkManager.initLiveStartCountHelper()
        }
    }

    /**
     * Without access authority the result is login. With a Naver login on a host service the
     * server is asked. Every other case goes straight to bridge, so a smart store login with
     * authority makes no extra network call.
     */
    private fun checkChannelNameSetting() {
        if (!ConfigManager.hasAccessAuthority()) {
            navigateToLogin()
        } else if (LoginManager.isNaverLoggedIn() && LiveSdkManager.isHostService) {
            // This subscription is not stored in liveConfigDisposable, so the guard does not cover
            // it. The response's value decides the target: true goes to bridge and false goes to
            // channel-name setting.
            ApiClients.getMyFanApi().isChannelNameUpdated(ConfigManager.getBroadcasterId())
                .map { it.value }.request()
                .subscribe({ isChannelNameUpdated ->
                    if (isChannelNameUpdated) {
                        navigateToBridge()
                    } else {
                        navigateToChannelNameSetting()
                    }
                }, { error ->
                    Logger.eWithNelo(
                        TAG,
                        "channelNameUpdateCheck api error: " + error.message,
                        error
                    )
                    // A failed check is logged and then treated like an updated name, so the flow
                    // still moves on to bridge.
                    navigateToBridge()
                }).also {
                    it.bind(this)
                }
        } else {
            navigateToBridge()
        }
    }

    /**
     * Each navigate helper only fires a Unit event. Observers of the matching LiveData carry out
     * the navigation.
     */
    private fun navigateToLogin() {
        loginEvent.call()
    }

    private fun navigateToBridge() {
        bridgeEvent.call()
    }

    private fun navigateToChannelNameSetting() {
        channelNameEvent.call()
    }

    private fun postLoginError(error: RetrofitError, fromLogin: String) {
        // This assigns LiveData's value directly, so it has to run on the main thread.
        errorEvent.value = (error to fromLogin)
    }

    private fun logAppLaunched() {
        if (BaseApplication.isEnabled.not()) {
            // If context is null, the message passed to the logger is null.
            Logger.iWithNelo(TAG, BaseApplication.context?.getString(R.string.app_launched))
        }
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }
}
