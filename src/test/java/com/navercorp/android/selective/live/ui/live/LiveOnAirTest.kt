package com.navercorp.android.selective.live.ui.live

import android.content.Intent
import android.graphics.Bitmap
import android.os.BatteryManager
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import com.navercorp.vtech.filterrecipe.filter.TextureExtractFilterRendererContext
import com.navercorp.vtech.source.CameraVideoSource
import com.navercorp.vtech.source.Facing
import org.robolectric.util.ReflectionHelpers
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.testing.LivePhone
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.tapText
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.rtmpingest.RtmpIngestStandIn
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit
import com.navercorp.android.selective.common.R as CommonR

/**
 * A broadcast on air through the broadcast SDK, as a seller runs it from the app's home: the start-live button, the
 * clauses, the live screen's form and start button, then the close button and the statistics.
 */
class LiveOnAirTest : LivePhoneAppTest() {
    @Test
    fun fromHomeAnOpenLiveGoesOnAirToTheIngestAndOffAirWithItsStatistics() {
        // The seller's channel is linked to a store that sells an apple.
        val store = mapOf("accountNo" to 1, "channelName" to "Fruit store", "channelNo" to 9)
        AppTestHost.channel("broadcasterId" to "7501", "smartStoreInfo" to listOf(store))
        StandInServer.store["live:products"] = listOf(mapOf("key" to "77", "productNo" to 77, "productName" to "Apple", "channelNo" to 9))
        val viewModel = phone.openFromHome()
        phone.fillOpenLive {
            // The product button, the empty list's add, then the store's products on the add-product screen.
            phone.tap(R.id.iv_product_list)
            phone.tap(R.id.layout_product_list_empty)
            phone.tapText("Fruit store")
            phone.tapText("Apple")
            AppTestHost.saveScreen(phone.activity, "live-add-product")
            phone.tapText(phone.activity.getString(R.string.live_product_add_button, 1))
            waitUntil { phone.activity.supportFragmentManager.findFragmentByTag("AddProductFragment") == null }
            waitUntil { viewModel.productListViewModel.getProducts().isNotEmpty() }
            AppTestHost.saveScreen(phone.activity, "live-form-products")
            // The half-open sheet shows the product's row whole.
            val row = phone.activity.findViewById<RecyclerView>(R.id.rcv_product).let { it.getChildAt(it.childCount - 1) }
            val top = IntArray(2).also { row.getLocationInWindow(it) }[1]
            assertTrue("row at $top", top + row.height <= phone.activity.window.decorView.height)
            // The system's back (the activity's) closes the open layers (the coach mark, then the product list).
            @Suppress("DEPRECATION")
            waitUntil { phone.activity.onBackPressed(); phone.idle(); viewModel.productListViewModel.productListVisibility.value == false }
        }
        AppTestHost.saveScreen(phone.activity, "live-form-filled")

        phone.goOnAir()
        AppTestHost.saveScreen(phone.activity, "live-on-air")
        // The form's tab list goes with its container once on air.
        assertFalse(phone.activity.findViewById<View>(R.id.rv_tab).isShown)
        // A real live's header shows the live badge, not the rehearsal one.
        assertTrue(phone.activity.findViewById<View>(R.id.lottie_live_badge).isShown)
        assertFalse(phone.activity.findViewById<View>(R.id.iv_rehearsal_badge).isShown)
        // A live started on the LIVE tab: the reservation list button belongs to the RESERVE tab.
        assertFalse(phone.activity.findViewById<View>(R.id.tv_reserve_list).isShown)

        val start = StandInServer.received.last { it.path.endsWith("v1/broadcast/create-with-onair") }
        assertTrue(start.text, start.text.contains("\"title\":\"Spring sale\""))
        assertTrue(start.text, start.text.contains("\"productNo\":77"))
        assertTrue(start.text, start.text.contains("\"presetType\":\"P_720\""))
        assertTrue(start.text, start.text.contains("\"releaseLevel\":\"REAL\""))
        assertEquals(LiveStatus.ONAIR, viewModel.liveStatus.value)
        assertTrue(LiveStatusManager.isLiveOnAir())
        // The SDK publishes the camera and microphone to the address the server gave.
        phone.runUntil { phone.ingest.awaitTags(RtmpIngestStandIn.TAG_AUDIO, 3, 0, TimeUnit.SECONDS) }
        assertTrue(phone.ingest.awaitTags(RtmpIngestStandIn.TAG_VIDEO, 3, 10, TimeUnit.SECONDS))

        // The coach mark over a first broadcast is tapped away, then the finish button asks to end the live.
        phone.tap(R.id.layout_live_coach_mark)
        // A tap on the screen hides the header: the pager rests idle from the start.
        phone.tap(R.id.layout_overlay_container)
        assertEquals(false, viewModel.headerShown.value)
        phone.tap(R.id.layout_live_finish_button)
        waitUntil { phone.tapDialogOk() }

        waitUntil { viewModel.statViewModel.liveStatResult.value != null }
        AppTestHost.saveScreen(phone.activity, "live-statistics")
        val id = viewModel.liveId
        val offAir = StandInServer.received.last { it.path.endsWith("v2/broadcast/$id/offair") }
        assertEquals("PATCH", offAir.method)
        assertEquals(LiveStatus.END, viewModel.liveStatus.value)
        assertEquals(id.toLong(), viewModel.statViewModel.liveStatResult.value!!.broadcastId)
        waitUntil { phone.ingest.sessions.single().closed }
    }

    @Test
    fun aLiveTheServerHasAlreadyEndedIsFinishedAtOnceWhenItsOffAirIsNotFound() {
        val viewModel = phone.openFromHome()
        phone.fillOpenLive()
        phone.goOnAir()
        // The operators end the broadcast on the server's side.
        @Suppress("UNCHECKED_CAST")
        (StandInServer.store["live:broadcasts"] as MutableMap<String, Any?>).remove(viewModel.liveId.toString())

        viewModel.onClickCoachMark()
        viewModel.onClickClose(true)
        waitUntil { phone.tapDialogOk() }

        // 404: treated as ended, no retry; the statistics view opens (empty, the server has none for it).
        waitUntil { viewModel.statViewModel.liveStatResult.value != null }
        phone.idle(5_000)
        assertEquals(1, StandInServer.received.count { it.path.endsWith("v2/broadcast/${viewModel.liveId}/offair") })
        assertEquals(LiveStatus.END, viewModel.liveStatus.value)
        assertEquals(true, viewModel.statViewModel.showStatView.value)
        assertEquals(0L, viewModel.statViewModel.liveStatResult.value!!.broadcastId)
    }

    @Test
    fun at1080pTheLiveStartsWithTheHighQualityPresetAndTheCaptureIsPreparedAgainAt1080p() {
        val viewModel = phone.openFromHome()
        phone.fillOpenLive()
        assertEquals(720 to 1280, viewModel.liveManager.avCaptureMgr.videoConfig!!.let { it.width to it.height })

        // The resolution menu's choice.
        viewModel.onResolutionChanged(LiveResolutionType.RESOLUTION_1080P)
        phone.idle()
        phone.goOnAir()

        val start = StandInServer.received.last { it.path.endsWith("v1/broadcast/create-with-onair") }
        assertTrue(start.text, start.text.contains("\"presetType\":\"P_1080\""))
        assertTrue(start.text, start.text.contains("\"highQualityAvailable\":true"))
        assertEquals(1080 to 1920, viewModel.liveManager.avCaptureMgr.videoConfig!!.let { it.width to it.height })
        phone.runUntil { phone.ingest.awaitTags(RtmpIngestStandIn.TAG_VIDEO, 3, 0, TimeUnit.SECONDS) }
    }

    /** The system's battery broadcasts: the sticky level, then a low-battery (or connectivity) action. */
    private fun battery(level: Int, action: String) {
        val application = phone.application
        application.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        )
        application.sendBroadcast(Intent(action))
        phone.idle()
    }

    @Test
    fun onAirTheBatteryIsWatchedAndAtTwentyPercentOrLessTheBroadcasterIsWarned() {
        val viewModel = phone.openFromHome()
        phone.fillOpenLive()
        battery(10, Intent.ACTION_BATTERY_LOW)
        assertNull("not watched before the live", viewModel.showDialog.value)

        phone.goOnAir()
        battery(50, Intent.ACTION_BATTERY_OKAY)
        assertNotEquals(LiveDialogType.LIVE_LOW_BATTERY, viewModel.showDialog.value)

        battery(20, Intent.ACTION_BATTERY_LOW)
        assertEquals(LiveDialogType.LIVE_LOW_BATTERY, viewModel.showDialog.value)
        waitUntil { phone.tapDialogOk() }
        assertTrue(viewModel.isLiveOnAir())
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The surface the capture draws its preview into. */
    private fun previewSurface(viewModel: LiveViewModel): Surface? =
        ReflectionHelpers.getField<Option<Any>>(viewModel.liveManager.avCaptureMgr, "previewBlueprint").getOrNull()
            ?.let { ReflectionHelpers.getField<TextureExtractFilterRendererContext>(it, "context").surface }

    @Test
    fun onAirTheAddProductScreenShowsTheCameraInItsSubCameraViewAndGivesItBackWhenClosed() {
        val viewModel = phone.openFromHome()
        phone.fillOpenLive()
        phone.goOnAir()
        val main = previewSurface(viewModel)
        assertNotNull(main)

        viewModel.productListViewModel.onClickAddProduct()
        phone.idle(1000)
        val addProduct = phone.activity.supportFragmentManager.findFragmentByTag("AddProductFragment")!!
        val subCamera = views(addProduct.requireView()).filterIsInstance<LivePIPContainerView>().single()
        assertEquals(View.VISIBLE, subCamera.visibility)
        // The system creates the sub-camera view's surface: the preview moves there.
        val surfaceView = views(subCamera).filterIsInstance<SurfaceView>().single()
        phone.createSurfaces(surfaceView)
        assertSame(surfaceView.holder.surface, previewSurface(viewModel))

        phone.activity.onBackPressedDispatcher.onBackPressed()
        phone.idle(1000)
        assertNull(phone.activity.supportFragmentManager.findFragmentByTag("AddProductFragment"))
        assertSame(main, previewSurface(viewModel))
        assertTrue(viewModel.isLiveOnAir())
    }

    /** The facing of the camera the capture takes its video from. */
    private fun cameraFacing(viewModel: LiveViewModel): Facing {
        val source = ReflectionHelpers.getField<Option<Any>>(viewModel.liveManager.avCaptureMgr, "mediaSource").getOrNull()!!
        return ReflectionHelpers.getField<CameraVideoSource>(source, "videoSource").facing
    }

    @Test
    fun onAirTheCameraSwitchMovesTheBroadcastToTheRearCameraAndBack() {
        val viewModel = phone.openFromHome()
        phone.fillOpenLive()
        phone.goOnAir()
        assertEquals(Facing.FACING_FRONT, cameraFacing(viewModel))

        viewModel.onClickCoachMark()
        viewModel.onClickChangeCameraMode()
        phone.idle()
        assertEquals(Facing.FACING_BACK, cameraFacing(viewModel))
        // The broadcast goes on from the rear camera: more video reaches the ingest.
        val sent = phone.ingest.sessions.single().tags.count { it.type == RtmpIngestStandIn.TAG_VIDEO }
        phone.runUntil { phone.ingest.sessions.single().tags.count { it.type == RtmpIngestStandIn.TAG_VIDEO } > sent + 3 }
        assertTrue(viewModel.isLiveOnAir())

        viewModel.onClickChangeCameraMode()
        phone.idle()
        assertEquals(Facing.FACING_FRONT, cameraFacing(viewModel))
    }

    @Test
    fun aCoverPhotoTheLiveApiCallsInvalidIsRefusedAndNotUploaded() {
        val viewModel = phone.openFromHome("cover")
        // A landscape photo, lower than the live API's check asks of a cover, as the form hands it over from the gallery.
        val wide = File(phone.application.cacheDir, "wide.jpg")
        wide.outputStream().use { Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        viewModel.onStandByImageSelected(wide.path)

        LiveTestHost.dialogSaying(phone.activity, phone.application.getString(CommonR.string.live_invalid_image))
        assertEquals("", viewModel.standByImage.value.orEmpty())
        assertTrue(StandInServer.received.none { it.path.endsWith("phinf/session-key") })
    }
}
