package com.navercorp.android.selective.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.net.Uri
import android.view.Choreographer
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.reset.RetrofitResetter
import com.google.firebase.firestore.FirebaseFirestore
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import stubs.server.AppRoutes
import stubs.server.LiveRoutes
import stubs.server.LoginRoutes
import stubs.server.StandInServer
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The program as the launcher starts it, for the app shell's tests: the stand-in server behind every client the
 * shell reads (BuildHelper.serverOverride for the app, live and common clients, ShoppingLiveViewerUrl.serverOverride
 * for the viewer, LoginDefine.LOGIN_HOST for the login SDK, FirebaseFirestore.host for the update check), sign-in through the login SDK's own screen, and
 * MainHomeActivity from its splash screen. Screens are saved as PNGs in target/screens/ (or $SCREENS_DIR).
 */
object AppTestHost {
    var controller: ActivityController<MainHomeActivity>? = null

    fun setUp(): String {
        rebindComposeToThisTestsChoreographer()
        val server = StandInServer.start()
        BuildHelper.serverOverride = server
        ShoppingLiveViewerUrl.serverOverride = server
        LoginDefine.LOGIN_HOST = server
        FirebaseFirestore.host = server
        LoginRoutes.install()
        LiveRoutes.install(server)
        AppRoutes.install()
        // The clients were built at the application's start (or by an earlier test), before the server was known.
        RetrofitResetter.INSTANCE.resetAll()
        ShoppingLiveViewerSandBoxRetrofit.clearRetrofit()
        return server
    }

    /**
     * Compose's main dispatcher (AndroidUiDispatcher.Main) is made once per process, with the Choreographer of the
     * test that first used it, while each Robolectric test has a new Choreographer and empties the main looper's
     * queue: a dispatch the dispatcher had posted is lost and it waits for it forever, so recompositions stop in the
     * next test. The dispatcher and its frame clock are pointed at this test's Choreographer and post afresh.
     */
    private fun rebindComposeToThisTestsChoreographer() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val choreographer = Choreographer.getInstance()
        fun set(target: Any, name: String, value: Any) =
            target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
        set(main, "choreographer", choreographer)
        set(main, "scheduledFrameDispatch", false)
        set(main, "scheduledTrampolineDispatch", false)
        set(main.frameClock, "choreographer", choreographer)
        main.dispatch(EmptyCoroutineContext, Runnable {})
    }

    fun tearDown() {
        controller?.let { runCatching { it.pause().stop().destroy() } }
        controller = null
        BuildHelper.serverOverride = null
        ShoppingLiveViewerUrl.serverOverride = null
        FirebaseFirestore.host = null
        StandInServer.stop()
    }

    /** Lets the main looper run (its clock moves only when told) until the check holds. */
    fun waitUntil(timeoutMs: Long = 30_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!check()) {
            if (System.currentTimeMillis() > end) {
                throw AssertionError("timed out; the server saw " + StandInServer.received.map { it.method + " " + it.path })
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for a while (answers in flight arrive, frames are drawn). */
    fun settle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Draws the window once, as its next frame would: Compose lays out what changed when it draws, and under
     * Robolectric the window's own frame may not be drawn (the system splash screen's pre-draw hold).
     */
    fun layOut(activity: Activity) {
        val decor = activity.window.decorView
        if (decor.width == 0 || decor.height == 0) return
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    fun saveScreen(activity: Activity, name: String): File = saveView(activity.window.decorView, name)

    /** Draws a window's root view (an activity's or a dialog's) into target/screens/<name>.png. */
    fun saveView(decor: View, name: String): File {
        val metrics = decor.resources.displayMetrics
        if (decor.width == 0 || decor.height == 0) {
            decor.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY),
            )
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val folder = File(System.getenv("SCREENS_DIR") ?: "target/screens").apply { mkdirs() }
        val file = File(folder, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(file.length() > 0)
        return file
    }

    /**
     * Opens the launcher's activity up to onResume, where the splash screen is; the splash's PNG is saved when a name
     * is given, then the window is shown (the system splash holds the first frame until a route is taken).
     */
    fun start(splashScreen: String? = null): MainHomeActivity {
        val started = Robolectric.buildActivity(MainHomeActivity::class.java).create().start().postCreate(null).resume()
        controller = started
        assertEquals(R.id.splashFragment, destination(started.get()))
        splashScreen?.let { saveScreen(started.get(), it) }
        started.visible()
        return started.get()
    }

    fun navHost(activity: FragmentActivity): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_layout) as NavHostFragment

    fun destination(activity: FragmentActivity): Int? = navHost(activity).navController.currentDestination?.id

    /** The fragment the navigation host shows. */
    fun current(activity: FragmentActivity): Fragment? = navHost(activity).childFragmentManager.primaryNavigationFragment

    /** The view model of the screen the navigation host shows, as that screen holds it. */
    inline fun <reified T : ViewModel> viewModel(activity: FragmentActivity): T =
        ViewModelProvider(current(activity)!!)[T::class.java]

    /** Starts and waits for the home screen, as a signed-in seller with a channel name. */
    fun startAtHome(screen: String? = null): MainHomeActivity {
        val activity = start()
        waitUntil { destination(activity) == R.id.bridgeFragment }
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/bridge/contents-count") } }
        settle()
        screen?.let { saveScreen(activity, it) }
        return activity
    }

    /** The signed-in seller's channel on the live API (LiveRoutes' "live:channel"), with authority to broadcast. */
    fun channel(vararg fields: Pair<String, Any?>) {
        StandInServer.store["live:channel"] = mapOf(
            "channelId" to 501, "broadcasterId" to 501, "broadcastOwnerId" to 501, "nickname" to "seller",
            "serviceId" to "SELECTIVE", "broadcastAuthority" to true,
        ) + fields
    }

    /** Signs in through the login SDK's own screen (what the login screen's button opens). */
    fun signIn(id: String, password: String = "pw-1234") {
        LoginRoutes.addAccount(id, password)
        val app = RuntimeEnvironment.getApplication()
        val login = Robolectric.buildActivity(
            NidModalViewActivity::class.java, NidModalViewActivity.getIntent(app, NidModalViewType.LOGIN)
        ).setup()
        enterLogin(login.get(), id, password)
        waitUntil { login.get().isFinishing }
        login.pause().stop().destroy()
        assertTrue(NidLoginManager.isLoggedIn())
    }

    /** The Compose roots in the activity's window. */
    fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty() + " " +
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ").orEmpty())

    /** Every text shown by the window's Compose content (merged as accessibility reads it). */
    fun screenTexts(activity: Activity): List<String> {
        layOut(activity)
        return composeRoots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.map { texts(it).trim() }
            .filter { it.isNotEmpty() }
    }

    /** Every Compose node of the window with its bounds and texts (for a failure's message). */
    fun dumpScreen(activity: Activity): String =
        composeRoots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .joinToString("\n") { it.boundsInRoot.toString() + " " + texts(it).trim() + " " + it.config.map { e -> e.key.name }.joinToString(",") }

    /** The switches of the window's Compose content, in order, as their current state (true for on). */
    fun switches(activity: Activity): List<Boolean> {
        layOut(activity)
        return composeRoots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }.map { it == ToggleableState.On }
    }

    /** Flips the index-th switch of the window's Compose content. */
    fun clickSwitch(activity: Activity, index: Int) {
        layOut(activity)
        val node = composeRoots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }[index]
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the index-th text field of the window's Compose content (as the keyboard would). */
    fun typeText(activity: Activity, index: Int, text: String) {
        layOut(activity)
        val node = composeRoots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the Compose element that shows the text (the clickable node that merges it). */
    fun clickText(activity: Activity, text: String) {
        fun find() = composeRoots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .firstOrNull { texts(it).contains(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        runCatching { waitUntil(5_000) { layOut(activity); find() != null } }
        val node = find()
            ?: throw AssertionError("nothing clickable shows \"$text\"; the screen shows\n" + dumpScreen(activity))
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next activity the activity started for a result that is of the class (others, e.g. permission asks, skipped). */
    fun nextStartedForResult(activity: Activity, type: Class<out Activity>): ShadowActivity.IntentForResult {
        var found: ShadowActivity.IntentForResult? = null
        waitUntil {
            val next = shadowOf(activity).nextStartedActivityForResult
            if (next?.intent?.component?.className == type.name) found = next
            found != null
        }
        return found!!
    }

    /** The next activity the activity started for a result with the action (others skipped). */
    fun nextStartedForResult(activity: Activity, action: String): ShadowActivity.IntentForResult {
        var found: ShadowActivity.IntentForResult? = null
        waitUntil {
            val next = shadowOf(activity).nextStartedActivityForResult
            if (next?.intent?.action == action) found = next
            found != null
        }
        return found!!
    }

    /** The first WebView in the activity's window. */
    fun webView(activity: Activity): WebView = findView(activity.window.decorView) ?: throw AssertionError("no WebView")

    private fun findView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** What the browser does when a page moves to a URL: asks the web view's client first, else loads it. */
    fun navigateInWebView(webView: WebView, url: String) {
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        if (shadowOf(webView).webViewClient?.shouldOverrideUrlLoading(webView, request) != true) webView.loadUrl(url)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Posts a page's form as the browser would and returns where the answer redirects to (its Location). */
    fun postForm(url: String, form: String): String? {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        connection.responseCode
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    /** Types the id and password into the login SDK's screen and presses its button. */
    fun enterLogin(login: Activity, id: String, password: String) {
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<AutoCompleteTextView>(com.navercorp.nid.login.R.id.g3).setText(id)
        login.findViewById<AutoCompleteTextView>(com.navercorp.nid.login.R.id.D5).setText(password)
        login.findViewById<TextView>(com.navercorp.nid.login.R.id.nid_rounded_button_label).performClick()
    }
}

/**
 * The app shell's tests: the program as the manifest's Application starts it, drawn natively, with [AppTestHost] set up
 * before each test (the stand-in server at [server]) and torn down after (a subclass's own @Before runs after this
 * set-up, its own @After before this tear-down).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppShellTest {
    protected lateinit var server: String

    @Before
    fun setUpTheApp() {
        server = AppTestHost.setUp()
    }

    @After
    fun tearDownTheApp() {
        AppTestHost.tearDown()
    }
}
