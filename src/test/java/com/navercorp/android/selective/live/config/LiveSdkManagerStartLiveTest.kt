package com.navercorp.android.selective.live.config

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.ui.live.LiveActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The host app's entry point into a live: LiveSdkManager.startLive opens LiveActivity once the permissions are there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveSdkManagerStartLiveTest {
    @Test
    fun withCameraMicrophoneAndStoragePermissionsTheLiveScreenOpensWithTheStartType() {
        val application = LiveTestHost.init()
        shadowOf(application).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The permission answer comes back through the activity's result registry on the main looper.
        val emitted = CopyOnWriteArrayList<Boolean>()
        activity.lifecycleScope.launch { LiveSdkManager.startLive(activity, LiveStartType.RESTART).collect { emitted.add(it) } }
        waitUntil { emitted.isNotEmpty() }

        assertEquals(listOf(true), emitted)
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, started.component?.className)
        assertEquals(LiveStartType.RESTART, started.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
    }
}
