package com.navercorp.android.selective.live.ui.addproduct.productorder

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductStatusType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Ordering the live's products: the standby screen's order screen (ProductOrderFragment, Compose) is opened over the
 * live's products, a product is picked and moved, and saving hands the new order back to the live's product list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductOrderTest {
    private lateinit var controller: ActivityController<LiveActivity>
    /**
     * The view model scoped to the activity, as ViewModelProvider(activity) returns it; tests feed
     * products into it and read the saved order back from it.
     */
    private lateinit var viewModel: LiveViewModel

    @Before
    fun setUp() {
        val application = LiveTestHost.init()
        shadowOf(application).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        LiveTestHost.startLiveServer()
        LiveTestHost.signInChannel(mapOf("channelId" to 501, "broadcasterId" to "b-501", "broadcastAuthority" to true))
        val intent = Intent(application, LiveActivity::class.java)
            .putExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE, LiveStartType.SHOW_RESERVE_TAB)
        // setup() takes the activity through create, start and resume. The looper is then drained
        // so that posted fragment work has run before the view model and fragments are looked up.
        controller = Robolectric.buildActivity(LiveActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        viewModel = ViewModelProvider(controller.get())[LiveViewModel::class.java]
    }

    @After
    fun tearDown() {
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    /**
     * Advances the paused main looper 50 ms of virtual time per round and sleeps 20 ms of real
     * time between rounds, for about ms of wall clock. The real sleep gives work on other threads
     * time to post back. With the default 300 this is at most about 15 rounds, so up to roughly
     * 750 ms of virtual time.
     */
    private fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first search of the view tree for the first view that is a Compose root; returns null
     * when no Compose view is attached.
     */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Collects the node's own Text values, then its children's in order, so a row yields every
     * text drawn inside it.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }

    /** Taps the clickable element of the order screen that shows the text, as a finger on it would. */
    private fun tap(fragment: ProductOrderFragment, text: String) {
        val root = composeRoot(fragment.requireView())!!
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Every clickable node whose subtree shows the text qualifies. The one with the fewest
        // texts is the innermost, for example a single row rather than a list container that also
        // shows that row's text.
        val node = all(root.semanticsOwner.unmergedRootSemanticsNode)
            .filter { SemanticsActions.OnClick in it.config && text in texts(it) }
            .minByOrNull { texts(it).size }
            ?: throw AssertionError("nothing to tap with \"$text\"")
        // Calls the click action directly rather than sending a touch, then idles so the resulting
        // state changes and recomposition land before the next tap.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun aProductMovedToTheTopIsSavedInThatOrderOnTheLive() {
        // Acts as if the add-product screen finished with RESULT_OK and these three products.
        viewModel.finishAddProductFragment(Activity.RESULT_OK, arrayListOf(
            LiveShoppingProductResult(productNo = 1, productName = "Green apple", key = "1"),
            LiveShoppingProductResult(productNo = 2, productName = "Red apple", key = "2"),
            LiveShoppingProductResult(productNo = 3, productName = "Pear", key = "3"),
        ))
        waitUntil { viewModel.productListViewModel.getProducts().size == 3 }
        // The order the live shows, which the test reads rather than assuming it matches the order
        // given above.
        val before = viewModel.productListViewModel.selectedProductList.map { it.productNo }

        // LiveMainFragment is a child of one of the activity's top-level fragments, so only one
        // level of child managers is searched.
        val main = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is LiveMainFragment } as LiveMainFragment
        main.startOrderProductFragment()
        idle()
        val order = controller.get().supportFragmentManager.findFragmentByTag("ProductOrderFragment") as ProductOrderFragment
        val last = before.last()
        val lastName = viewModel.productListViewModel.selectedProductList.last().productName!!

        // Selects the last row, moves it to the top, then saves. With before = [1, 2, 3], the
        // expected saved order is [3, 1, 2].
        tap(order, lastName)
        tap(order, controller.get().getString(R.string.live_order_bottom_menu_all_up))
        tap(order, controller.get().getString(R.string.live_order_product_save))

        assertEquals(listOf(last) + before.dropLast(1), viewModel.productListViewModel.selectedProductList.map { it.productNo })
    }

    /**
     * Numbers products from 1 in the order of the names: "A", "B", "C" become productNo 1, 2, 3
     * with keys "1", "2", "3". It waits for the live to hold them all, then opens and returns the
     * order screen.
     */
    private fun openOrderScreenOver(vararg names: String): ProductOrderFragment {
        viewModel.finishAddProductFragment(Activity.RESULT_OK, ArrayList(names.mapIndexed { i, name ->
            LiveShoppingProductResult(productNo = i + 1L, productName = name, key = "${i + 1}")
        }))
        waitUntil { viewModel.productListViewModel.getProducts().size == names.size }
        val main = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is LiveMainFragment } as LiveMainFragment
        main.startOrderProductFragment()
        idle()
        return controller.get().supportFragmentManager.findFragmentByTag("ProductOrderFragment") as ProductOrderFragment
    }

    /**
     * Names in the live's selected-list order. Tests index into it, so positions mean rows as the
     * screen lists them.
     */
    private fun liveOrder() = viewModel.productListViewModel.selectedProductList.map { it.productName }

    @Test
    fun twoApartProductsMovedDownGoBelowTheFirstOnesNeighbourTogether() {
        val order = openOrderScreenOver("A", "B", "C", "D", "E")
        val names = liveOrder()
        // The second and fourth rows as the screen lists them.
        tap(order, names[1]!!)
        tap(order, names[3]!!)
        tap(order, controller.get().getString(R.string.live_order_bottom_menu_down))
        tap(order, controller.get().getString(R.string.live_order_product_save))

        // Rows n0..n4 with n1 and n3 selected: moving down places both, in their order, right
        // after n2 (n1's lower neighbour), giving [n0, n2, n1, n3, n4].
        assertEquals(listOf(names[0], names[2], names[1], names[3], names[4]), liveOrder())
    }

    @Test
    fun aBlockWhoseFirstRowIsFollowedByASelectedOneMovesDownByOneRow() {
        val order = openOrderScreenOver("A", "B", "C", "D", "E", "F")
        val names = liveOrder()
        // The second, third and fifth rows as the screen lists them.
        tap(order, names[1]!!)
        tap(order, names[2]!!)
        tap(order, names[4]!!)
        tap(order, controller.get().getString(R.string.live_order_bottom_menu_down))
        tap(order, controller.get().getString(R.string.live_order_product_save))

        // Rows n0..n5 with n1, n2 and n4 selected: the block n1, n2 moves below n3 and n4 joins
        // it, giving [n0, n3, n1, n2, n4, n5].
        assertEquals(listOf(names[0], names[3], names[1], names[2], names[4], names[5]), liveOrder())
    }

    @Test
    fun aMovedProductShowsItsOwnPriceInItsNewRow() {
        viewModel.finishAddProductFragment(Activity.RESULT_OK, arrayListOf(
            LiveShoppingProductResult(productNo = 1, productName = "Green apple", key = "1",
                productStatus = LiveProductStatusType.SALE, discountedSalePrice = 1000),
            LiveShoppingProductResult(productNo = 2, productName = "Pear", key = "2",
                productStatus = LiveProductStatusType.SALE, discountedSalePrice = 2000),
        ))
        waitUntil { viewModel.productListViewModel.getProducts().size == 2 }
        val main = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is LiveMainFragment } as LiveMainFragment
        main.startOrderProductFragment()
        idle()
        val order = controller.get().supportFragmentManager.findFragmentByTag("ProductOrderFragment") as ProductOrderFragment
        val last = viewModel.productListViewModel.selectedProductList.last()
        // The expected price text is the price format string filled with the sale price grouped by
        // %,d in the default locale; 2000 with comma grouping gives "2,000".
        val price = controller.get().getString(R.string.price_format_kr, String.format("%,d", last.discountedSalePrice))

        tap(order, last.productName!!)
        tap(order, controller.get().getString(R.string.live_order_bottom_menu_all_up))

        val root = composeRoot(order.requireView())!!
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Finds the moved row the same way tap does and checks that it shows its own price after
        // the move. The assertion message lists the row's texts on failure.
        val row = all(root.semanticsOwner.unmergedRootSemanticsNode)
            .filter { SemanticsActions.OnClick in it.config && last.productName!! in texts(it) }
            .minByOrNull { texts(it).size }!!
        assertTrue(texts(row).toString(), price in texts(row))
    }

    @Test
    fun leavingAChangedOrderUnsavedAsksAndKeepsTheLiveOrder() {
        val order = openOrderScreenOver("A", "B", "C")
        val names = liveOrder()
        tap(order, names[2]!!)
        tap(order, controller.get().getString(R.string.live_order_bottom_menu_all_up))

        // True means the back press was consumed by the order screen, which opens a confirmation
        // dialog instead of closing.
        assertEquals(true, order.onBackPressed())
        // Drains the looper so the dialog fragment is added and its view exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = controller.get().supportFragmentManager
            .findFragmentByTag(com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog.TAG)!!.requireView()
        dialog.findViewById<android.widget.TextView>(R.id.tv_ok).performClick()
        idle()

        // Confirming leaves the screen. The live's order stays as it was before the unsaved move.
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("ProductOrderFragment"))
        assertEquals(names, liveOrder())
    }
}
