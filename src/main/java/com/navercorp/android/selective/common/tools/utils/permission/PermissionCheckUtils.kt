/*
 * Requests Android runtime permissions from a FragmentActivity and reports the outcome as a Flow
 * of Booleans, where true means every requested permission was granted. checkPermission registers
 * a one-off result launcher, launches the request and maps the result map to true or false. On a
 * denial it routes through showPermissionDeniedDialog, which either sends false at once or shows a
 * dialog that can open the app's settings. The dialog text and skip flag are written into instance
 * fields before launch and read back when the result arrives, so calls on one instance share them.
 * Separate helpers check current grant state synchronously and show a toast when denied.
 */
package com.navercorp.android.selective.common.tools.utils.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.livecommonlogger.LiveCommonLogger
import com.navercorp.android.selective.common.tools.extension.checkCurrentPermissionState
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.UUID

class PermissionCheckUtils {
    companion object {
        private const val TAG = "PermissionCheckUtils"
    }

    /**
     * Re-evaluated on every access: API 33 and above needs both media permissions, older releases
     * need READ_EXTERNAL_STORAGE alone.
     */
    val readExternalStoragePermission
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO,
            )
        } else {
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }

    val cameraUsePermissions = arrayOf(
        android.Manifest.permission.CAMERA,
    )

    /**
     * The flow stays open until the collector cancels, which unregisters the launcher. A collector
     * can receive more than one value per request, since both the skip path and each dialog button
     * send false on top of the callback's own false.
     */
    fun checkPermission(
        activity: FragmentActivity,
        permissions: Array<String>,
        @StringRes deniedAlertDialogMessage: Int? = null,
        skipDeniedPermissionDialog: Boolean = false,
    ): Flow<Boolean> = callbackFlow {
        // Scans the result map in its iteration order and stops at the first denied entry. For
        // example, {CAMERA=true, RECORD_AUDIO=false} shows the dialog for RECORD_AUDIO and sends
        // false, while an all-true map reaches the final send of true.
        val callback = ActivityResultCallback<Map<String, Boolean>> {
            for ((permissionName, isGranted) in it) {
                if (isGranted.not()) {
                    showPermissionDeniedDialog(
                        skipDeniedPermissionDialog,
                        this@callbackFlow,
                        activity,
                        permissionName,
                        this@PermissionCheckUtils.deniedAlertDialogMessage
                    )
                    // 권한이 거절된 경우는 미리 리턴 한다.
                    trySend(false)
                    return@ActivityResultCallback
                }
            }
            trySend(true)
        }

        // Registered under a key built from TAG and a random suffix, so each call uses its own
        // registry key.
        val launcher = activity.activityResultRegistry.register(
            "$TAG#${UUID.randomUUID()}",
            ActivityResultContracts.RequestMultiplePermissions(),
            callback
        )

        // An empty request sends false without launching, then still waits for cancellation so the
        // launcher is unregistered.
        if (permissions.isEmpty()) {
            LiveCommonLogger.eWithNelo(
                TAG,
                "checkPermission error. permission is empty",
                null,
            )
            trySend(false)
            awaitClose { launcher.unregister() }
            return@callbackFlow
        }

        // A null resource id leaves the field at its previous value, which starts as the empty
        // string.
        deniedAlertDialogMessage?.let {
            this@PermissionCheckUtils.deniedAlertDialogMessage = ResourceUtils.getString(it)
        }
        this@PermissionCheckUtils.skipDeniedPermissionDialog = skipDeniedPermissionDialog

        // If launch throws, no permission name is known, so the dialog uses the default message.
        // Unless skipping, false is sent only when a dialog button is clicked.
        runCatching {
            launcher.launch(permissions)
        }.getOrElse { t ->
            LiveCommonLogger.eWithNelo(
                TAG,
                "checkPermission error. permission: $permissions",
                t,
            )
            showPermissionDeniedDialog(
                skipDeniedPermissionDialog,
                this@callbackFlow,
                activity,
                "",
                this@PermissionCheckUtils.deniedAlertDialogMessage
            )
        }
        awaitClose { launcher.unregister() }
    }

    /**
     * Wraps a single permission in an array and delegates, so the same empty-array and denial
     * rules apply.
     */
    fun checkPermission(
        activity: FragmentActivity,
        permission: String,
        @StringRes deniedAlertDialogMessage: Int? = null,
        skipDeniedPermissionDialog: Boolean = false,
    ): Flow<Boolean> {
        return checkPermission(
            activity = activity,
            permissions = arrayOf(permission),
            deniedAlertDialogMessage = deniedAlertDialogMessage,
            skipDeniedPermissionDialog = skipDeniedPermissionDialog,
        )
    }

    /**
     * Maps a permission to its explanation string resource. Any other value, including the empty
     * string passed after a launch failure, falls back to the default message.
     */
    internal fun getMessage(permission: String): Int = when (permission) {
        android.Manifest.permission.READ_EXTERNAL_STORAGE -> R.string.runtime_permission_msg_read_external_storage
        android.Manifest.permission.READ_PHONE_STATE -> R.string.runtime_permission_msg_read_phone_state
        android.Manifest.permission.READ_MEDIA_IMAGES -> R.string.runtime_permission_msg_read_media_images
        android.Manifest.permission.CAMERA -> R.string.runtime_permission_msg_camera
        android.Manifest.permission.READ_MEDIA_VIDEO -> R.string.runtime_permission_msg_read_media_videos
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> R.string.runtime_permission_msg_write_external_storage
        android.Manifest.permission.RECORD_AUDIO -> R.string.runtime_permission_msg_record_audio
        android.Manifest.permission.READ_CONTACTS -> R.string.runtime_permission_msg_read_contacts
        else -> R.string.runtime_permission_msg_default
    }

    /**
     * With skip set, sends false and shows nothing. Otherwise the permission's message is
     * formatted with the custom text as its argument, and either button sends false, the OK button
     * after opening settings.
     */
    private fun showPermissionDeniedDialog(
        skip: Boolean,
        channel: ProducerScope<Boolean>,
        activity: FragmentActivity,
        permission: String = "",
        deniedAlertDialogMessage: String = "",
    ) {
        if (skip) {
            channel.trySend(false)
            return
        }

        TwoButtonsDialog(
            messageStr = ResourceUtils.getString(getMessage(permission), deniedAlertDialogMessage),
            cancelBtnRes = R.string.common_cancel,
            okBtnRes = R.string.permission_setting,
            onOkBtnClicked = {
                showDeviceSetting(activity)
                channel.trySend(false)
            },
            onCancelBtnClicked = {
                channel.trySend(false)
            },
        ).show(activity)
    }

    /**
     * Tries this app's details screen via a package URI. If starting it throws, logs and falls
     * back to the general application list, whose own start is not wrapped here.
     */
    internal fun showDeviceSetting(activity: FragmentActivity) {
        runCatching {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse("package:" + activity.packageName)
            }
            activity.startActivity(intent)
        }.onFailure {
            LiveCommonLogger.eWithNelo(
                TAG,
                "showDeviceSetting error, it",
                it,
            )

            val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Written by each checkPermission call and kept on the instance across calls.
     */
    private var skipDeniedPermissionDialog = false
    private var deniedAlertDialogMessage: String = ""

    /**
     * Shows the denied toast as a side effect whenever the camera permission is not granted.
     */
    fun isCameraPermissionDenied(context: Context): Boolean {
        return (checkCurrentPermissionState(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED).also { isDenied ->
            if (isDenied) ToastUtils.show(R.string.permission_denied)
        }
    }

    /**
     * On API 33 and above, denial of either media permission counts as denied. Earlier releases
     * check only READ_EXTERNAL_STORAGE. The toast can be turned off with showToast.
     */
    fun isReadExternalStoragePermissionDenied(context: Context, showToast: Boolean = true): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_DENIED
            ) {
                if (showToast) ToastUtils.show(R.string.permission_denied)
                return true
            }
        } else if (
            (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
        ) {
            if (showToast) ToastUtils.show(R.string.permission_denied)
            return true
        }
        return false
    }
}
