/*
 * Holds the state of a modal web view screen and turns raw page events into LiveData for the view
 * to observe. The view pushes title, URL and back-navigation state into three subjects, which are
 * combined so that each change picks a title bar type from an ordered plugin list and may post a
 * result code for login pages. Web load errors go through a separate one-second throttle before
 * reaching the error LiveData. Both subscriptions start in init and are disposed together when the
 * ViewModel is cleared.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.IWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveBridgeWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveCartWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveChannelHomeWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveEtcWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveLoginWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLivePurchaseWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveShoppingWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveStoreWebPlugin
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveViewerWebModalTitleType

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

internal class ShoppingLiveViewerModalWebViewViewModel : ViewModel() {

    companion object {
        val TAG: String = ShoppingLiveViewerModalWebViewViewModel::class.java.simpleName
    }

    /**
     * Order matters: resolveTitleType and isLoginUrl take the first plugin whose matches accepts
     * the URL, so an earlier plugin wins over a later one.
     */
    private val webPlugins: List<IWebPlugin> = listOf(
        ShoppingLiveStoreWebPlugin(),
        ShoppingLivePurchaseWebPlugin(),
        ShoppingLiveCartWebPlugin(),
        ShoppingLiveBridgeWebPlugin(),
        ShoppingLiveShoppingWebPlugin(),
        ShoppingLiveChannelHomeWebPlugin(),
        ShoppingLiveLoginWebPlugin(),
        ShoppingLiveEtcWebPlugin()
    )

    private val disposables = CompositeDisposable()

    /**
     * PublishSubject keeps no last value, but the subscriptions are made in init, so no value
     * pushed after construction is lost.
     */
    private val titleSubject = PublishSubject.create<String>()
    private val urlSubject = PublishSubject.create<String>()
    private val canGoBackSubject = PublishSubject.create<Boolean>()
    private val errorMessageSubject = PublishSubject.create<String>()

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = _errorMessage

    private val _titleType = MutableLiveData<ShoppingLiveViewerWebModalTitleType>()
    /**
     * Because of distinctUntilChanged, a resolved type equal to the previous one is not delivered
     * again to observers.
     */
    val titleType: LiveData<ShoppingLiveViewerWebModalTitleType> = _titleType.distinctUntilChanged()

    private val _urlLiveData = MutableLiveData<String>()
    val urlLiveData: LiveData<String> get() = _urlLiveData

    private val _resultCode = MutableLiveData<Int>()
    val resultCode: LiveData<Int> get() = _resultCode

    init {
        initUrlInfoUpdateSubject()
        initErrorMessageThrottleSubject()
    }

    /**
     * Uses setValue, so LiveData requires this to run on the main thread.
     */
    private fun postResultCode(resultCode: Int) {
        _resultCode.value = resultCode
    }

    fun publishCanGoBack(canGoBack: Boolean) {
        canGoBackSubject.onNext(canGoBack)
    }

    fun setTitle(title: String?) {
        // A null title is turned into an empty string because RxJava subjects reject null items.
        titleSubject.onNext(title ?: "")
    }

    fun publishUrl(url: String) {
        urlSubject.onNext(url)
    }

    /**
     * Sets the LiveData directly and does not feed the combined stream; use publishUrl to trigger
     * title type resolution.
     */
    fun setUrl(url: String) {
        _urlLiveData.value = url
    }

    /**
     * Since webPlugins is never empty, the WebStoreType default never survives. Either the first
     * matching plugin's type is returned, or every plugin fails and the last non-match leaves
     * WebEtcType. For example, a URL matched only by the cart plugin gets the cart plugin's type,
     * even though etc is set after the store and purchase checks.
     */
    private fun resolveTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType {
        var type: ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebStoreType()
        run {
            webPlugins.forEach {
                if (it.matches(url)) {
                    type = it.getTitleType(title, url, canGoBack)
                    return@run
                }
                type = ShoppingLiveViewerWebModalTitleType.WebEtcType(url = url)
            }
        }
        return type
    }

    private fun checkLoginRequired(url: String) {
        // result code passed on when the url is handled by the login plugin
        if (isLoginUrl(url)) postResultCode(6)
    }

    private fun isLoginUrl(url: String): Boolean {
        // Returns false if the list holds no login plugin.
        return webPlugins.firstOrNull { it is ShoppingLiveLoginWebPlugin }?.let { loginPlugin ->
            loginPlugin.matches(url)
        } ?: false
    }

    fun onWebError(errorCode: Int?) {
        // Only host lookup and connection failures raise a message; any other code or null is
        // ignored.
        when (errorCode) {
            WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_CONNECT
            -> {
                errorMessageSubject.onNext(ResourceUtils.getStringResource(R.string.Rb))
            }
        }
    }

    /**
     * Also callable directly, which sets the type without going through the combined stream or the
     * login check.
     */
    fun updateTitleType(title: String?, url: String, canGoBack: Boolean) {
        _titleType.value = resolveTitleType(title, url, canGoBack)
    }

    private fun initUrlInfoUpdateSubject() {
        // combineLatest emits nothing until each of the three subjects has emitted at least once.
        // After that, a new value from any one of them re-emits with the latest of the other two.
        Flowable.combineLatest(
            titleSubject.toFlowable(BackpressureStrategy.LATEST),
            urlSubject.toFlowable(BackpressureStrategy.LATEST),
            canGoBackSubject.toFlowable(BackpressureStrategy.LATEST)
        ) { title, url, canGoBack -> Triple(title, url, canGoBack) }
            .applySchedulers()
            .subscribe(
                {
                    updateTitleType(it.first, it.second, it.third)
                    checkLoginRequired(it.second)
                    Logger.debugLog(TAG, "ShoppingLiveViewerModalWebViewViewModel > initUrlInfoUpdateSubject > Success ==> $it")
                },
                {
                    ShoppingLiveViewerLogger.reportError(TAG, "ShoppingLiveViewerModalWebViewViewModel > initUrlInfoUpdateSubject > 구독에러 ==> ${it.message}", t = it)
                },
            ).addTo(disposables)
    }

    private fun initErrorMessageThrottleSubject() {
        // throttleFirst passes the first error and drops the rest within the next second. For
        // example, errors at 0, 400 and 1200 ms deliver only those at 0 and 1200 ms.
        errorMessageSubject.throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe(
                { error ->
                    _errorMessage.value = error
                },
                {
                    ShoppingLiveViewerLogger.reportError(TAG, "ShoppingLiveViewerModalWebViewViewModel > initErrorMessageThrottleSubject > onError > message=${it?.message}", it)
                }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposing stops both subscriptions so that the subjects no longer call back into this
        // cleared ViewModel.
        disposables.dispose()
        super.onCleared()
    }
}
