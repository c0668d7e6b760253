package com.navercorp.vtech.source

import android.app.Application
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.RggbChannelVector
import android.util.Size
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraManager
import stubs.camera.PatternCamera

/**
 * The settings the Camera2 source puts into its running session (the back camera of CameraCaptureTest, active array
 * 4000x3000, zoom up to 4): zoom crops the sensor centre to the ratio (sizes aligned down to 4), out of range is
 * refused; a tap meters and focuses on the matching sensor square and triggers one focus, cancel goes back to
 * continuous focus; manual white balance sends the temperature's gains; raw buffers are captured at the largest
 * smaller size of the same aspect and fps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [CameraCaptureTest.ShadowStreamingSession::class, CameraCaptureTest.ShadowLatchingSurfaceTexture::class]
)
class Camera2SettingsTest {

    private val cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
    private val events = mutableListOf<String>()
    private lateinit var camera: InternalCamera2

    @Before
    fun setUp() {
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("0", CameraCaptureTest.backCamera())
        CameraCaptureTest.ShadowStreamingSession.device = PatternCamera(1280, 720, 30)
        camera = InternalCamera2(cameraManager, "0", SourceConfig(Size(1280, 720), 30, ImageFormat.PRIVATE))
        camera.setEventCallback { _, event -> events.add(event) }
        camera.open()
        camera.start()
    }

    @After
    fun tearDown() {
        camera.stop()
        camera.close()
        CameraCaptureTest.ShadowStreamingSession.device = null
        CameraCaptureTest.ShadowStreamingSession.requests.clear()
        CameraCaptureTest.ShadowStreamingSession.captures.clear()
    }

    private val repeating: CaptureRequest
        get() = CameraCaptureTest.ShadowStreamingSession.requests.last()

    @Test
    fun zoomCropsTheSensorCentre() {
        camera.zoom = 2f
        assertEquals(Rect(1000, 750, 3000, 2250), repeating[CaptureRequest.SCALER_CROP_REGION])
        // 4000 / 3 = 1333 is aligned down to 1332; 3000 / 3 = 1000 stays.
        camera.zoom = 3f
        assertEquals(Rect(1334, 1000, 2666, 2000), repeating[CaptureRequest.SCALER_CROP_REGION])

        assertTrue(runCatching { camera.zoom = 4.5f }.exceptionOrNull() is IllegalArgumentException)
        assertEquals(3f, camera.zoom)
        assertEquals(Rect(1334, 1000, 2666, 2000), repeating[CaptureRequest.SCALER_CROP_REGION])
    }

    @Test
    fun aTapMetersAndFocusesThere() {
        // Portrait: the view's (x, y) is the sensor's (y, 1 - x), so (0.25, 0.1) is (0.1, 0.75) of the array, and
        // the radius 0.05 of its shorter side (3000) gives a 300-pixel square.
        camera.runAutoMetering(0.25f, 0.1f, 0.05f)
        val region = arrayOf(MeteringRectangle(Rect(250, 2100, 550, 2400), MeteringRectangle.METERING_WEIGHT_MAX))
        assertArrayEquals(region, repeating[CaptureRequest.CONTROL_AE_REGIONS])
        assertArrayEquals(region, repeating[CaptureRequest.CONTROL_AF_REGIONS])
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, repeating[CaptureRequest.CONTROL_AF_MODE])
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_IDLE, repeating[CaptureRequest.CONTROL_AF_TRIGGER])
        // One capture cancels the earlier focus, the next starts this one.
        val triggers = CameraCaptureTest.ShadowStreamingSession.captures.map { it[CaptureRequest.CONTROL_AF_TRIGGER] }
        assertEquals(listOf(CaptureRequest.CONTROL_AF_TRIGGER_CANCEL, CaptureRequest.CONTROL_AF_TRIGGER_START), triggers)

        camera.cancelAutoMetering()
        assertNull(repeating[CaptureRequest.CONTROL_AE_REGIONS])
        assertNull(repeating[CaptureRequest.CONTROL_AF_REGIONS])
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO, repeating[CaptureRequest.CONTROL_AF_MODE])
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_CANCEL, CameraCaptureTest.ShadowStreamingSession.captures.last()[CaptureRequest.CONTROL_AF_TRIGGER])
    }

    @Test
    fun manualWhiteBalanceSendsTheTemperaturesGains() {
        // A temperature is taken only once the balance is manual.
        assertTrue(runCatching { camera.whiteBalanceTemperature = 6600 }.exceptionOrNull() is IllegalArgumentException)
        camera.whiteBalance = WhiteBalance.WB_MANUAL
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_OFF, repeating[CaptureRequest.CONTROL_AWB_MODE])
        // At 6600 K every channel estimate is 255, so every gain is 1.
        camera.whiteBalanceTemperature = 6600
        assertEquals(RggbChannelVector(1f, 1f, 1f, 1f), repeating[CaptureRequest.COLOR_CORRECTION_GAINS])
        assertTrue(runCatching { camera.whiteBalanceTemperature = 9000 }.exceptionOrNull() is IllegalArgumentException)
        assertEquals(6600, camera.whiteBalanceTemperature)
        // At 3000 K the red estimate stays 255 and green and blue fall, so their gains rise above 1.
        camera.whiteBalanceTemperature = 3000
        val gains = repeating[CaptureRequest.COLOR_CORRECTION_GAINS]!!
        assertEquals(1f, gains.red)
        assertTrue(gains.greenEven > 1f && gains.blue > gains.greenEven)
    }

    @Test
    fun rawBuffersUseTheLargestSmallerSizeOfTheSameShape() {
        // The device's YUV sizes at 30 fps are 1280x720 and 640x360: 640x360 is smaller than the source, of its
        // aspect, and not below 480x480's area.
        assertTrue(events.toString(), events.first().endsWith("rawBufferResolution : 640x360"))
        val unoptimized = InternalCamera2(cameraManager, "0", SourceConfig(Size(1280, 720), 30, ImageFormat.PRIVATE), false)
        val openEvents = mutableListOf<String>()
        unoptimized.setEventCallback { _, event -> openEvents.add(event) }
        camera.stop()
        camera.close()
        unoptimized.open()
        unoptimized.close()
        assertTrue(openEvents.toString(), openEvents.first().endsWith("rawBufferResolution : 1280x720"))
        camera.open()
        camera.start()
    }
}
