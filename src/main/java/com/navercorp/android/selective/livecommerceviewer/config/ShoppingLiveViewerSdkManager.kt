/*
 * Entry point for the shopping live viewer SDK, kept as one object that holds global state. The
 * `init` path stores the application and configs, and `isInitialized` checks both of them.
 * `startFullTypeViewer` builds on that: it validates the URL, runs `initExtra` to set phase, HMAC
 * and networking state, and then opens the root activity. A separate product-module path is driven
 * by `bindProduct`, `unbindProduct` and the page-selection methods. That path keeps one module per
 * key in `productModuleMap`, and the map only exists after `bindProduct` has run
 * `initProductModule`. Login, logout, command, PIP and live-change calls mostly forward to
 * `EventBus` or the PIP factory.
 */
package com.navercorp.android.selective.livecommerceviewer.config

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.google.gson.Gson
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar.ShoppingLiveViewerGroostarRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.api.shortform.ShoppingLiveViewerShortFormRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.ShoppingLiveViewerShortFormPropertyResult
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveSolutionConfigs
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveSolutionUiConfigs
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerConfiguration
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipFactoryWithNaverApp
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.productmodule.IShoppingLiveViewerProductModule
import com.navercorp.android.selective.livecommerceviewer.productmodule.ShoppingLiveViewerProductModuleFactory
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hasExternalPath
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isShoppingLiveUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.updateUrlParameter
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.nelo.ShoppingLiveViewerNeloHelper
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ToastUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import hmac.HmacInitializer
import hmac.HmacUrlSigner
import java.util.HashMap

object ShoppingLiveViewerSdkManager {
    private val TAG = ShoppingLiveViewerSdkManager::class.java.simpleName

    const val VERSION_NAME = "4.14.1"

    /**
     * Stays null until the first successful `bindProduct`, and every product-module method treats
     * null as "do nothing". It maps keys from `getProductModuleKey(parentView)` to live module
     * instances, so each key holds at most one module.
     */
    private var productModuleMap: HashMap<String, IShoppingLiveViewerProductModule>? = null

    /**
     * Set by both `init` and `initProductModule`, and read by `isInitialized`, so a non-null value
     * alone does not mean the SDK is ready.
     */
    private var application: Application? = null

    /**
     * Rewrites the `tr`, `fm` and `sn` URL parameters from the tracker values in the JSON property
     * string, and uses defaults for any tracker that is null. If any step throws, such as a JSON
     * parse error or a null `trackers`, the whole URL falls back to the defaults. For example,
     * with a property of `{"trackers":{"fm":"home"}}` on an end URL with no external path, the
     * result is `tr=sclim`, `fm=home`, `sn=sf`.
     */
    private fun getProductModuleUrl(endUrl: String, shoppingLiveProperty: String): String {
        val neloLogString = ShoppingLiveViewerRequestInfo(endUrl).neloLogString
        // The default tracker depends only on whether the end URL has an external path: `scsol` if
        // it does, `sclim` if it does not.
        val prefixTracker = if (endUrl.hasExternalPath()) "scsol" else "sclim"

        // The inner `propertyResult` shadows this outer `Result`; only the URL string built inside
        // the block escapes it.
        var propertyResult = runCatching {
            var url = endUrl

            val propertyResult = Gson().fromJson(
                shoppingLiveProperty,
                ShoppingLiveViewerShortFormPropertyResult::class.java
            )

            url = url.updateUrlParameter(
                "tr",
                propertyResult.trackers.tr ?: prefixTracker
            )
            url = url.updateUrlParameter("fm", propertyResult.trackers.fm ?: "main")
            url = url.updateUrlParameter("sn", propertyResult.trackers.sn ?: "sf")

            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "ProductModule > $TAG > bindProduct > propertyResult 파싱 성공 > endUrl=$endUrl, url=$url" +
                    ", fm=${propertyResult.trackers.fm}, sn=${propertyResult.trackers.sn}, tr=${propertyResult.trackers.tr} > $neloLogString"
            )

            url
        }

        // A failure is only logged here; the caller still receives a usable URL from the fallback
        // below.
        propertyResult.exceptionOrNull()?.also {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "ProductModule > $TAG > bindProduct > propertyResult 파싱 에러 > message:${it.message}, endUrl=$endUrl, shoppingLiveProperty=$shoppingLiveProperty > $neloLogString",
                it
            )
        }

        // This is the fallback URL with all three defaults, and it is used only when the parse
        // block failed.
        var resultUrl = endUrl
        resultUrl = resultUrl.updateUrlParameter("tr", prefixTracker)
        resultUrl = resultUrl.updateUrlParameter("fm", "main")
        resultUrl = resultUrl.updateUrlParameter("sn", "sf")

        return propertyResult.getOrElse { resultUrl }
    }

    /**
     * Configs are stored before UI configs. `isInitialized` reads
     * `ShoppingLiveViewerSdkConfigsManager.configs`, which is filled from the configs passed here.
     */
    private fun initConfigs(application: Application, configs: ShoppingLiveViewerSdkConfigs, uiConfigs: ShoppingLiveViewerSdkUiConfigs) {
        ShoppingLiveViewerSdkConfigsManager.init(application, configs)
        ShoppingLiveViewerSdkUiConfigsManager.init(uiConfigs)
    }

    private fun initNelo(application: Application, configs: ShoppingLiveViewerSdkConfigs) {
        ShoppingLiveViewerNeloHelper.initialize(application, configs)
    }

    /**
     * Process-wide flag, so the `PlayerFocus` hints and priorities are applied at most once per
     * process.
     */
    private var isPlayerInit = false
    /**
     * Does nothing outside the Naver app or after the first successful call.
     */
    private fun initPrismPlayerForNaverApp() {
        if (!ShoppingLiveViewerSdkConfigsManager.isNaverApp() || isPlayerInit) return

        isPlayerInit = true

        // The hint ids given here are the same numbers passed to `setPriorities` below, so the two
        // calls must be kept in step.
        PlayerFocus.setHints(
            210 to "END",
            200 to "PIP",
        )

        PlayerFocus.setPriorities(
            "SELECTIVE",
            210,
            200
        )
    }

    /**
     * One-time setup for product-module mode, which is skipped once the SDK is initialized and the
     * map exists. If `init` already ran earlier, the nested `init` call returns early, so the
     * configs and uiConfigs passed here are then ignored.
     */
    private fun initProductModule(application: Application, configs: ShoppingLiveViewerSdkConfigs, uiConfigs: ShoppingLiveViewerSdkUiConfigs, viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        if (isInitializedProductModule()) {
            return
        }

        // Assigned before `init` runs, but `isInitialized` also needs configs, so this alone does
        // not short-circuit `init`.
        this.application = application

        // Creating the map here is what makes `isInitializedProductModule` return true on later
        // calls.
        productModuleMap = hashMapOf()

        this.init(
            application,
            false,
            configs,
            null,
            uiConfigs
        )

        ShoppingLiveViewerNeloHelper.setUserId(ShoppingLiveViewerSdkConfigsManager.getUserResultId())

        // The phase is set first, then the short-form Retrofit holder is cleared and HMAC is
        // initialised for that same phase.
        ShoppingLiveViewerUrl.instance.setCurrentPhase(viewerRequestInfo.phase)
        ShoppingLiveViewerShortFormRetrofit.clearRetrofit()
        HmacUrlSigner.initMac(viewerRequestInfo.phase, true)

        sendExeNlog()

        NetworkCallbackHelper.registerCallback()
    }

    private fun isInitializedProductModule(): Boolean {
        return isInitialized() && productModuleMap != null
    }

    /**
     * Besides returning the check result, this shows a toast and reports an error whenever the
     * start URL is invalid.
     */
    private fun isInvalidEndUrl(context: Context?, viewerRequestInfo: ShoppingLiveViewerRequestInfo): Boolean {
        return if (viewerRequestInfo.isInvalidStartUrl()) {
            ToastUtils.showToast(R.string.o3)

            ShoppingLiveViewerLogger.reportError(
                TAG,
                "ShoppingLiveViewerSdkManager: ${ResourceUtils.getStringResource(R.string.o3)}, context=$context, liveEndUrl=${viewerRequestInfo.url}"
            )

            true
        } else false
    }

    /**
     * Returns true whenever the request is meant for the web view, even if `context` is null and
     * so no web view is actually opened.
     */
    private fun isShowLiveOnWebView(context: Context?, viewerRequestInfo: ShoppingLiveViewerRequestInfo): Boolean {
        return if (viewerRequestInfo.isShowOnWebView) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "라이브 뷰어가 웹으로 실행됨: LiveViewerSdkManager > isShowLiveOnWebView(), url=${viewerRequestInfo.url}"
            )

            context?.let {
                ShoppingLiveViewerSdkConfigsManager.showWebView(
                    it,
                    ShoppingLiveViewerWebViewRequestInfo(viewerRequestInfo.url)
                )
            }
            true
        } else false
    }

    /**
     * Returns null for an invalid URL or for a URL handled by the web view, and returns the
     * request info only for the native viewer. The invalid check runs first, so an invalid URL
     * never reaches the web view.
     */
    private fun makeViewerRequestInfo(context: Context?, liveEndUrl: String): ShoppingLiveViewerRequestInfo? {
        val viewerRequestInfo = ShoppingLiveViewerRequestInfo(liveEndUrl)

        return if (isInvalidEndUrl(context, viewerRequestInfo)) null
        else if (isShowLiveOnWebView(context, viewerRequestInfo)) null
        else viewerRequestInfo
    }

    private fun sendExeNlog() {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_EXE
        )
    }

    /**
     * Product 모듈을 설치합니다.
     *
     * @param endUrl 라이브 접속 정보
     * @param application Application 객체
     * @param configs SelectiveSdk 설정 값. 초기 1회에 한하여만 설정 가능
     * @param shoppingLiveProperty 쇼핑라이브 정보
     * @param parentView 프로덕트 모듈을 추가할 ViewGroup 레이아웃
     * @param errorCallback 에러 콜백용 인터페이스
     * @param productBannerClick 배너 클릭 시 리스너
     * @param productMoreClick 배너 더보기 클릭 시 리스너
     * @param productOnDrawComplete 배너 노출 시 리스너
     */
    fun bindProduct(
        endUrl: String,
        shoppingLiveProperty: String,
        application: Application,
        configs: ShoppingLiveViewerSdkConfigs,
        uiConfigs: ShoppingLiveViewerSdkUiConfigs,
        parentView: ViewGroup,
        errorCallback: ((error: String) -> Unit)? = null,
        productBannerClick: ((productInfo: String) -> Unit)? = null,
        productMoreClick: ((categoryId: String) -> Unit)? = null,
        productOnDrawComplete: (() -> Unit)? = null
    ) {
        // endUrl이 유효하지 않는다면
        if (!endUrl.isShoppingLiveUrl()) {
            // An invalid URL exits silently, with no callback, no log and no initialisation.
            return
        }

        // shoppingLiveProperty의 정보로 endUrl의 값들을 바꿈
        val liveEndUrl = getProductModuleUrl(endUrl, shoppingLiveProperty)
        // The request info is built from the rewritten URL, so the module key and the module's
        // request info both carry the updated tracker parameters.
        val viewerRequestInfo = ShoppingLiveViewerRequestInfo(liveEndUrl)

        // ShoppingLiveViewer를 초기화 진행
        val moduleKey = viewerRequestInfo.getProductModuleKey(parentView)
        // The key is computed before initialisation, but it does not depend on the map.
        initProductModule(application, configs, uiConfigs, viewerRequestInfo)

        // After `initProductModule` the map is always non-null, so this block always runs.
        productModuleMap?.apply {
            val hasModuleKey = containsKey(moduleKey)
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "ProductModule > $TAG > bindProduct > hasModuleKey:$hasModuleKey > " +
                    "key=$moduleKey > property:$shoppingLiveProperty endUrl=$endUrl, liveEndUrl=$liveEndUrl > ${viewerRequestInfo.neloLogString}"
            )

            // Binding the same key again reuses the existing module and refreshes it instead of
            // creating a duplicate.
            if (hasModuleKey) {
                get(moduleKey)?.refresh()
            } else {
                // Every callback is handed to the factory as given, and any of them may be null.
                put(moduleKey, ShoppingLiveViewerProductModuleFactory.create(
                    parentView,
                    viewerRequestInfo,
                    errorCallback,
                    productBannerClick,
                    productMoreClick,
                    productOnDrawComplete
                ))
            }
        }
    }

    /**
     * 프로덕트 모듈을 제거합니다.
     */
    fun unbindProduct(endUrl: String, parentView: ViewGroup, reason: String) {
        // endUrl이 유효하지 않는다면
        if (!endUrl.isShoppingLiveUrl()) {
            // Invalid URLs are ignored, just as in `bindProduct`.
            return
        }

        // Before the first `bindProduct`, unbinding returns without hiding anything and without
        // logging.
        productModuleMap ?: return

        // The key is computed from `endUrl` as passed in here, without the tracker rewrite that
        // `bindProduct` applies.
        val viewerRequestInfo = ShoppingLiveViewerRequestInfo(endUrl)
        val moduleKey = viewerRequestInfo.getProductModuleKey(parentView)

        // The module is hidden first and then removed from the map. A later `bindProduct` with the
        // same key therefore creates a new module instead of refreshing this one.
        productModuleMap?.apply {
            get(moduleKey)?.hide(reason)

            remove(moduleKey)
        }

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > unbindProduct > " +
                "moduleKey=$moduleKey, endUrl=$endUrl, parentView:${parentView.hashCode()}, > ${viewerRequestInfo.neloLogString}"
        )
    }

    /**
     * 선택된 페이지의 프로덕트 모듈을 갱신합니다.
     */
    fun onPageSelectedProductModule(endUrl: String, parentView: ViewGroup) {
        // endUrl이 유효하지 않는다면
        if (!endUrl.isShoppingLiveUrl()) {
            return
        }

        // Unlike `bindProduct`, this never creates a module; it only refreshes one that is already
        // in the map.
        val viewerRequestInfo = ShoppingLiveViewerRequestInfo(endUrl)
        val moduleKey = viewerRequestInfo.getProductModuleKey(parentView)

        productModuleMap?.apply {
            get(moduleKey)?.refresh()
        }

        // The debug line is logged even when no module matched the key or the map is null.
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > onPageSelectedProductModule > moduleKey=$moduleKey, endUrl=$endUrl " +
                " > ${viewerRequestInfo.neloLogString}"
        )
    }

    /**
     * 선택되지 않은 페이지의 프로덕트 모듈을 해제합니다.
     */
    fun onPageNotSelectedProductModule(endUrl: String, parentView: ViewGroup) {
        // endUrl이 유효하지 않는다면
        if (!endUrl.isShoppingLiveUrl()) {
            return
        }

        // The module is released but stays in the map, so a later page selection or `bindProduct`
        // refreshes the same instance.
        val viewerRequestInfo = ShoppingLiveViewerRequestInfo(endUrl)
        val moduleKey = viewerRequestInfo.getProductModuleKey(parentView)

        productModuleMap?.apply {
            get(moduleKey)?.release()
        }

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > onPageNotSelectedProductModule > moduleKey=$moduleKey, endUrl=$endUrl" +
                " $${viewerRequestInfo.neloLogString}"
        )
    }

    /**
     * 커맨드를 웹 모달 데이터 이벤트로 전달
     */
    fun sendShoppingLiveCommand(strCommandJson : String) {
        // The JSON is neither parsed nor validated here, and listeners of `Events.WebModalData`
        // receive the raw string.
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > sendShoppingLiveCommand > strCommandJson:$strCommandJson"
        )

        EventBus.post(Events.WebModalData(strCommandJson))
    }

    /**
     * 네이버 로그인 성공 후 호출 메소드
     */
    fun onLogin() {
        // The user id is read again from the configs manager, so it reflects the state after
        // login.
        ShoppingLiveViewerNeloHelper.setUserId(customerId = ShoppingLiveViewerSdkConfigsManager.getUserResultId())

        // The log masks the login cookie as `***` when one exists and shows null otherwise, so the
        // cookie value is never written to the log.
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "로그인 성공 > userId=${ShoppingLiveViewerSdkConfigsManager.getUserResultId()} > loginCookies=${if (ShoppingLiveViewerSdkConfigsManager.getNaverLoginCookie() != null) "***" else null} > isNaverLoggedIn()=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()}"
        )

        EventBus.post(Events.Login())
    }

    /**
     * 네이버 로그아웃 성공 후 호출 메소드
     */
    fun onLogout(){
        // The user id is read again after logout, so Nelo gets whatever the configs manager now
        // reports.
        ShoppingLiveViewerNeloHelper.setUserId(customerId = ShoppingLiveViewerSdkConfigsManager.getUserResultId())

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "로그아웃 성공 > loginCookies=${if (ShoppingLiveViewerSdkConfigsManager.getNaverLoginCookie() != null) "***" else null} > isNaverLoggedIn()=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()}"
        )

        EventBus.post(Events.Logout())
    }

    /**
     * ShoppingLiveViewer를 초기화.
     *
     * @param application Application 객체
     * @param isInstallPrism PrismPlayer 설치 여부
     * @param configs SelectiveSdk 설정 값
     * @param prismServiceId PrismPlayer 서비스 id (기본 값 : 22032)
     * @param uiConfigs UI 설정 값
     */
    fun init(application: Application, isInstallPrism: Boolean, configs: ShoppingLiveViewerSdkConfigs, prismServiceId: Int? = null, uiConfigs: ShoppingLiveViewerSdkUiConfigs? = null) {
        // The application is reassigned and `initHmac` runs on every call, even when the SDK is
        // already initialised and returns just below.
        this.application = application
        val context: Context = application.applicationContext
        HmacInitializer.initHmac(context)

        // Only the first complete initialisation installs Prism, Nelo and configs; later calls
        // with different configs change none of them.
        if (isInitialized()) {
            return
        }

        if (isInstallPrism) {
            // A null `prismServiceId` falls back to 22032.
            PrismPlayer.install(ShoppingLivePrismPlayerConfiguration(
                application,
                prismServiceId ?: 22032
            ))
        }

        // With no uiConfigs supplied, the default is chosen by configs type:
        // `ShoppingLiveSolutionConfigs` gets solution UI configs, and any other configs type gets
        // the Naver UI configs.
        var newUiConfigs = uiConfigs
        if (newUiConfigs == null) {
            newUiConfigs = if (configs is ShoppingLiveSolutionConfigs) ShoppingLiveSolutionUiConfigs()
            else ShoppingLiveViewerNaverUiConfigs()
        }

        // NELO를 설정
        initNelo(application = application, configs = configs)

        // 초기 설정 값을 세팅
        initConfigs(application = application, configs = configs, uiConfigs = newUiConfigs)
    }

    /**
     * 뷰어 요청 정보로 ShoppingLiveViewer를 추가 초기화.
     *
     * @param viewerRequestInfo
     * @param context Context 객체
     */
    fun initExtra(viewerRequestInfo: ShoppingLiveViewerRequestInfo, context: Context) {
        // The request info is stored globally before Nelo reads it, so logs carry this request.
        ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo = viewerRequestInfo

        ShoppingLiveViewerNeloHelper.apply {
            setUserId(customerId = ShoppingLiveViewerSdkConfigsManager.getUserResultId())
            setRequestInfo(viewerRequestInfo = viewerRequestInfo)
        }

        // The phase is set before `initMac` and before the Retrofit holders are cleared, so all
        // three follow the current request's phase.
        ShoppingLiveViewerUrl.instance.setCurrentPhase(viewerRequestInfo.phase)
        HmacUrlSigner.initMac(viewerRequestInfo.phase)

        ShoppingLiveViewerRetrofit.clearRetrofit()
        ShoppingLiveViewerSandBoxRetrofit.clearRetrofit()

        ShoppingLiveViewerGroostarRetrofit.clearRetrofit()
    }

    /**
     * ShoppingLiveViewer가 초기화가 되었는지 여부.
     *
     * @return ShoppingLiveViewer 설치 유무: Boolean
     */
    fun isInitialized(): Boolean {
        // Both halves are needed: `initProductModule` sets `application` before configs exist, so
        // the application alone is not enough.
        return application != null && ShoppingLiveViewerSdkConfigsManager.configs != null
    }

    /**
     * 네이버 앱 픽쳐 인 픽쳐 라이브를 완전하게 종료시켜주는 함수
     *
     * @param context
     * @param requestServiceForLog 로그에 사용하는 요청 서비스
     */
    fun finishShoppingLiveViewerPip(context: Context, requestServiceForLog: String) {
        // This is a direct forward to the PIP factory and does no checks of its own.
        ShoppingLiveViewerPipFactoryWithNaverApp.finishShoppingLiveViewerPip2(context, requestServiceForLog)
    }

    /**
     * pip 모드를 종료하고 전체화면으로 켜주는 기능
     *
     * @param context
     */
    fun showShoppingLiveFullViewer(context: Context, isCheckPip: Boolean) {
        // With `isCheckPip` set, the full viewer opens only while the PIP service is alive.
        // Without it, the full viewer opens unconditionally.
        if (isCheckPip) {
            // 현재 pip 모드인지 체크
            val isPipMode = ShoppingLiveViewerPipManager.isPIPServiceAlive()

            // pip 모드일 때만 전체화면 켜기 동작 시작
            if (isPipMode) {
                ShoppingLiveViewerPipFactoryWithNaverApp.showShoppingLiveFullViewer2(context)
            }

        } else {
            ShoppingLiveViewerPipFactoryWithNaverApp.showShoppingLiveFullViewer2(context)
        }
    }

    /**
     * pip 모드일 때 일시정지 이벤트를 보내는 기능
     */
    fun pausePip() {
        // The event is posted only while the PIP service is alive; otherwise the call just logs.
        val isPipMode = ShoppingLiveViewerPipManager.isPIPServiceAlive()
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > pausePip() > pipMode:$isPipMode")

        if (isPipMode) {
            EventBus.post(Events.PausePip())
        }
    }

    /**
     * SelectiveSdk의 라이브 주소를 변경
     *
     * @param broadCastUrl 라이브 접속 정보
     */
    fun changeLive(broadCastUrl: String) {
        // This only logs and posts `Events.ChangeLive`; the URL is not validated here.
        ShoppingLiveViewerLogger.reportDebug(TAG, "ShoppingLiveViewerSdkManager > changeLive : broadCastUrl=$broadCastUrl")

        EventBus.post(Events.ChangeLive(broadCastUrl))
    }

    /**
     * Returns null until `init` or `bindProduct` has stored an application.
     */
    fun getApplicationContext(): Context? = application?.applicationContext
    fun getApplication(): Application? = application

    /**
     * 라이브 전체 바로 노출
     *
     * @param context
     * @param liveEndUrl
     * @param configs
     * @param uiConfigs
     * @param application
     */
    fun startFullTypeViewer(
        context: Context, liveEndUrl: String,
        configs: ShoppingLiveViewerSdkConfigs?,
        uiConfigs: ShoppingLiveViewerSdkUiConfigs?,
        application: Application?,
    ) {
        // Without both application and configs, initialisation is skipped and the method relies on
        // an earlier `init` call. `initPrismPlayerForNaverApp` only runs when both are present.
        if (application != null && configs != null) {
            init(application = application, isInstallPrism = false, configs = configs, uiConfigs = uiConfigs)

            initPrismPlayerForNaverApp()
        }

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > startFullTypeViewer > liveEndUrl:${liveEndUrl} > application==null:${application == null}",
        )

        // `makeViewerRequestInfo` may already have shown a toast or opened the web view before
        // this point.
        val viewerRequestInfo = makeViewerRequestInfo(context = context, liveEndUrl)
        // A null request info here also covers the web-view case, so that path also shows this
        // toast and logs the failure.
        if (!isInitialized() || viewerRequestInfo == null) {
            ToastUtils.showLongToast(ResourceUtils.getStringResource(R.string.La))

            ShoppingLiveViewerLogger.reportError(
                TAG,
                "$TAG > startFullTypeViewer 실패 > isInitialized:${isInitialized()} > viewerRequestInfo==null:${viewerRequestInfo == null}",
            )

            return
        }

        // Launch order: global request state is set, then the execution nlog is sent, then the
        // activity starts, and then the configs manager is told which viewer id and viewer type
        // started.
        initExtra(
            viewerRequestInfo = viewerRequestInfo,
            context = context,
        )

        sendExeNlog()

        ShoppingLiveViewerRootActivity.startWithInfo(
            context = context,
            viewerRequestInfo = viewerRequestInfo,
        )

        ShoppingLiveViewerSdkConfigsManager.onLiveSolutionViewerStarted(viewerRequestInfo.viewerId, viewerRequestInfo.viewerType.viewerType)
    }
}
