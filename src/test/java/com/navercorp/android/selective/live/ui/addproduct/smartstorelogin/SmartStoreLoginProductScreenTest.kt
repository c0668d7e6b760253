package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.dialogSaying
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.time.Duration

/**
 * Adding products from the seller's own store: the standby screen's "add" opens the add-product screen on its store
 * tab (SmartStoreLoginProductFragment, Compose), which lists the store's products page by page from the live API;
 * the broadcaster taps products and the add button, and the live's product list receives them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartStoreLoginProductScreenTest {
    private lateinit var controller: ActivityController<LiveActivity>
    private lateinit var liveViewModel: LiveViewModel

    private fun product(no: Long, name: String, channelNo: Int = 501) = mapOf(
        "key" to "$no", "productNo" to no, "productName" to name, "channelNo" to channelNo,
        "productEndUrl" to "https://store.example/products/$no",
    )

    @Before
    fun setUp() {
        val application = LiveTestHost.init()
        shadowOf(application).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        LiveTestHost.startLiveServer()
        // The seller's store is the broadcaster's channel (501).
        LiveTestHost.signInChannel(mapOf("channelId" to 501, "broadcasterId" to "501", "broadcastAuthority" to true))
        StandInServer.store["live:products"] = listOf(
            product(11, "Green apple"), product(12, "Red apple"), product(13, "Pear from elsewhere", channelNo = 8),
        ) + (1..20).map { product(100L + it, "Shirt $it") }
        val intent = Intent(application, LiveActivity::class.java)
            .putExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE, LiveStartType.SHOW_RESERVE_TAB)
        controller = Robolectric.buildActivity(LiveActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        liveViewModel = ViewModelProvider(controller.get())[LiveViewModel::class.java]
    }

    @After
    fun tearDown() {
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Lets the main looper run, laying the screen out as each frame would: Compose measures (and so composes the
     * rows of a lazy list) when the window draws, which Robolectric's windows never do, so the rows that arrive
     * after the first layout would stay uncomposed. Compose's own test rule lays out the same way.
     */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    private fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            storeTab()?.view?.let { composeRoot(it) }?.measureAndLayoutForTest()
            Thread.sleep(20)
        }
    }

    private fun addProductScreen() = controller.get().supportFragmentManager.findFragmentByTag("AddProductFragment")

    private fun storeTab() = addProductScreen()?.childFragmentManager
        ?.findFragmentByTag("SmartStoreLoginProductFragment") as SmartStoreLoginProductFragment?

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }

    private fun screenTexts(): List<String> = texts(composeRoot(storeTab()!!.requireView())!!.semanticsOwner.unmergedRootSemanticsNode)

    /** Taps the clickable element of the store tab that shows the text, as a finger on it would. */
    private fun tap(text: String) {
        val root = composeRoot(storeTab()!!.requireView())!!
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val node = all(root.semanticsOwner.unmergedRootSemanticsNode)
            .filter { SemanticsActions.OnClick in it.config && text in texts(it) }
            .minByOrNull { texts(it).size }
            ?: throw AssertionError("nothing to tap with \"$text\" among ${screenTexts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Scrolls the store tab's product list to the row at [index], as a finger's swipe would. */
    private fun scrollTo(index: Int) {
        val root = composeRoot(storeTab()!!.requireView())!!
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        all(root.semanticsOwner.unmergedRootSemanticsNode).first { SemanticsActions.ScrollToIndex in it.config }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        idle()
    }

    private fun openStoreTab() {
        val main = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is LiveMainFragment } as LiveMainFragment
        main.startAddProductFragment(AddProductFragmentRequestInfo(ArrayList(), 30, false, LiveProductAttachmentType.MAIN))
        idle()
        waitUntil { storeTab()?.view != null }
    }

    private fun addButton(selected: Int) = controller.get().getString(R.string.live_product_add_button, selected)

    @Test
    fun theStoresOwnProductsAreListedPageByPageAndTappedOnesAreAddedToTheLive() {
        openStoreTab()
        waitUntil { idle(50); "Green apple" in screenTexts() }
        assertTrue("Red apple" in screenTexts())
        tap("Green apple")

        // The store's 22 products come 20 a page; the last row is on the second page, and the other store's pear
        // is on neither.
        scrollTo(21)
        waitUntil { idle(50); "Shirt 20" in screenTexts() }
        assertFalse("Pear from elsewhere" in screenTexts())
        tap("Shirt 20")
        tap(addButton(selected = 2))

        waitUntil { liveViewModel.productListViewModel.getProducts().size == 2 }
        assertEquals(setOf(11L, 120L), liveViewModel.productListViewModel.getProducts().map { it.productNo }.toSet())
        waitUntil { addProductScreen() == null }
    }

    @Test
    fun aSecondTapUnselectsAndLeavingWithASelectionAsksFirstAndAddsNothing() {
        openStoreTab()
        waitUntil { idle(50); "Red apple" in screenTexts() }
        tap("Red apple")
        tap("Green apple")
        assertTrue(addButton(selected = 2) in screenTexts())
        tap("Red apple")
        assertTrue(addButton(selected = 1) in screenTexts())

        controller.get().onBackPressedDispatcher.onBackPressed()
        dialogSaying(controller.get(), controller.get().getString(R.string.live_cancel_select_product))
            .findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { addProductScreen() == null }
        assertEquals(Activity.RESULT_CANCELED, liveViewModel.onAddProductFragmentFinished.value?.first)
        assertTrue(liveViewModel.productListViewModel.getProducts().isEmpty())
    }
}
