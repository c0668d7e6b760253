/*
 * Loads the effect list for one category, preferring a copy cached in the Room database and
 * falling back to that copy when a fetch fails, and manages the files of single effects on disk.
 * request sets the category and a fresh EffectFileManager, then fetches the server's category
 * list. checkRequestEffectCategoryIsLatest compares that list with the stored entity and either
 * emits the stored list or fetches a new one through request(effectCategoryResult). The isRequest
 * flag is set on entry and cleared when a list is emitted or an error is handled, so overlapping
 * requests are dropped. downloadEffect, stopDownload and deleteEffect act on the manager built by
 * the last request.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.manager

import android.annotation.SuppressLint
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.extension.UI
import com.navercorp.android.selective.common.tools.extension.launch
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.effectfilemanager.EffectFileManager
import com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectData
import com.navercorp.android.selective.live.effectfilemanager.models.Result
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.room.effect.LiveEffectEntity
import com.navercorp.android.selective.live.model.live.room.effect.LiveEffectRoomDb
import com.navercorp.android.selective.live.tools.LiveLogger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.io.File
import java.util.Locale

/**
 * Results go out through onNext and failures through onError. Both are called on the UI context
 * when they come from a coroutine here.
 */
class LiveEffectRequestHelper(
    private val onNext: (LiveEffectListResult) -> Unit,
    private val onError: (Throwable) -> Unit
) {
    companion object {
        private const val TAG = "LiveEffectRequestHelper"
    }

    /**
     * Resolved on first use, so the database is opened only when a lookup or insert actually runs.
     */
    private val liveEffectDao by lazy {
        LiveEffectRoomDb.getDatabase().getLiveEffectDao()
    }

    private val repository = LiveEffectRequestRepository()

    /**
     * Replaced on every accepted request, so its base directory always matches the category being
     * requested.
     */
    internal var effectFileManager: EffectFileManager? = null

    /**
     * Set to true on entry to request, so calls made while it is true return at once without
     * counting or fetching.
     */
    private var isRequest = false

    private var requestEffectCategoryType = LiveEffectCategoryType.NONE

    /**
     * Counts only the requests that passed the isRequest guard.
     */
    private var requestCount = 0

    /**
     * Recomputed on each read from the current category, e.g. COLOR gives
     * "<LIVE_DIRECTORY_PATH>/effect/color".
     */
    private val liveEffectDirectoryPath: String
        get() {
            return "${LiveSdkManager.LIVE_DIRECTORY_PATH}/effect/${
                requestEffectCategoryType.name.lowercase(
                    Locale.ROOT
                )
            }"
        }

    /**
     * Assigned only once a list is served from the database or saved after a fetch. Reading it
     * before that throws.
     */
    private lateinit var liveEffectEntity: LiveEffectEntity

    /**
     * True only while exactly one request has been accepted; the second accepted request makes it
     * false for good.
     */
    fun isRequestFirst(): Boolean {
        return requestCount == 1
    }

    fun request(requestEffectCategoryType: LiveEffectCategoryType) {
        if (isRequest) return
        ++requestCount
        isRequest = true
        this.requestEffectCategoryType = requestEffectCategoryType
        // Must follow the category assignment, because liveEffectDirectoryPath reads
        // requestEffectCategoryType.
        effectFileManager = EffectFileManager(
            context = LiveSdkManager.context,
            baseDir = File(liveEffectDirectoryPath)
        )
        requestLatestEffectCategory()
    }

    /**
     * First network step: the full category list, used to check whether the cached entry for this
     * category can be reused.
     */
    private fun requestLatestEffectCategory() {
        repository.requestLatestEffectCategory(object : ImSubscriber<List<LiveEffectCategoryResult>>() {
            override fun onResponse(response: List<LiveEffectCategoryResult>) {
                checkRequestEffectCategoryIsLatest(response)
            }

            override fun onError(error: RetrofitError) {
                handleOnError("최신 effect 카테고리 목록 불러오는 도중 에러 발생:${error.throwable?.message}")
            }
        })
    }

    /**
     * If the server list has no entry whose categoryId equals the requested type, the flow goes to
     * handleOnError, which can still serve the database copy.
     */
    private fun checkRequestEffectCategoryIsLatest(response: List<LiveEffectCategoryResult>) {
        val effectCategory =
            response.firstOrNull { it.categoryId == requestEffectCategoryType } ?: run {
                handleOnError("최신 effect 카테고리 목록에 $requestEffectCategoryType 카테고리가 없음")
                return
            }

        launch {
            // The lookup is keyed by category and build flavor name, so each flavor keeps its own
            // cached row.
            val savedEffectCategory =
                liveEffectDao.getLiveEffectEntity(
                    categoryId = effectCategory.categoryId ?: return@launch,
                    phase = BuildHelper.getFlavor().name
                )
                    ?: run {
                        LiveLogger.iWithNelo(
                            TAG,
                            "$requestEffectCategoryType 정보가 저장되어있지 않아 api 호출"
                        )
                        // With nothing stored for this category and phase, the list is fetched
                        // from resourceUrl.
                        request(effectCategoryResult = effectCategory)
                        return@launch
                    }
            // When isLatestVersion returns true for the stored category against the server one,
            // the category's effect directory is deleted and the list is fetched again. Otherwise
            // the stored list is used.
            if (savedEffectCategory.effectCategory.isLatestVersion(effectCategory)) {
                val savedEffectList = savedEffectCategory.toJsonObject()
                val latestEffectList = effectCategory.toJsonObject()
                LiveLogger.iWithNelo(
                    TAG,
                    "DB에 저장된 $requestEffectCategoryType 정보가 최신이 아님. api 호출\n" +
                        "DB에 저장된 정보 = $savedEffectList\n" +
                        "최신 $requestEffectCategoryType 정보 = $latestEffectList"
                )
                FileUtils.deleteFolder(liveEffectDirectoryPath, null)
                request(effectCategoryResult = effectCategory)
                return@launch
            }

            // Cleared before emitting so the UI callback can start another request at once.
            isRequest = false
            LiveLogger.iWithNelo(
                TAG,
                "DB에 저장된 $requestEffectCategoryType 정보가 최신임."
            )
            liveEffectEntity = savedEffectCategory
            withContext(UI) { onNext(savedEffectCategory.effectList) }
        }
    }

    /**
     * Downloads the raw effect list body from the category's resourceUrl and hands it to the
     * handler for the current category type.
     */
    private fun request(effectCategoryResult: LiveEffectCategoryResult) {
        repository.requestEffectList(
            resourceUrl = effectCategoryResult.resourceUrl ?: run {
                handleOnError("$requestEffectCategoryType 목록 resourceUrl이 없음")
                return
            },
            subscriber = object : ImSubscriber<ResponseBody>() {
                override fun onError(error: RetrofitError) {
                    handleOnError("$requestEffectCategoryType 목록 불러오는 도중 에러 발생 = ${error.throwable?.message}")
                }

                override fun onResponse(response: ResponseBody) {
                    val result = LiveEffectListResult.make(response)
                    // COLOR and FONT are checked on items, REACTION and TEMPLATE on group. Any
                    // other type matches no branch, and nothing is emitted.
                    when (requestEffectCategoryType) {
                        LiveEffectCategoryType.COLOR -> {
                            onResponseColorFilter(
                                effectListResult = result!!,
                                effectCategoryResult = effectCategoryResult
                            )
                        }

                        LiveEffectCategoryType.REACTION,
                        LiveEffectCategoryType.TEMPLATE,
                        -> {
                            onResponseReaction(
                                effectListResult = result!!,
                                effectCategoryResult = effectCategoryResult
                            )
                        }

                        LiveEffectCategoryType.FONT -> {
                            onResponseFont(
                                effectListResult = result!!,
                                effectCategoryResult = effectCategoryResult
                            )
                        }

                        else -> Unit
                    }

                }
            }
        )
    }

    /**
     * Clears isRequest, logs the message, then looks for a stored entity for the same category and
     * phase. If one exists its list is emitted through onNext, and onError is called only when
     * none exists.
     */
    private fun handleOnError(message: String) {
        isRequest = false
        LiveLogger.eWithNelo(TAG, message)
        launch {
            val savedEffectCategory = liveEffectDao.getLiveEffectEntity(
                categoryId = requestEffectCategoryType,
                phase = BuildHelper.getFlavor().name
            ) ?: run {
                withContext(UI) { onError(Throwable(message)) }
                return@launch
            }

            LiveLogger.iWithNelo(
                TAG,
                "$requestEffectCategoryType 목록 불러오기는 실패했으나 DB에 저장되어있으므로, DB 데이터를 사용함"
            )
            liveEffectEntity = savedEffectCategory
            withContext(UI) { onNext(savedEffectCategory.effectList) }
        }
    }

    /**
     * A successful body with null or empty items counts as a failure and goes through the database
     * fallback.
     */
    private fun onResponseColorFilter(
        effectListResult: LiveEffectListResult,
        effectCategoryResult: LiveEffectCategoryResult
    ) {
        if (effectListResult.items.isNullOrEmpty()) {
            handleOnError("$requestEffectCategoryType 목록 불러오기는 성공했으나 리스트가 empty임")
            return
        }

        LiveLogger.iWithNelo(
            TAG,
            "$requestEffectCategoryType 목록 불러오기 성공 ${effectListResult.toJsonObject()}"
        )
        // Makes sure the category directory exists, since the update path may have just deleted
        // it.
        FileUtils.checkDirOrMakeDirectories(liveEffectDirectoryPath)
        saveEffectListResult(
            effectCategoryResult = effectCategoryResult,
            effectListResult = effectListResult
        )
    }

    /**
     * Same steps as the color handler, but emptiness is judged on group rather than items.
     */
    private fun onResponseReaction(
        effectListResult: LiveEffectListResult,
        effectCategoryResult: LiveEffectCategoryResult
    ) {
        if (effectListResult.group.isNullOrEmpty()) {
            handleOnError("$requestEffectCategoryType 목록 불러오기는 성공했으나 리스트가 empty임")
            return
        }

        LiveLogger.iWithNelo(
            TAG,
            "$requestEffectCategoryType 목록 불러오기 성공 ${effectListResult.toJsonObject()}"
        )
        FileUtils.checkDirOrMakeDirectories(liveEffectDirectoryPath)
        saveEffectListResult(
            effectCategoryResult = effectCategoryResult,
            effectListResult = effectListResult
        )
    }

    /**
     * Same checks as the color handler, on items.
     */
    private fun onResponseFont(
        effectListResult: LiveEffectListResult,
        effectCategoryResult: LiveEffectCategoryResult
    ) {
        if (effectListResult.items.isNullOrEmpty()) {
            handleOnError("$requestEffectCategoryType 목록 불러오기는 성공했으나 리스트가 empty임")
            return
        }

        LiveLogger.iWithNelo(
            TAG,
            "$requestEffectCategoryType 목록 불러오기 성공 ${effectListResult.toJsonObject()}"
        )
        FileUtils.checkDirOrMakeDirectories(liveEffectDirectoryPath)
        saveEffectListResult(
            effectCategoryResult = effectCategoryResult,
            effectListResult = effectListResult
        )
    }

    /**
     * Emits the fetched list first and then stores it in the background, so the caller does not
     * wait for the database write.
     */
    private fun saveEffectListResult(
        effectCategoryResult: LiveEffectCategoryResult,
        effectListResult: LiveEffectListResult
    ) {
        isRequest = false
        onNext(effectListResult)
        // A null categoryId ends the coroutine before liveEffectEntity is set or anything is
        // inserted.
        launch {
            liveEffectEntity = LiveEffectEntity(
                categoryId = effectCategoryResult.categoryId ?: return@launch,
                phase = BuildHelper.getFlavor().name,
                effectCategory = effectCategoryResult,
                effectList = effectListResult
            )
            liveEffectDao.insert(liveEffectEntity)
        }
    }

    /**
     * Passes the clear through to the repository; the file manager and its downloads are left
     * alone, and stopDownload handles those.
     */
    fun clear() {
        repository.clear()
    }

    /**
     * A null itemId returns before any callback, so the listener hears nothing. Before the first
     * request effectFileManager is null and the call does nothing.
     */
    @SuppressLint("CheckResult")
    fun downloadEffect(info: LiveEffectResult, listener: OnEffectDownloadListener) {
        effectFileManager
            ?.get(info.itemId ?: return)
            ?.flatMap { result ->
                return@flatMap if (result.isSuccess()) {
                    Single.just(result)
                } else {
                    listener.onStartDownload()
                    // A missing resourceUrl or checksum is passed as an empty string rather than
                    // skipping the download.
                    effectFileManager?.download(
                        info.itemId,
                        info.resourceUrl ?: "",
                        info.checksum ?: ""
                    )
                }
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableSingleObserver<Result<EffectData>>() {
                // Each observer disposes itself once it gets its single terminal event. Callbacks
                // run on the main thread because of observeOn.
                override fun onSuccess(response: Result<EffectData>) {
                    dispose()
                    // A Result holding no EffectData is reported to the listener as an error, not
                    // as a finished download.
                    response.getOrNull()
                        ?.run {
                            listener.onFinishDownload(this)
                        } ?: listener.onErrorDownload(
                        RetrofitError(message = "effect download fail")
                    )
                }

                override fun onError(e: Throwable) {
                    dispose()
                    listener.onErrorDownload(RetrofitErrorUtils.handleError(e))
                }
            })
    }

    /**
     * Acts only on the manager from the last request; files for other categories are not touched.
     */
    fun stopDownload() {
        effectFileManager?.stopDownloads()
    }

    /**
     * Removes the stored file for this item. The outcome is only logged and nothing is reported
     * back to the caller.
     */
    @SuppressLint("CheckResult")
    fun deleteEffect(info: LiveEffectResult) {
        effectFileManager
            ?.remove(info.itemId ?: return)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableSingleObserver<Result<EffectData>>() {
                override fun onSuccess(response: Result<EffectData>) {
                    dispose()
                    LiveLogger.iWithNelo(
                        TAG,
                        "delete effect 성공 info = $info"
                    )
                }

                override fun onError(e: Throwable) {
                    dispose()
                    LiveLogger.eWithNelo(
                        TAG,
                        "delete effect 실패 info = $info"
                    )
                }
            })
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    interface OnEffectDownloadListener {
        fun onStartDownload() = Unit

        fun onFinishDownload(data: EffectData) = Unit

        fun onErrorDownload(error: RetrofitError) = Unit
    }
}
