/*
 * Wraps a fragment's runtime-permission request. The constructor registers a multiple-permissions
 * launcher. requestPermissions stores a callback and launches the request, and the result handler
 * runs that callback only if every permission was granted. A denial shows a dialog whose positive
 * button opens the system settings for the app. The stored callback is shared state, so a newer
 * request replaces one still pending.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog.Builder.ButtonType

class PermissionCheckHelper(fragment: Fragment) {
    private val fragment: Fragment
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Callback from the latest request. It is cleared on denial or launch failure but kept after a
     * grant, and only the next request overwrites it.
     */
    private var grantAction: (() -> Unit)? = null

    @StringRes
    private fun getPermissionMessageId(permission: String): Int {
        // Storage and camera get their own messages; every other permission falls through to the
        // generic text.
        return if (permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
            R.string.permission_denied_storage_message
        } else if (permission == Manifest.permission.CAMERA) {
            R.string.permission_denied_camera_message
        } else {
            R.string.permission_denied_message
        }
    }

    // Opens this app's details screen; falls back to the application list if that fails.
    private fun openAppSettings() {
        runCatching {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.parse("package:" + fragment.activity?.packageName))
            fragment.startActivity(intent)
        }.onFailure {
            ShoppingLiveViewerLogger.e(TAG, "showDeviceSetting error, it")

            // Fallback opens the general application list instead of this app's page.
            fragment.startActivity(
                Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    // Runs the pending action only when every requested permission was granted.
    private fun handlePermissionResults(results: Map<String, @JvmSuppressWildcards Boolean>) {
        // Stops at the first denied entry, so only one dialog appears even when several
        // permissions were refused. An empty result map skips the loop and runs the action.
        for (result in results.entries) {
            if (!result.value) {
                showPermissionDeniedDialog(result.key)
                grantAction = null
                return
            }
        }
        grantAction?.invoke()
    }

    private fun showPermissionDeniedDialog(permission: String) {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.permission_denied_title)
            .withBody(getPermissionMessageId(permission))
            .withButtonType(ButtonType.SINGLE_CLOSE)
            .withPositiveButton(R.string.permission_denied_setting) { _: View, _: ShoppingLiveCommonDialog, _: IntArray ->
                openAppSettings()
            }
            .withNegativeButton(R.string.permission_denied_close)
            .build()
            .show(fragment.childFragmentManager)
    }

    /**
     * Wraps the single permission in an array so it follows the same grant and denial path.
     */
    fun requestPermission(permission: String, grantAction: () -> Unit) {
        requestPermissions(arrayOf(permission), grantAction)
    }

    fun requestPermissions(permissions: Array<String>, grantAction: () -> Unit) {
        // Rejected before the action is stored, so any earlier pending action stays in place.
        if (permissions.isEmpty()) {
            ShoppingLiveViewerLogger.e(TAG, "checkPermission error. permission is empty")
            return
        }
        // Stored before launching because the result arrives later through
        // handlePermissionResults.
        this.grantAction = grantAction
        runCatching {
            permissionLauncher.launch(permissions)
        }.onFailure {
            ShoppingLiveViewerLogger.e(TAG, "checkPermission error. permission: $permissions", it)
            this.grantAction = null
            // A launch failure is handled like a denial: the action is dropped and the dialog is
            // attempted, with any failure of the dialog itself ignored.
            runCatching { showPermissionDeniedDialog("") }
        }
    }

    companion object {
        private val TAG: String = PermissionCheckHelper::class.java.simpleName
    }

    init {
        this.fragment = fragment
        // Registration happens in the constructor because AndroidX requires launchers to be
        // registered early in the fragment's lifecycle, before it is started, so this helper must
        // be built during fragment creation.
        val registerForActivityResult: ActivityResultLauncher<Array<String>> =
            fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results: Map<String, @JvmSuppressWildcards Boolean> ->
                handlePermissionResults(
                    results
                )
            }
        permissionLauncher = registerForActivityResult
    }
}
