/*
 * Tests the product list's category helper against the stub viewer server. Each test builds the
 * helper over one coroutine scope, calls loadCategories, then reads the helper's state flows and
 * the server's request log. The log, filtered to this live's categories path, shows which
 * attachment type each tab asked for. The server must be started before a helper is built, and the
 * scope is cancelled after each test.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import android.app.Application
import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * The live product list's category row: the categories of the live are asked for the tab's attachment type, the
 * first valid one is selected, and a click on another moves the selection (the list is then asked again).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerProductListCategoryTest {
    /**
     * Runs on the main dispatcher's immediate form, which Robolectric drives from the main looper.
     * SupervisorJob stops one failed child from cancelling the other coroutines in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        ViewerTestServer.start()
    }

    @After
    fun tearDown() {
        // Ends the refreshEvents collector and any helper work launched in the scope, so none of
        // it runs on into the next test.
        scope.cancel()
        ViewerTestServer.stop()
    }

    /**
     * Returns the query map of each logged call to this live's categories path, in log order. The
     * list is empty when the helper asked nothing.
     */
    private fun categoryRequests(liveId: Long): List<Map<*, *>> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
            .filter { it["path"] == "v1/broadcast/$liveId/products/categories" }
            .map { it["query"] as Map<*, *> }

    /**
     * The view-model scope and the page-selected scope are the same test scope. The repository is
     * a real one, so its requests reach the stub server.
     */
    private fun helperFor(url: String, tab: ShoppingLiveViewerModalProductTab) =
        makeShoppingLiveViewerProductListCategoryViewModelHelper(
            tab = tab,
            viewModelScope = scope,
            pageSelectedScope = scope,
            viewerRequestInfo = ShoppingLiveViewerRequestInfo(url),
            requestProductsCategories = ShoppingLiveViewerLiveRepository()::requestProductsCategories,
        )

    @Test
    fun theLiveCategoriesAreShownWithTheFirstSelectedAndAClickSelectsAnother() {
        // The blank-named entry with id 12 is the one the helper must drop.
        ViewerRoutes.answer(
            "GET", "v1/broadcast/$LIVE_ID/products/categories", 200,
            """[{"name":"All","id":11},{"name":"","id":12},{"name":"Shoes","id":13}]"""
        )
        val helper = helperFor("https://view.shoppinglive.naver.com/lives/$LIVE_ID", ShoppingLiveViewerModalProductTab.LIVE_PRODUCT)
        val refreshes = mutableListOf<Unit>()
        // Counts refresh events. The immediate dispatcher subscribes this collector before
        // loadCategories runs.
        scope.launch { helper.refreshEvents.collect { refreshes.add(Unit) } }

        helper.loadCategories()
        waitUntil { helper.categoryItems.value.isNotEmpty() }

        // The blank-named category is dropped; the first valid one is selected.
        assertEquals(listOf("All", "Shoes"), helper.categoryItems.value.map { it.name })
        assertEquals(listOf(true, false), helper.categoryItems.value.map { it.isSelected })
        // The selected id is awaited on its own. 11 is the id of "All", the first valid category.
        waitUntil { helper.selectedCategoryId.value == 11L }
        assertEquals("MAIN", categoryRequests(LIVE_ID).single()["attachmentType"])

        val refreshesBefore = refreshes.size
        val shoes = helper.categoryItems.value[1]
        // Calls the item's click handler directly, as a tap on "Shoes" would.
        shoes.onClick!!.invoke(shoes, intArrayOf(0, 0, 0, 0))
        waitUntil { helper.selectedCategoryId.value == 13L }
        assertEquals(listOf(false, true), helper.categoryItems.value.map { it.isSelected })
        // A changed selection asks the product list again.
        waitUntil { refreshes.size > refreshesBefore }
    }

    @Test
    fun aFailedCategoryRequestLeavesTheRowHidden() {
        ViewerRoutes.answer("GET", "v1/broadcast/$LIVE_ID/products/categories", 500, """{"message":"down"}""")
        val helper = helperFor("https://view.shoppinglive.naver.com/lives/$LIVE_ID", ShoppingLiveViewerModalProductTab.OTHER_PRODUCT)

        helper.loadCategories()
        waitUntil { categoryRequests(LIVE_ID).isNotEmpty() }
        // Idles the main looper, waits for the failed response to arrive off the main thread, then
        // idles again so the state it posts is applied before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("SUB", categoryRequests(LIVE_ID).single()["attachmentType"])
        assertTrue(helper.categoryItems.value.isEmpty())
        // After the failure no category is selected, and the selected id reads -1.
        assertEquals(-1L, helper.selectedCategoryId.value)
        assertFalse(helper.categoryListVisible.value)
    }

    @Test
    fun aReplayAsksForNoCategories() {
        // The link is a replays address, so the helper sends no category request at all.
        val helper = helperFor("https://view.shoppinglive.naver.com/replays/$LIVE_ID", ShoppingLiveViewerModalProductTab.LIVE_PRODUCT)

        helper.loadCategories()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)

        assertTrue(categoryRequests(LIVE_ID).isEmpty())
        assertTrue(helper.categoryItems.value.isEmpty())
    }

    companion object {
        private const val LIVE_ID = 7L
    }
}
