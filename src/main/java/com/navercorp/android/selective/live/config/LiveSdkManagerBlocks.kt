package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.LiveDBManager
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerFragment
import com.navercorp.android.selective.live.ui.live.record.LiveRecordActivity
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/*
 * The steps LiveSdkManager's entry points run: opening the short clip screen after the precaution,
 * resuming the live kept in the restart store, opening the recorder and the media picker.
 */

/**
 * Opens the short clip screen to create a clip, once the precaution is confirmed (or skipped).
 */
internal suspend fun LiveSdkManager.startShortClipActivity(
    activity: FragmentActivity,
    activityResultLauncher: ActivityResultLauncher<Intent>?,
    skipPrecaution: Boolean,
    isFromShortClipList: Boolean,
) {
    if (configs.showShortClipPrecautionIfNeed(activity, skipPrecaution).first()) {
        ShortClipDetailActivity.startShortClipDetailForResult(activity, activityResultLauncher, isFromShortClipList)
    }
}

/**
 * Opens the short clip screen to create a clip from the given video.
 */
internal suspend fun LiveSdkManager.startShortClipActivity(
    activity: FragmentActivity,
    skipPrecaution: Boolean,
    isFromShortClipList: Boolean,
    videoUri: String,
) {
    if (configs.showShortClipPrecautionIfNeed(activity, skipPrecaution).first()) {
        ShortClipDetailActivity.startShortClipDetailForResult(activity, null, isFromShortClipList, videoUri)
    }
}

/**
 * Opens the short clip screen to modify the clip shortClipId.
 */
internal suspend fun LiveSdkManager.startShortClipActivity(
    activity: FragmentActivity,
    activityResultLauncher: ActivityResultLauncher<Intent>,
    skipPrecaution: Boolean,
    isFromShortClipList: Boolean,
    shortClipId: Long,
) {
    modifyShortClip(activity, skipPrecaution, shortClipId, activityResultLauncher, isFromShortClipList)
}

/**
 * The live kept in the restart store: exactly one record that is not older than a day, or an
 * error saying why there is none to resume.
 */
internal suspend fun LiveSdkManager.requestLiveBasicInfoBlock(): LiveEntity = withContext(Dispatchers.IO) {
    // The restart store is read off the main thread, which Room refuses.
    val liveDBManager = LiveDBManager()
    val allLiveInfo = liveDBManager.getAllLiveInfo()
    if (allLiveInfo == null || allLiveInfo.size != 1) {
        throw IllegalStateException("no single live to resume: $allLiveInfo")
    }
    val liveEntity = allLiveInfo[0]
    if (liveEntity.isLiveEntityExpired()) {
        liveDBManager.delete(liveEntity)
        throw IllegalStateException("the live to resume is older than a day: ${liveEntity.broadcastId}")
    }
    liveEntity
}

/**
 * Restores the stored live's config and opens the live screen to resume it.
 */
internal fun LiveSdkManager.startLiveOnAirBlock(
    activity: FragmentActivity,
    liveEntity: LiveEntity,
    activityResultLauncher: ActivityResultLauncher<Intent>?,
) {
    setLiveConfig(liveEntity.liveConfig)
    startLiveActivity(activity, activityResultLauncher, LiveStartType.RESTART)
    LiveLogger.iWithNelo(
        LiveSdkManager.TAG,
        "[Live/Continue] 진행중인 라이브 화면으로 진입합니다. 방송ID = ${liveEntity.broadcastId}"
    )
}

/**
 * Reports why the on-air live could not be resumed.
 */
internal fun LiveSdkManager.preconditionAccessInitBlock(importantError: RetrofitError) {
    LiveLogger.eWithNelo(
        LiveSdkManager.TAG,
        "[Live/Continue] 라이브를 재개할 수 없습니다. ${importantError.message}",
        importantError.throwable
    )
}

/**
 * Opens the recorder, for a result when a launcher is given.
 */
internal fun LiveSdkManager.startLiveRecordBlock(
    activity: FragmentActivity,
    activityResultLauncher: ActivityResultLauncher<Intent>?,
) {
    LiveLogger.iWithNelo(LiveSdkManager.TAG, "라이브 영상 촬영 시작")
    activityResultLauncher?.let { launcher ->
        LiveRecordActivity.startRecordForResult(activity, launcher)
    } ?: LiveRecordActivity.startRecord(activity)
}

/**
 * Adds the media picker in containerViewId and hands the picked media to action. The picker lists
 * short clip videos only when shortClipOnly, else photos and videos. The storage permissions were
 * asked for by the caller.
 */
internal fun FragmentManager.startCommonMediaPickerFragment(
    lifecycleOwner: LifecycleOwner,
    lifecycle: Lifecycle,
    permission: ArrayList<String>,
    shortClipOnly: Boolean,
    containerViewId: Int,
    action: (BaseMediaViewItem) -> Unit,
) {
    setFragmentResultListener("REQUEST_KEY_RETURN_SELECTED_MEDIA", lifecycleOwner) { _, bundle ->
        val mediaViewItem = bundle.getParcelable<BaseMediaViewItem>("BUNDLE_KEY_RETURN_SELECTED_MEDIA")
            ?: return@setFragmentResultListener
        action(mediaViewItem)
    }
    beginTransaction().apply {
        val loaderType = if (shortClipOnly) MediaLoaderType.SHORT_CLIP else MediaLoaderType.ALL_MEDIA
        addToBackStack("LiveMediaPickerFragment")
        add(containerViewId, LiveMediaPickerFragment.newInstance(loaderType, true), "LiveMediaPickerFragment")
        commit()
    }
}
