/*
 * Runs the requests a live viewer needs before it starts: an init configuration call on the first
 * run only, then a content custom-config call and a user-info call, with an sl_ctx lookup running
 * alongside. onStartRequested picks the path. Each result is handed to the beforeStartingCallback,
 * and every subscription is added to the shared CompositeDisposable, so disposing it cancels any
 * calls still in flight. The init-config and users failures share one retryHelper slot, which
 * gives an external viewer at most one retry before the fallback runs. The sl_ctx chain ends in a
 * Single that falls back to an empty result instead of failing.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

/**
 * 라이브 뷰어 시작 전 init-config, custom-config, users, sl_ctx 를 요청하는 베이스 클래스
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class ShoppingLiveViewerBeforeStartingBase(
    val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    val disposable: CompositeDisposable,
    val beforeStartingRepository: IShoppingLiveViewerBeforeStartingRepository,
    val beforeStartingCallback: IShoppingLiveViewerBeforeStartingCallback,
    val isRequestConfigApi: Boolean = true,
    val isRequestStartApi: Boolean = true,
    private val logTag: String
) : IShoppingLiveViewerBeforeStarting {

    /**
     * Marks whether the single retry has been spent. Null means no retry has happened yet. It is
     * set on the first failure in an external viewer and cleared on start, after init-config
     * success or its fallback, and after users success. The init-config and users requests share
     * this one slot.
     */
    private var retryHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null

    companion object {
        /**
         * Lives in the companion, so one value covers every instance in the process. Once it is
         * cleared, later starts skip init-config until setFirstRun(true) is called.
         */
        private var firstRun = true

        fun setFirstRun(firstRun: Boolean) {
            Companion.firstRun = firstRun
        }

        fun isFirstRun(): Boolean {
            return firstRun
        }
    }

    /**
     * Clears the retry slot first so each start gets a fresh retry. With no transport it only
     * reports onRequestStarted; neither the config calls nor sl_ctx run in that case.
     */
    override fun onStartRequested() {
        resetRetryHelper()

        if (NetworkCallbackHelper.isNoTransportOn()) {
            beforeStartingCallback.onRequestStarted()
            return
        }

        // firstRun is cleared as soon as the init-config request is issued, not when it succeeds,
        // so a later start takes the content-config branch even if this one failed.
        if (firstRun) {
            // 맨 처음에만 실행
            requestConfiguration()
            firstRun = false
        } else {
            requestContentConfigAndUsers()
        }
        // The sl_ctx chain is subscribed whichever branch ran and does not wait for the config
        // chain.
        subscribeSlCtx()
    }

    //region :: Configuration(Content Config + User Info)

    private fun requestConfiguration() {
        // With config requests turned off, the run finishes at once, and content config and users
        // are not requested on this path either.
        if (!isRequestConfigApi) {
            beforeStartingCallback.onRequestFinished()
            return
        }
        val source = beforeStartingRepository.requestInitConfigurations()
            .applySchedulers()
            .doOnDispose {
                ShoppingLiveViewerLogger.traceDebug(logTag, "API 응답(취소) : v5/configurations/init-config - $logTag > requestConfiguration() ")
            }
        val subscribe = source
            .subscribe(
                { response ->
                    ShoppingLiveViewerLogger.reportDebug(
                        logTag,
                        "API 응답(성공) : v5/configurations/init-config - $logTag > requestConfiguration() > ${viewerRequestInfo.neloLogString}" +
                                " \n(1) 요청데이터 : 없음" +
                                " \n(2) 응답데이터 : response=${response.toJsonObject()}" +
                                " \nquery = customConfig",
                    )
                    // The callback gets the response after any default custom config has been
                    // filled in. It is delivered before the follow-up requests start.
                    updateNaverDefaultCustomConfigIfNeeded(response)
                        .run(beforeStartingCallback::onInitConfigReceived)
                    // An external viewer whose account type is not Naver auth defers content
                    // config and users to the lambda given to the token manager, so they run only
                    // when that manager invokes it.
                    if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && !response.isNaverAuthAccountType) {
                        ShoppingLiveViewerExternalTokenManager.checkExternalCreateTokenStatusIfSolution {
                            requestContentConfigAndUsers()
                        }
                    } else {
                        requestContentConfigAndUsers()
                    }
                    // Clearing the slot here lets a later users failure spend its own retry.
                    resetRetryHelper()
                }, {
                    val e = RetrofitErrorUtils.toRetrofitError(it)
                    ShoppingLiveViewerLogger.reportError(
                        logTag,
                        "API 응답(실패) : v5/configurations/init-config - $logTag > requestConfiguration() > ${viewerRequestInfo.neloLogString}" +
                                " \n(1) 요청데이터 : 없음" +
                                " \n(2) 응답에러 : errorCode=${e.errorCode}, message=${e.message}",
                        it
                    )
                    // Reported on every failure, including the first one that is followed by a
                    // retry.
                    beforeStartingCallback.onInitConfigError(it)
                    // Trace: in an external viewer the first failure finds retryHelper null, so it
                    // stores a helper and calls requestConfiguration again. A second failure finds
                    // the helper set, clears it and moves on to content config and users without
                    // init-config. A non-external viewer goes straight to that fallback.
                    retryOnErrorIfSolution({
                        requestConfiguration()
                    }, {
                        resetRetryHelper()
                        requestContentConfigAndUsers()
                    })
                }
            )
        subscribe.addTo(disposable)
    }


    /**
     * Only a success reaches the callback, through onProductConfigReceived. A failure is logged
     * and nothing else happens, so it never blocks onRequestFinished.
     */
    private fun requestContentCustomConfig() {
        val contentType = ShoppingLiveViewerType.findSourceType(viewerRequestInfo.type)
        val contentId = viewerRequestInfo.viewerId
        val source = beforeStartingRepository.requestContentCustomConfig(contentType = contentType, contentId = contentId)
            .applySchedulers()
            .doOnDispose {
                ShoppingLiveViewerLogger.traceDebug(logTag, "API 응답(취소) : v1/custom-config - $logTag > requestContentCustomConfig()")
            }
        val subscribe = source
            .subscribe(
                {
                    ShoppingLiveViewerLogger.reportDebug(
                        logTag,
                        "API 응답(성공) : v1/custom-config - $logTag > requestContentCustomConfig() : " +
                                "\n(1) 요청데이터 : contentType=$contentType, contentId=$contentId, url=${viewerRequestInfo.url}" +
                                "\n(2) 응답데이터 : response=${it.toJsonString()} " +
                                "\nquery = customConfig"
                    )
                    beforeStartingCallback.onProductConfigReceived(it.customConfig.productConfig)
                }, {
                    val e = RetrofitErrorUtils.toRetrofitError(it)
                    ShoppingLiveViewerLogger.reportError(
                        logTag,
                        "API 응답(실패) : v1/custom-config - $logTag > requestContentCustomConfig() : " +
                                "\n(1) 요청데이터 : contentType=$contentType, contentId=$contentId, url=${viewerRequestInfo.url}" +
                                "\n(2) 응답에러 : errorCode=${e.errorCode}, message=${e.message}"
                    )
                }
            )
        subscribe.addTo(disposable)
    }

    /**
     * Fires custom config and users back to back without waiting between them. Only the users path
     * reports onRequestFinished.
     */
    private fun requestContentConfigAndUsers() {
        if (!isRequestStartApi) {
            beforeStartingCallback.onRequestFinished()
            return
        }
        requestContentCustomConfig()
        requestUsers()
    }

    private fun requestUsers() {
        // When the SDK config says users are not needed, the run is reported finished without a
        // network call.
        if (!ShoppingLiveViewerSdkConfigsManager.isNeedToCallRequestUsersApi()) {
            Logger.debugLog(
                logTag,
                "$logTag > requestUsers() : 리턴됨 \nisNeedToCallRequestUsersApi() = ${ShoppingLiveViewerSdkConfigsManager.isNeedToCallRequestUsersApi()} \ninitConfigurationStringServiceInfo : ${ShoppingLiveViewerSdkConfigsManager.toStringInitConfigurationStringServiceInfo()}")
            beforeStartingCallback.onRequestFinished()
            return
        }

        val source = beforeStartingRepository.requestUsers()
            .applySchedulers()
            .doOnDispose {
                ShoppingLiveViewerLogger.traceDebug(logTag, "API 응답(취소) : v1/users - $logTag > requestUsers()")
            }
        val subscribe = source
            .subscribe(
                {
                    ShoppingLiveViewerLogger.reportDebug(
                        logTag,
                        "API 응답(성공) : v1/users - $logTag > requestUsers() : " +
                                "\n(1) 요청데이터 : 없음 " +
                                "\n(2) 응답데이터 : response=${it.toJsonObject()} " +
                                "\ninitConfigurationStringServiceInfo : ${ShoppingLiveViewerSdkConfigsManager.toStringInitConfigurationStringServiceInfo()}"
                    )
                    // Order matters: the retry slot is cleared, the user result is stored under
                    // the live id, and then the callbacks run. onViewerUserReceived comes before
                    // onRequestFinished.
                    resetRetryHelper()
                    ShoppingLiveViewerSdkConfigsManager.setUserResult(viewerRequestInfo.liveId, it)
                    beforeStartingCallback.onViewerUserReceived(it)
                    beforeStartingCallback.onRequestFinished()
                }, {
                    val e = RetrofitErrorUtils.toRetrofitError(it)
                    ShoppingLiveViewerLogger.reportError(
                        logTag,
                        "API 응답(실패) : v1/users - $logTag > requestUsers() : " +
                                "\n(1) 요청데이터 : 없음 " +
                                "\n(2) 응답에러 : errorCode=${e.errorCode}, message=${e.message} " +
                                "\ninitConfigurationStringServiceInfo : ${ShoppingLiveViewerSdkConfigsManager.toStringInitConfigurationStringServiceInfo()}",
                        it
                    )
                    // An external viewer retries once. The second failure, or any failure outside
                    // an external viewer, just reports onRequestFinished without user data.
                    retryOnErrorIfSolution({
                        requestUsers()
                    }, {
                        beforeStartingCallback.onRequestFinished()
                    })
                }
            )
        subscribe.addTo(disposable)
    }

    /**
     * Only external viewers ever set retryHelper, so for other viewers there is nothing to clear.
     */
    private fun resetRetryHelper() {
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return
        retryHelper = null
    }

    //endregion Init Configurations

    //region :: SL_CTX
    private fun subscribeSlCtx() {
        // The success value is only logged. The caller gets nothing back; the stored preference is
        // the lasting effect.
        val url = viewerRequestInfo.url
        val fm: String? = viewerRequestInfo.fm
        val sn: String? = viewerRequestInfo.sn
        val ea: String? = viewerRequestInfo.ea
        val source = loadSlCtx(fm, sn, ea)
        // This local name shadows the constructor's disposable, which is why the composite is
        // reached through this.disposable below.
        val disposable = source.subscribe({
            Logger.debugLog(logTag, "$logTag > loadSlCtx 성공 > it:$it > fm:$fm, sn:$sn, ea:$ea > url:$url")
        }, {
            ShoppingLiveViewerLogger.reportError(
                logTag, "$logTag > loadSlCtx 실패 > message:${it.message} > fm:$fm, sn:$sn, ea:$ea > url:$url", it
            )
        })
        disposable.addTo(this.disposable)
    }

    /**
     * fm, sn, ea 가 모두 없으면 저장된 sl_ctx 의 출처에 따라 처리하고,
     * 하나라도 있으면 external-link-track 을 요청한 뒤 결과를 프리퍼런스에 저장한다.
     * 실패 시 기본값으로 대체한다.
     */
    protected fun loadSlCtx(
        fm: String? = null, sn: String? = null, ea: String? = null
    ): Single<ShoppingLiveViewerExternalLinkTrackResult> {
        // Flow: read the saved sl_ctx with its source, then either call external-link-track or
        // reuse or empty the saved value, then persist a valid result. Any error along the way,
        // the 1500 ms timeout included, is replaced by createDefaultSlCtx.
        with(createSavedSlCtxSource()) {
            return this
                .flatMap {
                    // fm, sn, ea 중 하나라도 있으면 external-link-track 요청
                    if (fm != null || sn != null || ea != null) {
                        // Explicit fm, sn or ea take priority. The saved value, whether from a
                        // cookie or a preference, is passed along as savedSlCtx in the same
                        // request.
                        requestExternalLinkTrack(fm, sn, ea, it.second)
                    } else {
                        selectTaskDependingOnSlCtxFrom(it)
                    }
                }
                .flatMap(::saveSlCtxPreference)
                .applySchedulers()
                .onErrorResumeNext { error: Throwable ->
                    ShoppingLiveViewerLogger.reportError(
                        logTag, "$logTag > loadSlCtx > onErrorResumeNext > ${viewerRequestInfo.neloLogString} > fm:$fm, sn:$sn, ea:$ea" + " > message : ${error.message}", error
                    )
                    createDefaultSlCtx()
                }
        }
    }

    /**
     * PREFERENCE 이면 저장된 값을 재사용하고(만료되었으면 기본값),
     * 그 외에는 savedSlCtx 가 있을 때만 external-link-track 을 요청한다.
     */
    private fun selectTaskDependingOnSlCtxFrom(result: Pair<LocalSlCtxFrom, String?>): Single<ShoppingLiveViewerExternalLinkTrackResult> {
        // In the PREFERENCE branch the saved string is never used. The stored result object is
        // read again instead.
        val (from, savedSlCtx) = result
        Logger.debugLog(logTag, "$logTag > selectTaskDependingOnSlCtxFrom() > from : $from, savedSlCtx=$savedSlCtx")
        return when (from) {
            LocalSlCtxFrom.PREFERENCE -> {
                // A stored result that is not valid is emitted unchanged. One that is valid but
                // expired is replaced by the default. Otherwise it is reused without a network
                // call.
                if (!ShoppingLiveViewerPreferenceManager.isExternalLinkTrackValid()) {
                    Logger.debugLog(logTag, "$logTag > selectTaskDependingOnSlCtxFrom() > slCtx is null")
                    Single.just(ShoppingLiveViewerPreferenceManager.getExternalLinkTrackResult())
                } else if (ShoppingLiveViewerPreferenceManager.isExternalLinkTrackExpired()) {
                    Logger.debugLog(logTag, "$logTag > selectTaskDependingOnSlCtxFrom() > slCtx is Expired > init SlCtx")
                    createDefaultSlCtx()
                } else {
                    Single.just(ShoppingLiveViewerPreferenceManager.getExternalLinkTrackResult())
                }
            }

            else -> {
                // WEB source: with no cookie value the result is empty and nothing is requested.
                // With a value, external-link-track is called with only savedSlCtx set.
                if (savedSlCtx.isNullOrBlank()) {
                    Logger.debugLog(logTag, "$logTag > selectTaskDependingOnSlCtxFrom() > savedSlCtx.isNullOrBlank()=true")
                    Single.just(ShoppingLiveViewerExternalLinkTrackResult(null, null))
                } else {
                    requestExternalLinkTrack(null, null, null, savedSlCtx)
                }
            }
        }
    }

    /**
     * 외부 뷰어에서 아직 재시도하지 않았으면 retryAction 을 한 번 실행하고, 그 외에는 finallyActon 을 실행한다.
     */
    private fun retryOnErrorIfSolution(
        retryAction: () -> Unit, finallyActon: () -> Unit
    ) {
        // Outside an external viewer the fallback runs at once and no retry is made.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            finallyActon()
            return
        }
        // A null slot means no retry yet in this cycle. The helper is stored before it runs, so a
        // failure of the retried call sees it set and takes finallyActon.
        if (retryHelper == null) {
            retryHelper = ShoppingLiveInvokeActionOnlyOneHelper {
                retryAction()
            }
            retryHelper?.invokeOnce(Unit)
        } else {
            finallyActon()
        }
    }

    /**
     * The call is given 1500 ms. A timeout raises an error that is logged here and then turned
     * into the default result by loadSlCtx.
     */
    private fun requestExternalLinkTrack(
        fm: String? = null, sn: String? = null, ea: String? = null, savedSlCtx: String? = null
    ): Single<ShoppingLiveViewerExternalLinkTrackResult> {
        Logger.debugLog(logTag, "API 요청 : v1/configurations/external-link-track - $logTag > requestExternalLinkTrack()")
        return beforeStartingRepository.requestExternalLinkTrack(fm, sn, ea, savedSlCtx)
            .timeout(1500L, TimeUnit.MILLISECONDS)
            .doOnSuccess {
                ShoppingLiveViewerLogger.reportDebug(
                    logTag,
                    "API 응답(성공) : v1/configurations/external-link-track - $logTag > requestExternalLinkTrack() : " +
                            "\n(1) 요청데이터 : fm=$fm, sn=$sn, ea=$ea, savedSlCtx=$savedSlCtx " +
                            "\n(2) 응답데이터 : response=${it.toJsonObject()}"
                )
            }.doOnError {
                val e = RetrofitErrorUtils.toRetrofitError(it)
                ShoppingLiveViewerLogger.reportError(
                    logTag,
                    "API 응답(실패) : v1/configurations/external-link-track - $logTag > requestExternalLinkTrack() : " +
                            "\n(1) 요청데이터 : fm=$fm, sn=$sn, ea=$ea, savedSlCtx=$savedSlCtx " +
                            "\n(2) 응답에러 : errorCode=${e.errorCode}, message=${e.message}",
                    it
                )
            }
    }

    /**
     * 로컬에 저장된 sl_ctx 가 없으면 웹 쿠키의 sl_ctx 를(WEB),
     * 있으면 만료되지 않은 경우에만 로컬 값을(PREFERENCE) 내보낸다.
     */
    private fun createSavedSlCtxSource(): Single<Pair<LocalSlCtxFrom, String?>> {
        // A local preference value takes priority over browser cookies. Between the two cookies,
        // the first is used unless it is null or empty, in which case the second is emitted even
        // if it is also null.
        return Single.create<Pair<LocalSlCtxFrom, String?>> { emitter ->
            val naverWebSlCtx: String? = ShoppingLiveViewerSdkConfigsManager.getWebBrowserCookie("m.portal.example", "sl_ctx")
            val shoppingliveWebSlCtx: String? = ShoppingLiveViewerSdkConfigsManager.getWebBrowserCookie("https://live-commerce.example", "sl_ctx")
            val localSlCtx: String = ShoppingLiveViewerPreferenceManager.getExternalLinkTrackResult()?.slCtx ?: ""
            when {
                localSlCtx.isEmpty() -> {
                    when {
                        naverWebSlCtx.isNullOrEmpty() -> {
                            Logger.debugLog(logTag, "$logTag > getSavedSlCtx > loaded shoppingliveWebSlCtx is $shoppingliveWebSlCtx, 데이터확인")
                            emitter.onSuccess(LocalSlCtxFrom.WEB to shoppingliveWebSlCtx)
                        }

                        else -> {
                            Logger.debugLog(logTag, "$logTag > getSavedSlCtx > loaded naverWebSlCtx is $naverWebSlCtx, 데이터확인")
                            emitter.onSuccess(LocalSlCtxFrom.WEB to naverWebSlCtx)
                        }
                    }
                }

                else -> {
                    // Example: a local "abc" that has not expired yields (PREFERENCE, "abc"),
                    // while an expired one yields (PREFERENCE, null). Either way the source stays
                    // PREFERENCE.
                    val preferenceSlCtx = if (localSlCtx.isEmpty() || ShoppingLiveViewerPreferenceManager.isExternalLinkTrackExpired()) {
                        null
                    } else {
                        localSlCtx
                    }
                    Logger.debugLog(logTag, "$logTag > getSavedSlCtx > loaded localSlCtx is $localSlCtx, preferenceSlCtx : $preferenceSlCtx, 데이터확인")
                    emitter.onSuccess(LocalSlCtxFrom.PREFERENCE to preferenceSlCtx)
                }
            }
        }
    }

    private fun createDefaultSlCtx(): Single<ShoppingLiveViewerExternalLinkTrackResult> {
        // Emits a result with both fields null. It is what the chain falls back to on error or on
        // an expired preference.
        return Single.create<ShoppingLiveViewerExternalLinkTrackResult> {
            val result: ShoppingLiveViewerExternalLinkTrackResult = ShoppingLiveViewerExternalLinkTrackResult(null, null)
            saveSlCtxPreference(result)
            it.onSuccess(result)
        }
    }

    private fun saveSlCtxPreference(externalLinkTrack: ShoppingLiveViewerExternalLinkTrackResult): Single<ShoppingLiveViewerExternalLinkTrackResult> {
        // Wrapped in Single.create, so the check and the write happen only on subscription. An
        // invalid result passes through and leaves any earlier stored value in place.
        return Single.create<ShoppingLiveViewerExternalLinkTrackResult> {
            if (externalLinkTrack.isValid()) {
                Logger.debugLog(logTag, "$logTag > saveSlCtxPreference() ==> $externalLinkTrack")
                ShoppingLiveViewerPreferenceManager.saveExternalLinkTrackResult(externalLinkTrack)
            }
            it.onSuccess(externalLinkTrack)
        }
    }

    //endregion

    //region :: Release
    override fun release() {
    }

    //endregion

    // 네이버 뷰어에서 customConfig 의 serviceConfig 또는 productConfig 가 없으면 기본값으로 채운다.
    private fun updateNaverDefaultCustomConfigIfNeeded(response: ShoppingLiveInitConfigurationResult): ShoppingLiveInitConfigurationResult {
        // External viewers always get the response unchanged.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return response
        }
        try {
            // If either the service config or the product config is missing, the whole
            // customConfig is replaced with the default, including the half that was present.
            if (response.customConfig?.serviceConfig == null || response.customConfig.productConfig == null) {
                return response
                    .copy(customConfig = ShoppingLiveCustomConfigResult.newNaverDefaultCustomConfigResult())
                    .apply {
                        ShoppingLiveViewerLogger.reportDebug(logTag, "$logTag > updateNaverDefaultCustomConfigIfNeeded() 성공 >  response=${response.toJsonObject()}" + "\nupdatedResponse=${this.toJsonObject()}")
                    }
            }
        } catch (e: Throwable) {
            // Any exception while building or logging the replacement is reported, and the
            // original response is returned.
            ShoppingLiveViewerLogger.reportError(logTag, "$logTag > updateNaverDefaultCustomConfigIfNeeded() 실패 > message:${e.message}", e)
        }
        return response
    }

}

