/*
 * Checks whether the app must or may be updated and reports the outcome through one
 * UpdateListener. checkAppUpdate is the entry point. It returns early for enabled or debug builds
 * and while a live broadcast can restart. Otherwise it stores the listener and reads the
 * appVersion Firestore collection for either a developer update or a force update. Only when no
 * force update applies does the FORCE_AND_IN_APP_UPDATE path create a Play AppUpdateManager and
 * start a flexible in-app flow. Install status from both the info query and the registered state
 * listener passes through onInstallStateChanged, which records it and forwards progress. All state
 * lives in this singleton until reset clears it.
 */
package com.navercorp.android.selective.tools

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.firestore.FirebaseFirestore
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.convertHtmlString
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.nmodel.AppUpdateCheckType

object AppUpdateHelper {

    private const val TAG = "AppUpdateHelper"

    /**
     * These are the Firestore collection name and the two document ids read by the check methods.
     */
    private const val KEY_APP_VERSION = "appVersion"
    private const val KEY_FORCE_UPDATE = "force_update"
    private const val KEY_DEVELOPER_UPDATE = "developer_update"

    /**
     * Null until the in-app path runs, so the ?. calls make the other methods do nothing before
     * that; initialize replaces it on every call.
     */
    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Kept so that initialize and reset can remove the previous registration.
     */
    private var installStateListener: InstallStateUpdatedListener? = null
    /**
     * Holds the last status reported by either source; isDownloaded reads it.
     */
    private var installStatus = InstallStatus.UNKNOWN

    /**
     * checkAppUpdate sets this only after the live-broadcast check passes; reset clears it.
     */
    private var listener: UpdateListener? = null

    /**
     * Stays 0 until Firestore reports a version above 291. For example, 300 is stored and makes
     * isLatestVersionAboveThreshold return true.
     */
    var latestVersionCode: Long = 0L

    // 최신버전 확인 (291: 현재 앱 버전 코드)
    fun isLatestVersionAboveThreshold(): Boolean {
        return latestVersionCode > 291
    }

    /**
     * InApp 업데이트 이벤트 리스너 등록
     */
    private fun registerInAppUpdateListener() {
        val stateListener = InstallStateUpdatedListener {
            onInstallStateUpdate(it)
        }
        installStateListener = stateListener
        appUpdateManager?.registerListener(stateListener)
    }

    /**
     * InApp 업데이트 정보 리스너 등록
     */
    private fun addSuccessListener(activity: Activity) {
        // The flow starts only when an update is available and FLEXIBLE is allowed, but the
        // current install status is reported in either case.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info ->
            try {
                // 앱 데이트 가능상태이면, 사용자가 업데이트 가능한 상태인지 체크
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        Logger.iWithNelo(TAG, "[UPDATE/IN_APP] 앱 업데이트 얼럿 노출")
                        // The flow's result is delivered to the activity under request code 0;
                        // this helper does not read it.
                        appUpdateManager?.startUpdateFlowForResult(
                                info,
                                AppUpdateType.FLEXIBLE,
                                activity,
                                0)
                    }
                }
                onInstallStateChanged(
                    info.installStatus(),
                    info.bytesDownloaded(),
                    info.totalBytesToDownload())
            } catch (e: Exception) {
                // Any exception from starting the flow or reporting status is logged and dropped,
                // so the listener gets no callback.
                Logger.wWithNelo(TAG, e, anyMessage = "[UPDATE/IN_APP] 앱 업데이트 얼럿 노출 시 크래시 발생")
            }
        }
    }

    private fun onInstallStateChanged(
        installStatus: Int,
        bytesDownloaded: Long,
        totalBytesToDownload: Long
    ) {
        // The status is stored before the when, so even UNKNOWN and FAILED overwrite the previous
        // value.
        AppUpdateHelper.installStatus = installStatus
        when (installStatus) {
            InstallStatus.UNKNOWN -> return
            InstallStatus.DOWNLOADING -> {
                var percent = 0L
                try {
                    // This is integer math: 512 of 2048 bytes gives 25. A total of 0 throws
                    // ArithmeticException, which is swallowed, so 0 is reported.
                    percent = (bytesDownloaded * 100 / totalBytesToDownload)
                } catch (ignore: Exception) { }
                listener?.onProgress(percent)
            }
            InstallStatus.DOWNLOADED -> listener?.onDownloaded()
            InstallStatus.INSTALLING -> listener?.onInstalled()
            InstallStatus.PENDING -> listener?.onPending()
            InstallStatus.FAILED -> return
            else -> { }
        }
    }

    private fun onInstallStateUpdate(state: InstallState) {
        onInstallStateChanged(
            state.installStatus(),
            state.bytesDownloaded(),
            state.totalBytesToDownload())
    }

    /**
     * Returns true only while the status is INSTALLING.
     */
    fun isDownloaded() = installStatus == InstallStatus.INSTALLING

    fun reset() {
        installStatus = InstallStatus.UNKNOWN
        // If no state listener was ever registered, the elvis return exits here and the update
        // listener stays set.
        appUpdateManager?.unregisterListener(installStateListener ?: return)
        listener = null
    }

    /**
     * 새로운 앱 설치를 시작합니다.
     */
    fun startInstallation() {
        Logger.iWithNelo(TAG, "[UPDATE/IN_APP] 새로운 앱 설치 시작")
        appUpdateManager?.completeUpdate()
    }

    fun checkAppUpdate(
        activity: FragmentActivity,
        type: AppUpdateCheckType,
        listener: UpdateListener
    ) {
        // No check at all runs when BaseApplication.isEnabled is true or in debug builds.
        if (BaseApplication.isEnabled || BuildHelper.isDebug()) {
            return
        }

        // Nothing is stored or fetched until this callback runs, and nothing at all happens when a
        // live broadcast can be restarted.
        LiveSdkManager.checkRestartAvailable(activity) { isRestart ->
            if (isRestart.value) {
                Logger.iWithNelo(TAG, "[APP_UPDATE] 라이브 중인 방송이 있으므로 업데이트 체크하지 않음.")
                return@checkRestartAvailable
            }

            this.listener = listener

            // Developer builds take the developer path whatever type was passed, and they never
            // reach the in-app flow.
            if (BuildHelper.isDeveloper()) {
                checkDeveloperAppUpdate()
            } else if (type == AppUpdateCheckType.ONLY_FORCE_UPDATE) {
                checkForceUpdate()
            } else if (type == AppUpdateCheckType.FORCE_AND_IN_APP_UPDATE) {
                // The in-app flow starts only from checkForceUpdate's fallback block, so it is
                // skipped when a force update is shown.
                checkForceUpdate { initialize(activity) }
            } // 그 외 타입은 아무것도 하지 않음.
        }
    }

    private fun initialize(activity: Activity) {
        // The old listener is unregistered from the old manager before the reference is replaced,
        // so events from the earlier registration stop.
        installStateListener?.let { appUpdateManager?.unregisterListener(it) }
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        addSuccessListener(activity)
        registerInAppUpdateListener()
    }

    // firestore에 등록된 force_update 버전이 현재 앱 버전보다 높을 경우, 강제 업데이트 얼럿 노출
    private fun checkForceUpdate(block: (() -> Unit)? = null) {
        FirebaseFirestore.getInstance().collection(KEY_APP_VERSION)
            .get()
            .addOnSuccessListener { documents ->
                try {
                    // Every document is visited, but only force_update is acted on.
                    documents.forEach { document ->
                        if (document.id != KEY_FORCE_UPDATE) {
                            // If the collection has no force_update document, block never runs and
                            // no in-app check follows.
                            return@forEach
                        }
                        // A missing field or a field of another type makes these casts throw. The
                        // catch below then runs block, and versionCode must arrive as a Long.
                        val updateMsg = (document.data["updateMessage"] as String).convertHtmlString()
                        val versionCode = document.data["versionCode"] as Long
                        // For example, a stored 300 triggers onForceUpdate, while 291 or lower
                        // runs block instead.
                        if (versionCode > 291L) {
                            Logger.iWithNelo(TAG, "[UPDATE/FORCE] 앱 강제업데이트 조건 만족하므로 얼럿 노출")
                            latestVersionCode = versionCode
                            listener?.onForceUpdate(updateMsg)
                        } else {
                            block?.invoke()
                        }
                    }
                } catch (e: Exception) {
                    Logger.wWithNelo(TAG, e, anyMessage = "[UPDATE/FORCE] 앱 강제업데이트 에러 발생")
                    // A parsing error and a failed query both fall back to block, so a failed
                    // check still lets the in-app update proceed.
                    block?.invoke()
                }
            }
            .addOnFailureListener { e ->
                Logger.wWithNelo(TAG, e, anyMessage = "[UPDATE/FORCE] 앱 강제업데이트 에러 발생")
                block?.invoke()
            }
    }

    private fun checkDeveloperAppUpdate() {
        // Runs the same query as checkForceUpdate, but only the developer_update document counts,
        // and there is no fallback on failure or on a lower version.
        FirebaseFirestore.getInstance().collection(KEY_APP_VERSION)
            .get()
            .addOnSuccessListener { documents ->
                try {
                    documents.forEach { document ->
                        if (document.id == KEY_DEVELOPER_UPDATE) {
                            // The converted remote message is followed by a newline and a fixed
                            // local string.
                            val updateMessage = (document.data["updateMessage"] as String).convertHtmlString() + "\n" + ResourceUtils.getString(R.string.develop_update_alert_defult_message)
                            val versionCode = document.data["versionCode"] as Long
                            val downloadLink = (document.data["downloadLink"] as String).convertHtmlString()
                            if (versionCode > 291L) {
                                Logger.iWithNelo(TAG, "[UPDATE/DEVELOPER] 개발자 앱 업데이트 조건 만족하므로 얼럿 노출. 291 -> $versionCode")
                                latestVersionCode = versionCode
                                listener?.onDeveloperUpdate(updateMessage, downloadLink)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.wWithNelo(TAG, e, anyMessage = "[UPDATE/DEVELOPER] 개발자 앱 업데이트 에러 발생.")
                }
            }
            .addOnFailureListener {
                Logger.wWithNelo(TAG, it, anyMessage = "[UPDATE/DEVELOPER] 개발자 앱 업데이트 에러 발생.")
            }
    }

    /**
     * Every method has an empty default body, so implementers override only the events they
     * handle. onPending, onProgress, onDownloaded and onInstalled are driven by
     * onInstallStateChanged.
     */
    interface UpdateListener {
        /** 강제 업데이트 */
        fun onForceUpdate(message: String) { }
        /** 개발자 업데이트 */
        fun onDeveloperUpdate(message: String, downloadLink: String) { }
        /** 인 앱 업데이트 */
        fun onPending() { }
        /** 다운로드 진행률 */
        fun onProgress(percent: Long) { }
        /** 다운로드 완료 */
        fun onDownloaded() { }
        /** 새로운 버전 설치 중 */
        fun onInstalled() { }
    }
}
