/*
 * Holds the post-broadcast statistics state for a live session and exposes it through observable
 * fields. requestLiveStat turns the loading flag on and asks the repository for the stats of the
 * parent view model's liveId. On success or failure it clears loading and publishes a result, and
 * on failure that result is an empty LiveStatResult. A successful response takes the replaySave
 * flag last set by onStopLive or restartLive, so that flag must be set before the response
 * arrives. clear releases the repository.
 */
package com.navercorp.android.selective.live.ui.live.stat

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.extension.toJsonObject
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveStatResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.LiveViewModel

class LiveStatViewModel(private val liveViewModel: LiveViewModel) {

    /**
     * Live Stat
     */

    private val repository = LiveStatRepository()
    /**
     * Holds the last successful result only, since the error path never sets it;
     * onClickShowStatReport does nothing until a success has arrived.
     */
    private var statResult: LiveStatResult? = null

    val showStatView = NullableMutableLiveData<Boolean>()

    val liveStatResult = NullableMutableLiveData<LiveStatResult>()
    val showLoading = NullableMutableLiveData<Boolean>()
    val showCloseBtn = NullableMutableLiveData<Boolean>()
    var replaySave = true
    val showOnlyLiveRecordingTime = NullableMutableLiveData<Unit>()

    companion object {
        private const val TAG = "LiveStatViewModel"
        // Runs after both success and error, so for a rehearsal type the recording-time-only
        // signal fires whatever the request outcome.
        private fun showOnlyRecordTimeIfRehearsal(type: LiveAppType, model: LiveStatViewModel) {
            if (type.isRehearsal()) {
                model.showOnlyLiveRecordingTime.value = Unit
            }
        }
    }

    fun clear() {
        repository.clear()
    }

    private val _showProductExtractDialog = UnitMutableLiveData()
    val showProductExtractDialog: LiveData<Unit> = _showProductExtractDialog

    fun onClickProductExtract() {
        _showProductExtractDialog.call()
    }

    fun onClickShowLiveList() {
        liveViewModel.onClickShowLiveList()
    }

    fun onClickShowStatReport() {
        // Returns without opening anything when no result is stored or its broadcastStatUrl is
        // null.
        liveViewModel.showWebView(statResult?.broadcastStatUrl ?: return)
    }

    fun onStopLive(replaySave: Boolean) {
        this.replaySave = replaySave
        showCloseBtn.value = true
        showLoading.value = true
    }

    fun requestLiveStat(liveAppType: LiveAppType) {
        showLoading.value = true

        val subscriber = (object : ImSubscriber<LiveStatResult>() {
            override fun onResponse(response: LiveStatResult) {
                LiveLogger.dWithNelo(
                    TAG,
                    "[Live/Stat] 통계 조회 완료.\n${response.toJsonObject()}"
                )
                showLoading.value = false

                // Overwrites the server's replaySave with the local choice, so the shown value
                // follows the last onStopLive or restartLive call.
                response.replaySave = replaySave
                liveStatResult.value = response
                this@LiveStatViewModel.statResult = response
                showOnlyRecordTimeIfRehearsal(liveAppType, this@LiveStatViewModel)
            }

            override fun onError(error: RetrofitError) {
                LiveLogger.dWithNelo(
                    TAG,
                    "[Live/Stat] 통계 조회 실패.\n${error.throwable}"
                )
                LiveToastUtils.show(error.message)
                showLoading.value = false
                // A fresh empty result is posted so observers of liveStatResult still get a value
                // on failure, while statResult keeps whatever it held before.
                liveStatResult.value = LiveStatResult()
                showOnlyRecordTimeIfRehearsal(liveAppType, this@LiveStatViewModel)
            }
        })
        repository.requestLiveStat(liveViewModel.liveId, subscriber)
    }

    fun restartLive(replaySave: Boolean) {
        this.replaySave = replaySave
    }

}
