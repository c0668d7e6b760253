package com.navercorp.android.selective.live.ui.live.record

import android.app.Activity
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.tools.LastClickTimeManager
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.model.live.record.LiveRecordFinishInfo
import com.navercorp.android.selective.live.model.live.record.RecordStatus
import com.navercorp.android.selective.live.testing.LivePhone
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.broadcast.record.VideoEncodeTest
import com.navercorp.vtech.livesdk.core.ShadowRTMPPublisher
import com.navercorp.vtech.source.CameraCaptureTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import org.welnorel.ShadowFFmpegMuxer
import java.io.File
import java.time.Duration

/** Recording a short clip's video (LiveRecordActivity) on the phone's camera and microphone, as the short-clip screen asks for one. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [
        LivePhone.ShadowCameraSession::class,
        CameraCaptureTest.ShadowLatchingSurfaceTexture::class,
        VideoEncodeTest.ShadowSurfaceInputEncoder::class,
        CameraCaptureTest.ShadowWindowEgl::class,
        CameraCaptureTest.ShadowPresentationTime::class,
        ShadowRTMPPublisher::class,
        ShadowFFmpegMuxer::class,
    ]
)
class LiveRecordActivityTest {
    private val phone = LivePhone()

    @Before
    fun setUp() {
        phone.setUp(mapOf("channelId" to 501, "broadcasterId" to "b-501", "shortclipAuthority" to true))
        // About 2 GB free: recording needs more than 500 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        // A fresh process: no tap yet (the last tap's time outlives a test, the clock does not).
        LastClickTimeManager.lastClickTime = 0L
    }

    @After
    fun tearDown() {
        phone.tearDown()
        // The seller signs out, as the host does on logout (the SDK's sign-in state outlives a test).
        LiveConfigManager.onLogout()
    }

    /** Lets the phone run (microphone, clock, main looper) until [done]. */
    private fun runUntil(manager: AVCaptureMgr, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            phone.microphonePeriod(manager)
            ShadowSystemClock.advanceBy(Duration.ofMillis(23))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The recorder as LiveSdkManager opens it for the media picker; its view model. */
    private fun openRecorder(): Pair<LiveRecordActivity, LiveRecordViewModel> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("record", androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { }
        LiveSdkManager.startLiveRecord(host, launcher)
        var started: ShadowActivity.IntentForResult? = null
        waitUntil {
            started = shadowOf(host).nextStartedActivityForResult
            started?.intent?.component?.className == LiveRecordActivity::class.java.name
        }
        val activity = Robolectric.buildActivity(LiveRecordActivity::class.java, started!!.intent).setup().get()
        phone.idle(500)
        return activity to ViewModelProvider(activity)[LiveRecordViewModel::class.java]
    }

    @Test
    fun aRecordingIsMadeMergedPreviewedAndHandedBackForTheClip() {
        val (activity, viewModel) = openRecorder()
        val manager = viewModel.liveManager.avCaptureMgr

        // Record: the first press explains, its dialog's OK starts the camera recording.
        activity.findViewById<View>(R.id.iv_start).performClick()
        assertTrue(phone.tapDialogOk(activity))
        runUntil(manager) { viewModel.recordStatus.value == RecordStatus.RECORDING }
        runUntil(manager) { (viewModel.recordTime.value ?: 0L) >= 6_000L }
        activity.findViewById<View>(R.id.iv_pause).performClick()
        phone.idle(500)

        // Next: the segments are merged into one video in the studio's record folder and previewed.
        activity.findViewById<View>(R.id.iv_next).performClick()
        runUntil(manager) { activity.supportFragmentManager.findFragmentByTag("LiveRecordPreviewFragment")?.view != null }
        phone.idle(600) // the buttons ignore a tap within 500 ms of the last one
        activity.findViewById<View>(R.id.tv_register).performClick()
        phone.idle(500)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val finish = shadowOf(activity).resultIntent.getSerializableExtra("EXTRA_KEY_FINAL_RECORD_VIDEO_INFO") as LiveRecordFinishInfo
        val video = File(finish.videoPath)
        assertEquals(File(com.navercorp.android.selective.common.tools.utils.FileUtils.EXTERNAL_STORAGE_PUBLIC_DIRECTORY_MOVIES_ABSOLUTE_PATH + "record"), video.parentFile)
        assertTrue(video.name.startsWith("record_"))
        // On this Android version the merged video goes into the shared Movies collection under that name.
        val inserted = shadowOf(activity.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        assertTrue(inserted.toString(), video.name in inserted)
        assertEquals(false, finish.editMode)
    }

    @Test
    fun nextBeforeFiveSecondsMakesNoVideo() {
        val (activity, viewModel) = openRecorder()
        val manager = viewModel.liveManager.avCaptureMgr
        activity.findViewById<View>(R.id.iv_start).performClick()
        assertTrue(phone.tapDialogOk(activity))
        runUntil(manager) { (viewModel.recordTime.value ?: 0L) >= 2_000L }
        activity.findViewById<View>(R.id.iv_pause).performClick()
        phone.idle(500)

        activity.findViewById<View>(R.id.iv_next).performClick()
        phone.idle(1000)

        // Nothing merged or previewed; the recording waits, paused, to go on.
        assertNull(activity.supportFragmentManager.findFragmentByTag("LiveRecordPreviewFragment"))
        assertTrue(shadowOf(activity.contentResolver).insertStatements.isEmpty())
        assertEquals(RecordStatus.TEMPORARY, viewModel.recordStatus.value)
        assertEquals(false, activity.isFinishing)
    }
}
