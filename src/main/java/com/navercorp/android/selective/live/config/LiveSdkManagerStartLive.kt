/*
 * Gates the start of a live broadcast behind a chain of checks: login and configs, live
 * configuration, broadcast authority, free storage, permissions, and whether the previous
 * LiveManager was released. A failing check sends false on the caller's ProducerScope, either at
 * once or when the user taps OK on a dialog. It also returns false, so the && chain skips the
 * later checks. Only when every check passes does the start flow run in the activity's
 * lifecycleScope, and the producer then suspends until its channel closes.
 */
package com.navercorp.android.selective.live.config

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.utils.StorageSpaceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.authority.AuthorityInfo
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.live.LiveManager

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.rx2.await

// Runs the checks in order; a failing check reports false on the channel itself.
internal suspend fun LiveSdkManager.startLive(
    scope: ProducerScope<Boolean>,
    activity: FragmentActivity,
    liveStartType: LiveStartType,
    activityResultLauncher: ActivityResultLauncher<Intent>?
) {
    // Order matters: later checks read configs, which checkInitialize has proved set, and the
    // short-circuit keeps them from running otherwise. checkReleasedLiveManager sends nothing
    // itself, so the also sends false here.
    if (checkInitialize(scope)
        && checkLiveConfiguration(scope)
        && checkAuthority(activity, scope)
        && checkMemory(activity, scope)
        && checkLivePermission(activity, scope)
        && checkReleasedLiveManager().also { if (!it) scope.trySend(false) }
    ) {
        activity.lifecycleScope.safeLaunch("LiveSdkManager") {
            StartLiveFlowBlock(scope, activity, liveStartType, activityResultLauncher)(this)
        }
    }
    // The producer stays open after every outcome, including a false already sent, until the
    // channel is closed or the collector cancels.
    scope.awaitClose()
}

private fun LiveSdkManager.checkInitialize(scope: ProducerScope<Boolean>): Boolean {
    // configs is lateinit; its getter throws until it has been set
    val isConfigsInitialized = try {
        configs
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }
    // When configs is unset, the || in the message short-circuits before isLoggedIn is read, so
    // building the log line cannot throw.
    return (isConfigsInitialized && configs.isLoggedIn).also {
        if (!it) {
            Logger.eWithNelo(
                tag = "LiveSdkManager",
                message = "?!::configs.isInitialized=${!isConfigsInitialized}, !configs.isLoggedIn()=${!isConfigsInitialized || !configs.isLoggedIn}"
            )
            LiveToastUtils.show(R.string.request_login)
            requestDeleteLiveTokenIfNeed()
            scope.trySend(false)
        }
    }
}

private suspend fun LiveSdkManager.checkLiveConfiguration(scope: ProducerScope<Boolean>): Boolean {
    // A fetch happens only when the cached configuration is empty and the user is logged in; an
    // empty config with a logged-out user still passes.
    if (LiveConfigManager.isConfigEmpty()) {
        if (configs.isLoggedIn) {
            return try {
                requestLiveConfiguration().await()
                true
            } catch (throwable: Throwable) {
                requestDeleteLiveTokenIfNeed()
                LiveConfigManager.onLogout()
                scope.trySend(false)
                false
            }
        }
    }
    return true
}

private suspend fun LiveSdkManager.checkAuthority(
    activity: FragmentActivity,
    scope: ProducerScope<Boolean>
): Boolean {
    // The three failure cases return false at once but send false only after the user confirms the
    // dialog. Only Logout also clears the config manager's login state, and any other result
    // passes.
    return when (val authorityInfo = LiveConfigManager.requestCheckAuthority(
        LiveContentType.BROADCAST,
        LiveConfigRequestType.MEMORY_CACHE
    ).await()) {
        is AuthorityInfo.NoAuthority -> {
            LiveOneButtonDialog(
                messageStr = authorityInfo.message,
                onOkBtnClicked = {
                    requestDeleteLiveTokenIfNeed()
                    scope.trySend(false)
                },
            ).show(activity)
            false
        }

        is AuthorityInfo.Logout -> {
            LiveOneButtonDialog(
                messageStr = authorityInfo.message,
                onOkBtnClicked = {
                    requestDeleteLiveTokenIfNeed()
                    LiveConfigManager.onLogout()
                    scope.trySend(false)
                },
            ).show(activity)
            false
        }

        is AuthorityInfo.Error -> {
            LiveOneButtonDialog(
                messageStr = authorityInfo.message,
                onOkBtnClicked = {
                    requestDeleteLiveTokenIfNeed()
                    scope.trySend(false)
                },
            ).show(activity)
            false
        }

        else -> {
            true
        }
    }
}

private fun LiveSdkManager.checkMemory(
    activity: FragmentActivity,
    scope: ProducerScope<Boolean>
): Boolean {
    // LiveManager.isLiveAvailable alone decides whether storage is enough; the free size is only
    // logged, in both branches.
    if (!LiveManager.isLiveAvailable()) {
        LiveLogger.iWithNelo(
            tag = "LiveSdkManager",
            message = "휴대폰 잔여 용량 부족으로 라이브 실행 차단. freeSize = ${StorageSpaceUtils.getAvailableSpaceMB()}Mb"
        )
        LiveOneButtonDialog(
            R.string.live_save_min_device_storage_space_size,
            onOkBtnClicked = {
                requestDeleteLiveTokenIfNeed()
                scope.trySend(false)
            },
        ).show(activity)
        return false
    } else {
        LiveLogger.iWithNelo(
            tag = "LiveSdkManager",
            message = "휴대폰 잔여 용량. freeSize = ${StorageSpaceUtils.getAvailableSpaceMB()} Mb"
        )
        loggingMemoryInfo()
    }
    return true
}

private suspend fun LiveSdkManager.checkLivePermission(
    activity: FragmentActivity,
    scope: ProducerScope<Boolean>
): Boolean {
    // Calls the overload that takes only the activity; this wrapper adds the logging, token
    // cleanup and false result.
    val granted = checkLivePermission(activity)
    if (!granted) {
        LiveLogger.eWithNelo(TAG, "필요한 권한이 없어 리브 진입 차단됨.")
        requestDeleteLiveTokenIfNeed()
        scope.trySend(false)
    }
    return granted
}

private fun LiveSdkManager.checkReleasedLiveManager(): Boolean {
    // If LiveManager is not released, a previous live screen is still alive. The toast is shown
    // here, while startLive sends the false.
    return LiveManager.isReleased().also {
        if (!it) {
            LiveLogger.wWithNelo(
                tag = "LiveSdkManager",
                message = "LiveManager가 이미 초기화되어있어, 이전 라이브 화면이 완전히 종료되지 않음. 따라서 현재 라이브 화면 종료"
            )
            LiveToastUtils.show(R.string.live_exit, 0)
        }
    }
}
