/*
 * Opens a media picker fragment once media permissions are granted, and hands the media the user
 * picks to a callback. The permission result is awaited first; without permission, no listener is
 * registered and no fragment is shown. With permission, a fragment result listener is registered
 * on the given manager before the picker is added, so a result the picker posts under the request
 * key reaches the action. The listener is bound to the supplied lifecycle owner.
 */
package com.navercorp.android.selective.live.config

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerFragment
import kotlinx.coroutines.flow.first
import java.util.ArrayList

internal suspend fun LiveSdkManager.startMediaPickerFragment(
    activity: FragmentActivity,
    permission: ArrayList<String>,
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    action: (mediaViewItem: BaseMediaViewItem) -> Unit,
    containerViewId: Int,
) {
    // Only the first emitted permission result is used; later emissions are ignored.
    val hasMediaPermission = permissionCheckUtils.checkPermission(
        activity,
        permission.toTypedArray()
    ).first()

    if (hasMediaPermission) {
        fragmentManager.setFragmentResultListener(
            "REQUEST_KEY_RETURN_SELECTED_MEDIA",
            lifecycleOwner,
            { requestKey, bundle ->
                val mediaViewItem =
                    bundle.getParcelable<BaseMediaViewItem>("BUNDLE_KEY_RETURN_SELECTED_MEDIA")
                        ?: return@setFragmentResultListener

                action(mediaViewItem)
            }
        )

        fragmentManager.beginTransaction().apply {
            val mediaFragment = LiveMediaPickerFragment.newInstance(
                MediaLoaderType.SHORT_CLIP,
                true
            )
            // Adding the transaction to the back stack lets back navigation remove the picker.
            addToBackStack("LiveMediaPickerFragment")
            add(
                containerViewId,
                mediaFragment,
                "LiveMediaPickerFragment"
            )
            commit()
        }
    }
}
