/*
 * Keeps one live card's state: live info in a StateFlow, status, extra results and chat flags in
 * LiveData, and a plain status field. applyLiveInfo drives most of it. It pushes the merged info
 * to the SDK config manager and the flow, derives the shown status and notifies listeners.
 * updateExtraResult merges extra results before publishing them.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerBaseDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ShoppingLiveViewerCardLiveDataStore(viewerRequestInfo: ShoppingLiveViewerRequestInfo) :
    ShoppingLiveViewerBaseDataStore(viewerRequestInfo), IShoppingLiveViewerCardLiveProducer, IShoppingLiveViewerCardLiveChatProducer {

    /**
     * setLiveStatus fills this with the status being replaced, so it trails statusLiveData by one.
     * After setLiveStatus(A) and then setLiveStatus(B), it holds A.
     */
    override var status: ShoppingLiveStatus? = null

    private val liveInfoState = MutableStateFlow<ShoppingLiveViewerLiveInfoResult?>(null)
    override val liveInfoFlow: StateFlow<ShoppingLiveViewerLiveInfoResult?> = liveInfoState

    private val mutableStatus: MutableLiveData<ShoppingLiveStatus?> = MutableLiveData(null)
    override val statusLiveData: LiveData<ShoppingLiveStatus?> = mutableStatus.distinctUntilChanged()

    /**
     * A null status counts as not on air and gives false.
     */
    override val viewCountVisible: LiveData<Boolean> = statusLiveData.map { it?.isLiveOnAir == true }

    /**
     * Chat starts disabled and the list starts visible. Both LiveData drop repeated values.
     */
    private val mutableChatEnabled = MutableLiveData(false)
    override val chatEnabledLiveData: LiveData<Boolean> = mutableChatEnabled.distinctUntilChanged()

    private val mutableChatVisible = MutableLiveData(true)
    override val chatVisibleLiveData: LiveData<Boolean> = mutableChatVisible.distinctUntilChanged()

    override fun setChatEnabled(value: Boolean) {
        mutableChatEnabled.value = value
    }

    override fun setChatVisible(value: Boolean) {
        mutableChatVisible.value = value
    }

    private val mutableExtraResult = MutableLiveData<ShoppingLiveExtraResult?>()
    override val extraResultLiveData: LiveData<ShoppingLiveExtraResult?> =
        mutableExtraResult.distinctUntilChanged()

    override fun updateExtraResult(
        value: ShoppingLiveExtraResult?,
        requestParams: ShoppingLiveExtraRequestParams?,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    ) {
        // If either argument is null, the stored result is cleared and no listener is notified.
        if (value == null || requestParams == null) {
            mutableExtraResult.value = null
        } else {
            // An existing stored result absorbs the new one via updatedResult with the request
            // params. The first result is stored as given. Listeners receive the merged value.
            val finalValue = mutableExtraResult.value?.updatedResult(value, requestParams) ?: value
            mutableExtraResult.value = finalValue
            getListeners().forEach {
                (it as? IShoppingLiveViewerLiveDataUpdateListener)?.onExtraResultUpdated(
                    value = finalValue,
                    requestParams = requestParams,
                    isPollingMode = isPollingMode,
                    pollingModeStartTime = pollingModeStartTime
                )
            }
        }
    }

    override fun updateStatus(value: ShoppingLiveStatus?) {
        this.status = value
    }

    override fun setLiveStatus(value: ShoppingLiveStatus?) {
        // Order matters: the current value must be read into status before it is overwritten.
        updateStatus(this.mutableStatus.value)
        this.mutableStatus.value = value
    }

    override fun applyLiveInfo(value: ShoppingLiveViewerLiveInfoResult?, from: String) {
        // Computed before the flow is overwritten. It is true only when the flow held null and
        // value is not null.
        val isFirstLoadLiveInfo = liveInfoState.value == null && value != null
        // This is null when value is null. Otherwise it passes the previous info's status to
        // updateStatusOnEmergency.
        val nonNullLiveInfoValue = value?.updateStatusOnEmergency(liveInfoFlow.value?.status)
        ShoppingLiveViewerSdkConfigsManager.setLiveInfo(nonNullLiveInfoValue)
        this.liveInfoState.value = nonNullLiveInfoValue
        // A blind display type forces BLIND over the info's own status. Null info sets the status
        // to null.
        setLiveStatus(
            if (nonNullLiveInfoValue?.displayType?.isLiveBlind().isTrue) {
                ShoppingLiveStatus.BLIND
            } else {
                nonNullLiveInfoValue?.status
            }
        )
        // forEach is inline, so return exits applyLiveInfo. With null info no listener is called,
        // even though the state above was already updated.
        getListeners().forEach {
            (it as? IShoppingLiveViewerLiveDataUpdateListener)?.onLiveInfoUpdated(
                value = nonNullLiveInfoValue ?: return,
                isFirst = isFirstLoadLiveInfo,
                from = from
            )
        }
    }
}
