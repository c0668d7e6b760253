/*
 * Drawer state for the viewer, built on top of a delegate whose drawer flows, scope and web view
 * openers it reuses through interface delegation. Two enabled StateFlows merge the delegate's
 * drawer flows with the local open flag, sub-drawer flows picked by the delegate's type and one
 * config flow per side. Open requests travel as events on two SharedFlows for collectors
 * elsewhere. Profile clicks are routed by UI config to the left drawer, a modal web view or a
 * plain web view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerDrawerHelper(
    private val delegate: IShoppingLiveViewerDrawerHelper
) : IShoppingLiveViewerDrawerHelper by delegate {
    
    /**
     * Set only through setOpenState; inside combineDrawerEnabled it can force an enabled result of
     * true on its own.
     */
    private val openState = MutableStateFlow(false)

    /**
     * Carries the URL to open, or null; emitted from updateOpenRightDrawer.
     */
    private val mutableRightDrawerRequests = MutableSharedFlow<String?>()
    val rightDrawerRequests: SharedFlow<String?> = mutableRightDrawerRequests

    private val mutableLeftDrawerRequests = MutableSharedFlow<Unit>()
    val leftDrawerRequests: SharedFlow<Unit> = mutableLeftDrawerRequests

    /**
     * Left uses isDrawerExpanded as its last condition, right uses isDrawerLocked; otherwise both
     * share the same combined inputs.
     */
    val leftDrawerEnabled = combineDrawerEnabled(
        delegate,
        isDrawerExpanded,
    )

    val rightDrawerEnabled = combineDrawerEnabled(
        delegate,
        isDrawerLocked,
    )

    private fun getSubDrawerFlows(impl: IShoppingLiveViewerDrawerHelper): List<Flow<Boolean>> {
        // Live delegates add one condition and replay delegates add two. Any other delegate adds
        // nothing, leaving only the six shared flows and the config flow.
        return when (impl) {
            is IShoppingLiveViewerLiveDrawerHelper -> listOf(impl.isLiveDrawerVisible)
            is IShoppingLiveViewerReplayDrawerHelper -> listOf(
                impl.isReplayDrawerVisible,
                impl.isReplayDrawerEnabled,
            )
            else -> emptyList()
        }
    }

    private fun combineDrawerEnabled(
        impl: IShoppingLiveViewerDrawerHelper,
        configFlow: Flow<Boolean>
    ): StateFlow<Boolean?> {
        // Order matters: the combine lambda reads index 0 as isDrawerOpened and index 1 as
        // openState, then treats the rest as conditions.
        val flows = listOf<Flow<Boolean>>(
            isDrawerOpened,
            openState,
            isDrawerEmpty,
            isDrawerDragging,
            isDrawerLoading,
            isDrawerClosing,
        ) + getSubDrawerFlows(impl) + configFlow

        // 값이 2개 이상이고 isDrawerOpened 가 true 일 때만 Boolean 을 내리고, 그 외에는 null 을 내림
        return combine(flows) { values: Array<Boolean> ->
            val isOpened = values.getOrNull(0)
            val isOpenedDueSideEffect = values.getOrNull(1)

            // 앞의 두 값(isDrawerOpened, openState)을 제외한 나머지 조건
            if (values.size >= 2) {
                // Example: opened=true, openState=false and conditions [true, true, false] give
                // false. Any openState=true gives true.
                values.drop(2).let { booleans ->
                    if (isOpened.isTrue) {
                        isOpenedDueSideEffect.isTrue || booleans.all { it }
                    } else {
                        // While isDrawerOpened is false the state is null rather than false, so
                        // collectors can tell "not open" apart from "disabled".
                        null
                    }
                }
            } else {
                null
            }
        }.stateInScope(scope, null)
    }

    fun updateOpenRightDrawer(url: String? = null) {
        // emit suspends, so it is launched in scope. With no active subscriber on a default
        // MutableSharedFlow the request is dropped, not kept.
        scope.launch {
            mutableRightDrawerRequests.emit(url)
        }
    }

    fun updateOpenLeftDrawer() {
        scope.launch {
            mutableLeftDrawerRequests.emit(Unit)
        }
    }

    fun onClickProfile(url: String?) {
        if (!ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()) {
            return // 방송 정보 보기 설정에 대한 예외처리
        }
        // In layer mode the url argument is ignored and only a left-drawer event is sent.
        val isLayerMode = ShoppingLiveViewerSdkUiConfigsManager.isContentLayerLeftEnable()
        if (isLayerMode) {
            updateOpenLeftDrawer()
        } else {
            // The blank check applies only to the web view paths, since both of them need the URL.
            if (url.isNullOrBlank()) {
                Logger.error(TAG, "$TAG > onClickProfile > broadcasterEndUrl isNullOrBlank > ${requestInfo.viewerInfoString}")
                return
            }
            if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
                openModalWebView(
                    ShoppingLiveViewerModalWebViewRequestInfo(
                        url = url,
                    )
                )
            } else {
                openWebView(
                    ShoppingLiveViewerWebViewRequestInfo(
                        url = url,
                    )
                )
            }
        }
    }

    fun setOpenState(isOpened: Boolean) {
        openState.value = isOpened
    }

    companion object {
        private val TAG = ShoppingLiveViewerDrawerHelper::class.java.simpleName
    }
}
