/*
 * Runs the login screen. Two login paths feed one flow: onNaverLogin and
 * requestLiveConfigurationWhenSmartStoreLoggedIn both request the live configuration through
 * ConfigManager, and on success both pass control to startMainOrChannelNameActivity, which picks
 * the next screen. The UI is told every outcome through one-shot SingleLiveEvent signals. The
 * exceptions are the flavor label, held as Compose State, and the flavor dialog request, wrapped
 * in Event. Both configuration paths share configDisposable, so a new configuration request starts
 * only when none is stored or the stored one reports itself disposed.
 */
package com.navercorp.android.selective.ui.splash

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.reset.ApiClients
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.Event
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.SmartStoreUrlsResult
import com.navercorp.android.selective.tools.configuration.ConfigManager
import io.reactivex.disposables.Disposable

class LoginViewModel : DisposableViewModel() {
    companion object {
        private const val TAG = "LoginViewModel"
    }

    /**
     * Holds the latest store-URL request, so a repeated click in onClickSmartStoreLogin disposes
     * the earlier subscription before starting a new one.
     */
    private var smartStoreDisposable: Disposable? = null
    /**
     * Shared by both configuration methods and checked by both before they subscribe, which keeps
     * the two paths from overlapping while a stored request is still live.
     */
    private var configDisposable: Disposable? = null

    private val toastMessageEvent = SingleLiveEvent<String>()
    /**
     * Carries the text that showTutorialMessage resolves from a string resource id.
     */
    val toastMessage: LiveData<String> = toastMessageEvent

    private val welcomeEvent = SingleLiveEvent<Unit>()
    val welcome: LiveData<Unit> = welcomeEvent

    private val smartStoreUrlsEvent = SingleLiveEvent<SmartStoreUrlsResult>()
    val smartStoreUrls: LiveData<SmartStoreUrlsResult> = smartStoreUrlsEvent

    private val mainActivityEvent = SingleLiveEvent<Unit>()
    val mainActivity: LiveData<Unit> = mainActivityEvent

    private val channelNameEvent = SingleLiveEvent<Unit>()
    val channelName: LiveData<Unit> = channelNameEvent

    private val unauthorizedEvent = SingleLiveEvent<Unit>()
    /**
     * Fired in two cases: the configuration succeeds but hasAccessAuthority returns false, or the
     * configuration call fails with an unauthorized error.
     */
    val unauthorized: LiveData<Unit> = unauthorizedEvent

    private val errorMessageEvent = SingleLiveEvent<String>()
    /**
     * Always fired together with configFailed on a configuration failure that is not unauthorized,
     * right after it.
     */
    val errorMessage: LiveData<String> = errorMessageEvent

    private val configFailedEvent = SingleLiveEvent<Unit>()
    val configFailed: LiveData<Unit> = configFailedEvent

    /**
     * Built once when the view model is created; the text changes only when refreshFlavor rebuilds
     * it.
     */
    private val flavorState: MutableState<String> = mutableStateOf(buildFlavorText())
    val flavor: State<String> = flavorState

    /**
     * This is wrapped in Event instead of a SingleLiveEvent. Observers decide whether the
     * request has already been handled.
     */
    private val flavorDialogEvent = MutableLiveData<Event<Unit>>()
    val flavorDialog: LiveData<Event<Unit>> = flavorDialogEvent

    /**
     * 로그인 시 표시되는 튜토리얼 메시지 리스트
     */
    private val messageList: ArrayList<Int> by lazy {
        arrayListOf<Int>(
            R.string.tutorial_message_01,
            R.string.tutorial_message_02,
            R.string.tutorial_message_03,
            R.string.tutorial_message_04,
            R.string.tutorial_message_05,
            R.string.tutorial_message_06
        )
    }

    /**
     * Fills the login_flavor format with one argument: a fixed version text, then the current
     * flavor's enum name, then " server". For a flavor named REAL the argument is "v6.0.0, code
     * 291, REAL server".
     */
    private fun buildFlavorText(): String {
        return ResourceUtils.getString(
            R.string.login_flavor,
            "v6.0.0, code 291, " + BuildHelper.getFlavor().name + " server"
        )
    }

    /**
     * 네이버 계정 로그인 성공 시 Config 호출하는 함수
     */
    @Suppress("NonAsciiCharacters")
    private fun requestLiveConfigurationWhenNaverLoggedIn() {
        // Subscribes only if no request is stored or the stored one is disposed; otherwise the
        // call does nothing.
        if (configDisposable == null || configDisposable?.isDisposed == true) {
            val disposable = ConfigManager.requestLiveConfiguration()
                .subscribe(
                    {
                        Logger.iWithNelo(TAG, BaseApplication.context?.getString(R.string.app_launched))

                        // A successful configuration alone is not enough: without access authority
                        // the user gets the unauthorized signal instead of a next screen.
                        if (ConfigManager.hasAccessAuthority()) {
                            startMainOrChannelNameActivity()
                        } else {
                            unauthorizedEvent.call()
                        }
                    }, // end onSuccess
                    { error ->
                        val retrofitError = RetrofitErrorUtils.handleError(error)
                        Logger.eWithNelo(
                            TAG, "LoginViewModel > 네이버 로그인 > Configuration API 실패 code: ${retrofitError.statusCode} message: ${retrofitError.message}",
                            error
                        )
                        // 권한이 없는 경우 unauthorizedEvent 처리하고 이외 오류의 경우 에러 메시지 처리
                        if (retrofitError.isUnauthorizedError()) {
                            unauthorizedEvent.call()
                        } else {
                            configFailedEvent.call()
                            errorMessageEvent.value = (retrofitError.message)
                        }
                    }
                )

            // Stored before bind so the guard at the top sees this request on the next call.
            configDisposable = disposable

            disposable?.bind(this)
        }
    }

    private fun startMainOrChannelNameActivity() {
        // Only an account login on the host service checks the channel name; every other case goes
        // straight to the main screen.
        if (LoginManager.isNaverLoggedIn() && LiveSdkManager.isHostService) {
            val request = ApiClients.get().isChannelNameUpdated(ConfigManager.getBroadcasterId())
                .map { responseBody -> responseBody.value }
                .request()
            request.subscribe({
                        // The Boolean comes from the response body's value: true opens the main
                        // screen, false opens the channel-name screen.
                        if (it) {
                            mainActivityEvent.call()
                        } else {
                            channelNameEvent.call()
                        }
                    },
                        { error ->
                                Logger.eWithNelo(
                                    TAG,
                                    "channelNameUpdateCheck api error: ${error.message}",
                                    error
                                )
                                // A failed channel-name check still lets the user in, opening the
                                // main screen instead of stopping the flow.
                                mainActivityEvent.call()
                            }
                    ).bind(this)
        } else {
            mainActivityEvent.call()
        }
    }

    /**
     * 인덱스에 해당하는 튜토리얼 메시지를 표시하는 함수
     *
     * @param index position of the message
     */
    fun showTutorialMessage(index: Int) {
        // The index must be 0 to 5 to match the six tutorial messages; any other value makes the
        // ArrayList throw IndexOutOfBoundsException.
        toastMessageEvent.value = ResourceUtils.getString(messageList[index])
    }

    fun showWelcome(){
        welcomeEvent.call()
    }

    /**
     * 네이버 스마트스토어 로그인 버튼 클릭 이벤트 처리
     */
    fun onClickSmartStoreLogin() {
        // Cancels an earlier store-URL request so that only the latest click can publish
        // smartStoreUrls.
        if (smartStoreDisposable != null) {
            smartStoreDisposable!!.dispose()
        }

        val disposable = LiveSdkManager.requestSmartStoreUrlsInfo()
            .subscribe(
                { data: SmartStoreUrlsResult ->
                    smartStoreUrlsEvent.value = (data)
                },
                { throwable: Throwable ->
                    val retrofitError = RetrofitErrorUtils.handleError(throwable)
                    // On failure the user sees a retry toast and the error is logged; no LiveData
                    // signal is sent, so observers stay on the login screen.
                    ToastUtils.show(R.string.error_app_service_retry)
                    Logger.wWithNelo(TAG, "requestSmartStoreUrlsInfo api error $retrofitError")
                }
            )

        // The field keeps whatever bind returns, so the next click disposes that object.
        smartStoreDisposable = disposable.bind(this)
    }

    /**
     * 네이버 계정 로그인 성공 처리
     */
    fun onNaverLogin() {
        // Does nothing unless the account login is active; the login cookie is handed to
        // CommonManager before the configuration request starts.
        if (LoginManager.isNaverLoggedIn()) {
            CommonManager.setLoginCookie(LoginManager.getCookie())
            requestLiveConfigurationWhenNaverLoggedIn()
        }
    }

    /**
     * 스마트스토어 로그인 성공 시 Config 호출하는 함수
     */
    @Suppress("NonAsciiCharacters")
    fun requestLiveConfigurationWhenSmartStoreLoggedIn() {
        if (configDisposable == null || configDisposable?.isDisposed == true) {
            val disposable = ConfigManager.requestLiveConfiguration()
                .subscribe(
                    {
                        // The store login is marked as logged in only after the configuration
                        // succeeds; a failure leaves the flag untouched.
                        LoginManager.setSmartstoreLoggedIn(true)
                        startMainOrChannelNameActivity()
                    },
                    { error ->
                        val retrofitError = RetrofitErrorUtils.handleError(error)
                        Logger.eWithNelo(
                            TAG, "LoginViewModel > 스마트스토어 로그인 > Configuration API 실패 code: ${retrofitError.statusCode} message: ${retrofitError.message}",
                            error
                        )
                        // 권한이 없는 경우 unauthorizedEvent 처리하고 이외 오류의 경우 에러 메시지 처리
                        if (retrofitError.isUnauthorizedError()) {
                            unauthorizedEvent.call()
                        } else {
                            configFailedEvent.call()
                            errorMessageEvent.value = (retrofitError.message)
                        }
                    }
                )

            configDisposable = disposable

            disposable?.bind(this)
        }
    }

    fun requestFlavorDialog() {
        // Each call posts a fresh Event. A MutableLiveData replays its last value to new
        // observers, so the wrapper lets them tell an already handled request from a new one.
        flavorDialogEvent.value = Event(Unit)
    }

    /** Flavor 라인을 다시 계산. */
    fun refreshFlavor() {
        // Assigning to the MutableState lets Compose readers of flavor pick up a changed build
        // flavor.
        flavorState.value = buildFlavorText()
    }

}
