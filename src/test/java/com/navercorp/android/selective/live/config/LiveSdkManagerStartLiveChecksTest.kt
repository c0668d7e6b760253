/*
 * Runs LiveSdkManager.startLive from a Robolectric host activity and checks each way a start is
 * refused or allowed: no login, missing authority or a ban, low free storage, a denied camera,
 * refused clauses, a sign-in revoked by the admin, an unreleased previous live and a live still on
 * air. setUp resets the live configuration, seeds StandInServer's channel, sets free storage and
 * registers a launcher. Each test swaps LiveSdkManager's configs by reflection, grants
 * permissions, then collects startLive into emitted and checks the dialog or toast shown, the
 * booleans emitted and whether LiveActivity was started.
 */
package com.navercorp.android.selective.live.config

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.testing.HostActivity
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveDBManager
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StandInServer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The refusals of a live's start (LiveSdkManagerStartLive: login, live configuration, authority, free storage,
 * permissions, then the host's clause agreement in StartLiveFlowBlock), through LiveSdkManager.startLive as the host
 * calls it. The configuration and authority come from the stand-in live API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveSdkManagerStartLiveChecksTest {
    /** The host's configs: a signed-in broadcaster whose clause agreement the host asks for (and may be refused). */
    class HostConfigs(
        override val isNaverLoggedIn: Boolean = true,
        private val agrees: Boolean = true,
    ) : LiveSdkConfigs() {
        override val uniqueDeviceId: String = LiveTestHost.DEVICE_ID
        override val loginCookie: String = LiveTestHost.LOGIN_COOKIE
        override val isClauseAgreementNeeded: Boolean = true
        override fun neeNeloInit(): Boolean = false
        /**
         * Emits one value, true when skip is set or the host agrees, then stays open; awaitClose
         * keeps the channelFlow from completing right after the send.
         */
        override suspend fun showClauseAgreementIfNeed(skip: Boolean, activity: FragmentActivity): Flow<Boolean> =
            channelFlow {
                trySend(skip || agrees)
                awaitClose()
            }
    }

    /**
     * The four runtime permissions the tests grant together; the camera test grants three and
     * denies the camera.
     */
    private val permissions = arrayOf(
        "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
        "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
    )
    private lateinit var application: Application
    private lateinit var activity: FragmentActivity
    private lateinit var launcher: ActivityResultLauncher<Intent>
    /**
     * Written from a coroutine on the activity's lifecycle scope while the test thread polls it,
     * hence a thread-safe list.
     */
    private val emitted = CopyOnWriteArrayList<Boolean>()
    /**
     * The running collection, cancelled before a second start in the same test and in tearDown.
     */
    private var collecting: Job? = null

    @Before
    fun setUp() {
        application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        // Resets LiveConfigManager's held configuration, so the channel seeded next is what a
        // start reads from the server.
        LiveConfigManager.onLogout()
        // The default channel: id 77 with broadcast authority, which tests overwrite to make a
        // check fail.
        StandInServer.store["live:channel"] =
            mapOf("channelId" to 77, "broadcasterId" to "b-77", "nickname" to "seller", "broadcastAuthority" to true)
        // Ample free space by default; the storage test lowers it to 500 MB.
        freeStorageMb(2048)
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The launcher startLive is given; its result callback is empty because the tests only
        // read which activity was started.
        launcher = activity.activityResultRegistry.register("live", ActivityResultContracts.StartActivityForResult()) {}
    }

    @After
    fun tearDown() {
        // Cancels any collection still running and puts back the default configs, because
        // LiveSdkManager is a single object shared by every test.
        collecting?.cancel()
        useConfigs(LiveTestHost.Configs())
        // Cleared so no server override set during a test leaks into the next one.
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    private fun useConfigs(configs: LiveSdkConfigs) {
        // Writes the private configs field of the LiveSdkManager object directly, which is why
        // tearDown must restore it.
        LiveSdkManager::class.java.getDeclaredField("configs").apply { isAccessible = true }.set(LiveSdkManager, configs)
    }

    private fun freeStorageMb(megabytes: Long) {
        // StatFs blocks are 4 KiB here.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, (megabytes * 256).toInt(), (megabytes * 256).toInt())
    }

    private fun startChecked(startType: LiveStartType = LiveStartType.SHOW_RESERVE_LIVE_LIST) {
        // Collects on the activity's lifecycle scope, so dialogs and permission requests run
        // against the activity; the Job is kept for cancellation.
        collecting = activity.lifecycleScope.launch {
            LiveSdkManager.startLive(activity, startType, launcher).collect { emitted.add(it) }
        }
    }

    private fun shownDialog(): View? {
        // Runs pending main-looper work first, so a dialog committed by a fragment transaction is
        // attached before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG) as? CustomAlertDialog)?.view
    }

    /**
     * Advances the main looper in 50 ms steps with short real sleeps for about ms of wall time,
     * letting background work post back; used to show that nothing arrives within that window.
     */
    private fun idle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Reads the message of each toast shown through a custom view with tv_message; toasts without
     * such a view are dropped.
     */
    private fun toastTexts() = shadowOf(application).shownToasts.mapNotNull {
        it.view?.findViewById<TextView>(com.navercorp.android.selective.common.R.id.tv_message)?.text?.toString()
    }

    /**
     * Drains the activities started for result in order and returns true at the first
     * LiveActivity; each call consumes the entries it reads.
     */
    private fun liveScreenStarted(): Boolean {
        while (true) {
            val started = shadowOf(activity).nextStartedActivityForResult ?: return false
            if (started.intent.component?.className == LiveActivity::class.java.name) return true
        }
    }

    /**
     * True if any request was a DELETE on the broadcast-owner tokens path.
     */
    private fun tokenDeleted() = StandInServer.received.any { it.method == "DELETE" && it.path.endsWith("v1/broadcast-owner/tokens") }

    @Test
    fun withoutALoginTheStartIsRefusedAtOnceWithAToast() {
        // With isNaverLoggedIn false the start is expected to stop before any server call.
        useConfigs(HostConfigs(isNaverLoggedIn = false))
        shadowOf(application).grantPermissions(*permissions)

        startChecked()
        waitUntil { emitted.isNotEmpty() }

        assertEquals(listOf(false), emitted)
        waitUntil { activity.getString(R.string.request_login) in toastTexts() }
        // No authority request reached the server, so the login check was made first.
        assertTrue(StandInServer.received.none { it.path.endsWith("v1/channel/authority") })
        assertFalse(liveScreenStarted())
    }

    @Test
    fun aChannelWithoutBroadcastAuthorityOrBannedIsRefusedOnceTheDialogIsConfirmed() {
        useConfigs(HostConfigs())
        shadowOf(application).grantPermissions(*permissions)
        // Authority false with no penalty settings gives the plain no-authority message.
        StandInServer.store["live:channel"] = mapOf("channelId" to 77, "broadcasterId" to "b-77", "broadcastAuthority" to false)

        startChecked()
        waitUntil { shownDialog() != null }
        val dialog = shownDialog()!!
        assertEquals(activity.getString(R.string.live_do_not_have_live_authority_dialog_message),
            dialog.findViewById<TextView>(R.id.tv_message_only).text.toString())
        // Nothing is answered until the broadcaster confirms.
        idle()
        assertTrue(emitted.isEmpty())

        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        waitUntil { emitted.isNotEmpty() }
        assertEquals(listOf(false), emitted)
        // In the host app itself the live token is kept (only other hosts delete it on a refusal).
        assertFalse(tokenDeleted())
        assertFalse(liveScreenStarted())

        // A permanent ban on broadcasts says so instead.
        collecting?.cancel()
        emitted.clear()
        // Reset so the second start fetches the banned channel instead of reusing the first
        // start's configuration.
        LiveConfigManager.onLogout()
        StandInServer.store["live:channel"] = mapOf(
            "channelId" to 77, "broadcasterId" to "b-77", "broadcastAuthority" to false,
            "penaltySettings" to listOf(mapOf("contentType" to "BROADCAST", "banAuthorityType" to "PERMANENT",
                "banAuthorityStartDate" to "2026-01-01T00:00:00", "banAuthorityEndDate" to "2099-01-01T00:00:00")),
        )
        startChecked()
        waitUntil { shownDialog() != null }
        assertEquals(activity.getString(R.string.live_ban_permanent_dialog_message),
            shownDialog()!!.findViewById<TextView>(R.id.tv_message_only).text.toString())
    }

    @Test
    fun tooLittleFreeStorageIsRefusedOnceTheDialogIsConfirmed() {
        useConfigs(HostConfigs())
        shadowOf(application).grantPermissions(*permissions)
        // 500 MB is refused here, while setUp's 2048 MB passes the same check.
        freeStorageMb(500)

        startChecked()
        waitUntil { shownDialog() != null }
        val dialog = shownDialog()!!
        // The dialog's one text is given as its title.
        assertEquals(activity.getString(R.string.live_save_min_device_storage_space_size),
            dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()

        waitUntil { emitted.isNotEmpty() }
        assertEquals(listOf(false), emitted)
        assertFalse(liveScreenStarted())
    }

    @Test
    fun aDeniedCameraPermissionIsRefusedWithTheSettingsDialog() {
        useConfigs(HostConfigs())
        shadowOf(application).grantPermissions("android.permission.RECORD_AUDIO",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")
        // Camera denied while the rest are granted, so the start has to ask the system for
        // permissions.
        shadowOf(application).denyPermissions("android.permission.CAMERA")

        startChecked()
        waitUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue("android.permission.CAMERA" in request.requestedPermissions)
        // Answers the request as the system would: camera denied, every other requested permission
        // granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map {
                if (it == "android.permission.CAMERA") PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
            }.toIntArray())

        waitUntil { emitted.isNotEmpty() }
        assertEquals(false, emitted.first())
        // Only the first value is pinned; any later value must also be false.
        assertTrue(emitted.none { it })
        // The camera message formatted with the live screen's denial text, as the settings dialog
        // shows it.
        val expected = activity.getString(com.navercorp.android.selective.common.R.string.runtime_permission_msg_camera,
            activity.getString(R.string.permission_denied_message_live))
        assertEquals(expected, shownDialog()!!.findViewById<TextView>(R.id.tv_message_only).text.toString())
        assertFalse(liveScreenStarted())
    }

    @Test
    fun refusingTheClausesOpensNothingButARestartSkipsThem() {
        useConfigs(HostConfigs(agrees = false))
        shadowOf(application).grantPermissions(*permissions)

        // With agrees false and NONE as the start type, the clause flow refuses and no live screen
        // opens.
        startChecked(LiveStartType.NONE)
        waitUntil { emitted.isNotEmpty() }
        assertEquals(listOf(false), emitted)
        assertFalse(liveScreenStarted())

        collecting?.cancel()
        emitted.clear()
        // The same refusing host now yields true, so this start type gets past the clause step and
        // LiveActivity is the next started activity.
        startChecked(LiveStartType.RESTART)
        waitUntil { emitted.isNotEmpty() }
        assertEquals(listOf(true), emitted)
        assertEquals(LiveActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun aSignInRevokedByTheAdminLogsOutOnceTheDialogIsConfirmed() {
        useConfigs(HostConfigs())
        shadowOf(application).grantPermissions(*permissions)
        var signedIn = false
        // Fetches the live configuration once, so the app holds a token before the server stops
        // honouring it.
        LiveSdkManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH).subscribe({ signedIn = true }, { throw it })
        waitUntil { signedIn }
        // The server no longer honours the token the app holds.
        StandInServer.store["live:token"] = "revoked"

        startChecked()
        waitUntil { shownDialog() != null }
        val dialog = shownDialog()!!
        assertEquals(activity.getString(R.string.live_logout_by_admin), dialog.findViewById<TextView>(R.id.tv_message_only).text.toString())
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()

        waitUntil { emitted.isNotEmpty() }
        assertEquals(listOf(false), emitted)
        // Confirming the dialog cleared the held configuration and left the live token empty.
        assertTrue(LiveConfigManager.isConfigEmpty())
        assertEquals("", LiveConfigManager.liveToken)
        assertFalse(liveScreenStarted())
    }

    @Test
    fun aPreviousLiveNotYetReleasedIsRefusedWithAToast() {
        useConfigs(HostConfigs())
        shadowOf(application).grantPermissions(*permissions)
        // Through LiveManager's static fields, isReleased is set false and releaseCheckCount reset
        // to 0, so the start finds a previous live not yet released.
        val released = LiveManager::class.java.getDeclaredField("isReleased").apply { isAccessible = true }
        LiveManager::class.java.getDeclaredField("releaseCheckCount").apply { isAccessible = true }.setInt(null, 0)
        released.setBoolean(null, false)
        try {
            startChecked()
            waitUntil { emitted.isNotEmpty() }
            assertEquals(listOf(false), emitted)
            waitUntil { activity.getString(R.string.live_exit) in toastTexts() }
            assertFalse(liveScreenStarted())
        } finally {
            // Restored in finally, since these static fields outlive the test.
            released.setBoolean(null, true)
        }
    }

    @Test
    fun aLiveStillOnAirIsResumedAndReportedStarted() {
        useConfigs(HostConfigs())
        shadowOf(application).grantPermissions(*permissions)
        // A stored ONAIR record for broadcast 77, which the start treats as a live to resume.
        val stored = LiveDBManager { it.broadcastId = 77; it.broadcastStatus = LiveStatus.ONAIR }
        stored.saveOnce()
        // Waits until the save is readable on the IO side before starting.
        waitUntil { !onIo { stored.getAllLiveInfo() }.isNullOrEmpty() }
        try {
            startChecked()
            waitUntil { emitted.isNotEmpty() }
            assertEquals(listOf(true), emitted)
            assertTrue(liveScreenStarted())
        } finally {
            // Removes the record and waits until the table is empty, so later tests find no live
            // to resume.
            stored.finish()
            waitUntil { onIo { stored.getAllLiveInfo() }.isNullOrEmpty() }
        }
    }
}
