package com.navercorp.android.selective.live.testing

import org.junit.After
import org.junit.Before
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.media.AudioRecord
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.LastClickTimeManager
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.R as AppR
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.model.live.room.LiveInfoRoomDb
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.broadcast.record.VideoEncodeTest
import com.navercorp.vtech.source.CameraCaptureTest
import org.robolectric.Robolectric
import com.navercorp.vtech.livesdk.core.ShadowRTMPPublisher
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowNativeSurface
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import android.graphics.Canvas
import android.graphics.Rect
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import arrow.core.Option
import java.lang.ref.WeakReference
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraManager
import stubs.camera.PatternCamera
import stubs.microphone.ToneMicrophone
import stubs.rtmpingest.RtmpIngestStandIn
import stubs.server.StandInServer
import java.io.File
import java.time.Duration

/**
 * A broadcaster's phone for the live screen: a signed-in channel on the stand-in server, a back and a front camera
 * (720p/1080p at 30 fps, stubs/camera's PatternCamera), a microphone, the AVC/AAC encoders and an RTMP ingest that
 * the server hands out as the publish address. Tests that use it run with the capture, encoder and RTMP shadows
 * (CameraCaptureTest, VideoEncodeTest, RtmpPublishTest), LivePhone.ShadowCameraSession and LivePhone.ShadowSurfaceWindow.
 */
class LivePhone {
    /**
     * A capture session of the phone's camera: its repeating request streams a camera of its own (PatternCamera)
     * into the request's targets until the session closes, so a session the SDK opens anew (a camera switch, a
     * resolution change) streams while the one it replaces stops.
     */
    /** A SurfaceView of the phone: once the system creates it, its holder hands out a surface (over a texture) to draw into. */
    @Implements(SurfaceView::class)
    class ShadowSurfaceWindow : ShadowSurfaceView() {
        private val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
            private val windowSurface by lazy { Surface(SurfaceTexture(0)) }
            override fun getSurface(): Surface = windowSurface
        }

        @Implementation
        override fun getHolder(): SurfaceHolder = holder

        override fun getFakeSurfaceHolder(): ShadowSurfaceView.FakeSurfaceHolder = holder
    }

    /**
     * A Surface over a SurfaceTexture under native graphics (the app's tests): Robolectric's native Surface over a
     * texture has no buffer and tells nothing, so the camera's frames and EGL's swaps were dropped there. Here, as a
     * phone's buffer queue (and ShadowSurface under legacy graphics) does, drawing into it or swapping it tells the
     * texture a frame is available.
     */
    @Implements(Surface::class)
    class ShadowTextureSurface : ShadowNativeSurface() {
        @RealObject private lateinit var surface: Surface
        private var texture: SurfaceTexture? = null

        @ForType(Surface::class)
        private interface SurfaceReflector {
            @Direct fun lockCanvas(dirty: Rect?): Canvas
        }

        @Implementation
        protected fun __constructor__(texture: SurfaceTexture) {
            Shadow.invokeConstructor(Surface::class.java, surface, ClassParameter.from(SurfaceTexture::class.java, texture))
            this.texture = texture
            val size = Shadow.extract<CameraCaptureTest.ShadowLatchingSurfaceTexture>(texture).defaultBufferSize
            CameraCaptureTest.ShadowWindowEgl.consumers[surface] = CameraCaptureTest.ShadowWindowEgl.Consumer(size) { frameAvailable() }
        }

        private fun frameAvailable() = texture?.let {
            ReflectionHelpers.callStaticMethod<Unit>(SurfaceTexture::class.java, "postEventFromNative",
                ClassParameter.from(WeakReference::class.java, WeakReference(it)))
        }

        @Implementation
        protected fun lockCanvas(dirty: Rect?): Canvas =
            if (texture != null) Canvas() else reflector(SurfaceReflector::class.java, surface).lockCanvas(dirty)

        @Implementation
        override fun unlockCanvasAndPost(canvas: Canvas) {
            if (texture != null) frameAvailable() else super.unlockCanvasAndPost(canvas)
        }

        @Implementation
        override fun release() {
            CameraCaptureTest.ShadowWindowEgl.consumers.remove(surface)
            texture = null
            super.release()
        }
    }

    @Implements(CameraCaptureSessionImpl::class)
    class ShadowCameraSession : ShadowCameraCaptureSessionImpl() {
        private val camera = PatternCamera(1280, 720, 30)

        @Implementation
        override fun setRepeatingRequest(request: CaptureRequest, callback: android.hardware.camera2.CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            requests.add(request)
            camera.stream(request.targets)
            return super.setRepeatingRequest(request, callback, handler)
        }

        @Implementation
        override fun close() {
            camera.stop()
            super.close()
        }

        companion object {
            val requests = java.util.concurrent.CopyOnWriteArrayList<CaptureRequest>()
        }
    }

    val ingest = RtmpIngestStandIn()
    lateinit var application: Application
    lateinit var controller: ActivityController<LiveActivity>
    lateinit var viewModel: LiveViewModel

    val activity: LiveActivity get() = controller.get()

    fun setUp(channel: Map<String, Any?> = mapOf("channelId" to 501, "broadcasterId" to "7501", "nickname" to "seller")) {
        application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        setUpDevice()
        LiveTestHost.signInChannel(channel)
    }

    /**
     * The program as it starts (BaseApplication, the test's @Config; AppTestHost's server set up): a seller signs in
     * through the login SDK (none when [id] is null) with a channel that may broadcast, on this phone.
     */
    fun setUpApp(id: String? = "seller25") {
        application = RuntimeEnvironment.getApplication()
        id?.let { AppTestHost.signIn(it) }
        AppTestHost.channel("broadcasterId" to "7501")
        setUpDevice()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 524_288, 524_288)
    }

    /** The phone's permissions, network, cameras, microphone, encoders and the ingest the server hands out. */
    private fun setUpDevice() {
        // The debounced buttons' last tap is process-wide, while each test's clock starts again.
        LastClickTimeManager.lastClickTime = 0L
        shadowOf(application).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
        )
        StandInServer.store["live:rtmp"] = ingest.start("live", "x").substringBeforeLast('/')
        // The phone is online: the system's network callback tells NetworkCallbackHelper a network is available.
        NetworkCallbackHelper.initNetworkListener()
        val callback = NetworkCallbackHelper::class.java.getDeclaredMethod("getNetworkCallback")
            .apply { isAccessible = true }.invoke(NetworkCallbackHelper) as ConnectivityManager.NetworkCallback
        callback.onAvailable(ShadowNetwork.newInstance(1))

        val cameraManager = application.getSystemService(CameraManager::class.java)
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("0", CameraCaptureTest.backCamera())
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("1", CameraCaptureTest.backCamera().also {
            shadowOf(it).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT)
        })
        ShadowCameraSession.requests.clear()
        val microphone = ToneMicrophone(44100, 1)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
                microphone.read(audioData, offsetInBytes, sizeInBytes)
        })
        VideoEncodeTest.registerEncoders()
    }

    fun tearDown() {
        runCatching { if (::controller.isInitialized) controller.pause().stop().destroy() }
        // The host signs out, so the next test starts without this one's live token.
        LiveTestHost.signOutAndStopLiveServer()
        ingest.stop()
        ShadowAudioRecord.clearSource()
    }

    /** Lets the main looper run for the given time, as the screen's timers and posts would. */
    fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Lets the phone run until [done]: the microphone's driver reports one more recorded period to the SDK's audio
     * source (as VideoEncodeTest drives it), the clock the encoders poll on moves on, and the main looper runs.
     */
    fun runUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            microphonePeriod(viewModel.liveManager.avCaptureMgr)
            ShadowSystemClock.advanceBy(Duration.ofMillis(23))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The microphone's driver reports one recorded period to the audio source of [manager] (the SDK's capture). */
    fun microphonePeriod(manager: AVCaptureMgr) {
        val source = ReflectionHelpers.getField<Option<Any>>(manager, "mediaSource").getOrNull() ?: return
        VideoEncodeTest.microphonePeriod(source)
    }

    /** The app's own tear-down follows (AppShellTest's). */
    fun tearDownApp() {
        runCatching { if (::controller.isInitialized) controller.pause().stop().destroy() }
        // The phone's live record (Room keeps its database open across tests) would make the next test's home restart it.
        LiveTestHost.onIo { LiveInfoRoomDb.getDatabase().clearAllTables() }
        ingest.stop()
        ShadowAudioRecord.clearSource()
    }

    /** The shown dialog (CustomAlertDialog) of the activity whose layout has the view. */
    fun dialogWith(activity: FragmentActivity, id: Int): View? =
        activity.supportFragmentManager.fragments.filterIsInstance<CustomAlertDialog>()
            .mapNotNull { it.view }.firstOrNull { it.findViewById<View>(id) != null }

    /**
     * From home: the seller taps start live, agrees to both clauses in the app's dialog, and the live screen the home
     * started opens (PNGs: <prefix>-home, <prefix>-clauses, <prefix>-live).
     */
    fun openFromHome(prefix: String = "live"): LiveViewModel {
        val home = AppTestHost.startAtHome("$prefix-home")
        AppTestHost.clickText(home, home.getString(AppR.string.main_start_live))
        waitUntil(30_000) { dialogWith(home, AppR.id.layout_all_agree) != null }
        val dialog = dialogWith(home, AppR.id.layout_all_agree)!!
        dialog.findViewById<View>(AppR.id.layout_all_agree).performClick()
        AppTestHost.saveView(dialog.rootView, "$prefix-clauses")
        dialog.findViewById<View>(AppR.id.tv_agree).performClick()
        openLiveScreen(AppTestHost.nextStartedForResult(home, LiveActivity::class.java).intent)
        AppTestHost.saveScreen(activity, "$prefix-live")
        return viewModel
    }

    /** Opens the live screen (LiveActivity) as LiveSdkManager starts it. */
    fun openLiveScreen(startType: LiveStartType = LiveStartType.NONE): LiveViewModel = openLiveScreen(
        Intent(application, LiveActivity::class.java).putExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE, startType)
    )

    /** Opens the live screen with the intent the SDK started it with. */
    fun openLiveScreen(intent: Intent): LiveViewModel {
        controller = Robolectric.buildActivity(LiveActivity::class.java, intent).setup()
        idle()
        createSurfaces(activity.window.decorView)
        viewModel = ViewModelProvider(activity)[LiveViewModel::class.java]
        return viewModel
    }

    /** The system creates the surfaces of the screen's SurfaceViews (the camera preview) once the window shows. */
    fun createSurfaces(view: View) {
        if (view is SurfaceView) shadowOf(view).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(view.holder) }
        if (view is ViewGroup) (0 until view.childCount).forEach { createSurfaces(view.getChildAt(it)) }
    }

    /** A photo in the app's cache, as the picker hands it over (portrait, as large as the live API's check asks of a cover). */
    fun photo(name: String = "standby.jpg"): String {
        val file = File(application.cacheDir, name)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    /** Taps the screen's view with the id (the first the window holds). */
    fun tap(id: Int, activity: FragmentActivity = this.activity) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    /** Types the text into the screen's field with the id. */
    fun type(id: Int, text: String, activity: FragmentActivity = this.activity) {
        activity.findViewById<TextView>(id)!!.text = text
        idle()
    }

    /** The phone's gallery: its photos by content URI (the name and bytes a picked photo's URI reads as). */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The seller picks a photo in the gallery the screen opened (ACTION_PICK), which hands back its content URI. */
    fun pickFromGallery(name: String = "standby.jpg") {
        photo(name)
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
        val pick = AppTestHost.nextStartedForResult(activity, Intent.ACTION_PICK)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/$name")))
        idle()
    }

    /** The open live's form, as the seller fills it: title and description typed, a standby photo from the gallery, one main product. */
    fun fillOpenLive(
        title: String = "Spring sale",
        description: String = "Fresh fruit",
        addProduct: () -> Unit = {
            viewModel.productListViewModel.addProduct(
                arrayListOf(LiveShoppingProductResult(key = "77", productNo = 77, productName = "apple"))
            )
        },
    ) {
        tap(R.id.layout_title)
        type(R.id.et_title, title)
        tap(R.id.layout_description)
        type(R.id.et_live_description, description)
        tap(R.id.layout_represent_image)
        tap(R.id.tv_gallery)
        pickFromGallery()
        addProduct()
        // The photo's upload has come back (the start button is refused until it has).
        waitUntil(30_000) { ReflectionHelpers.getField<String>(viewModel, "preUploadedStandByImage").startsWith("http") }
        idle()
    }

    /** Taps OK on the alert dialog on top (OneButtonDialog / TwoButtonsDialog); false if none shows. */
    fun tapDialogOk(activity: FragmentActivity = this.activity): Boolean {
        idle()
        val dialog = activity.supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true } ?: return false
        val ok = dialog.dialog?.findViewById<TextView>(R.id.tv_ok) ?: dialog.view?.findViewById(R.id.tv_ok) ?: return false
        ok.performClick()
        idle()
        return true
    }

    /** Start: the start button, then OK on each dialog of the start sequence, then the countdown runs out. */
    fun goOnAir() {
        // Past the 500 ms click debounce the start button shares with the form's gallery button.
        idle(500)
        tap(R.id.tv_start_live)
        var tapped = System.currentTimeMillis()
        waitUntil(30_000) {
            if (viewModel.startCountDown.value == true) return@waitUntil true
            // A tap whose authority check failed does nothing (the check's error is swallowed): the seller taps again.
            if (!tapDialogOk() && System.currentTimeMillis() - tapped > 5_000) {
                idle(500)
                tap(R.id.tv_start_live)
                tapped = System.currentTimeMillis()
            }
            false
        }
        // The screen's 3-second countdown.
        waitUntil(30_000) {
            idle(500)
            StandInServer.received.any { it.path.endsWith("v1/broadcast/create-with-onair") }
        }
        waitUntil(30_000) { viewModel.isLiveOnAir() && viewModel.startCountDown.value == false }
    }
}

/** The base of the tests that run on the phone: the shadows of its camera, preview surfaces, encoder and RTMP publisher. */
@Config(
    application = Application::class,
    shadows = [
        LivePhone.ShadowCameraSession::class,
        LivePhone.ShadowSurfaceWindow::class,
        CameraCaptureTest.ShadowLatchingSurfaceTexture::class,
        VideoEncodeTest.ShadowSurfaceInputEncoder::class,
        CameraCaptureTest.ShadowWindowEgl::class,
        CameraCaptureTest.ShadowPresentationTime::class,
        ShadowRTMPPublisher::class,
    ]
)
abstract class LivePhoneTest

/** The base of the tests that run the program (BaseApplication, AppTestHost) on the phone, with the same shadows. */
@Config(
    shadows = [
        LivePhone.ShadowCameraSession::class,
        LivePhone.ShadowSurfaceWindow::class,
        CameraCaptureTest.ShadowLatchingSurfaceTexture::class,
        VideoEncodeTest.ShadowSurfaceInputEncoder::class,
        CameraCaptureTest.ShadowWindowEgl::class,
        CameraCaptureTest.ShadowPresentationTime::class,
        ShadowRTMPPublisher::class,
        LivePhone.ShadowTextureSurface::class,
    ]
)
abstract class LivePhoneAppTest : AppShellTest() {
    protected val phone = LivePhone()

    /** The seller signed in before each test; null starts signed out. */
    protected open val seller: String? = "seller25"

    @Before
    fun setUpThePhone() = phone.setUpApp(seller)

    @After
    fun tearDownThePhone() = phone.tearDownApp()
}

/** The Compose screens in the window (their roots), laid out as a frame would: Robolectric's windows never draw. */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
fun LivePhone.composeRoots(view: View = activity.window.decorView): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view.also { it.measureAndLayoutForTest() })
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}

private fun texts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

/** Taps the clickable element of a Compose screen that shows the text, as a finger on it would (waits for it to show). */
fun LivePhone.tapText(text: String) {
    var node: SemanticsNode? = null
    waitUntil(30_000) {
        idle(50)
        node = composeRoots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { SemanticsActions.OnClick in it.config && text in texts(it) }.minByOrNull { texts(it).size }
        node != null
    }
    node!!.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}
