package com.navercorp.android.selective.live.ui.addproduct

import android.app.Application
import android.os.Looper
import androidx.paging.PagingSource
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity
import com.navercorp.android.selective.live.model.live.inline.ShoppingProductKey
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.addproduct.AddProductActionType
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.addproduct.addhistory.ProductAddHistoryViewModel
import com.navercorp.android.selective.live.ui.addproduct.newweb.WebProductRepository
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb
import com.navercorp.android.selective.live.ui.addproduct.searchhistory.ProductSearchHistoryViewModel
import com.navercorp.android.selective.live.ui.addproduct.searchresult.ProductSearchResultDataSource
import com.navercorp.android.selective.live.ui.addproduct.smartstore.SmartStoreProductListDataSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LiveRoutes
import stubs.server.LoginRoutes
import stubs.server.StandInServer

/**
 * Adding products to a live: found by name (the search screen's paging source) or by the product's URL (the web
 * screen's repository) on the stand-in live API, then added through AddProductViewModel, which keeps them in the
 * broadcaster's add history (ProductRoomDb).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddProductTest {
    private fun product(no: Long, name: String, minorPurchasable: Boolean = true) = mapOf(
        "key" to "$no", "productNo" to no, "productName" to name, "isMinorPurchasable" to minorPurchasable,
        "productEndUrl" to "https://store.example/products/$no",
    )

    @Before
    fun setUp() {
        // The order matters: the override and routes must be in place before resetRetrofit, and
        // the session mapping before sign-in, or the configuration call would go to the wrong
        // server or be refused.
        LiveTestHost.init()
        val server = StandInServer.start()
        BuildHelper.serverOverride = server
        LiveRoutes.install(server)
        LoginRoutes.map(LoginRoutes.SESSIONS)["test-session"] = "seller"
        LiveSdkManager.resetRetrofit()
        // A stored channel lets the configuration call succeed, unlike the failing case in
        // LiveConfigurationApiTest.
        StandInServer.store["live:channel"] = mapOf("channelId" to 501, "broadcasterId" to "501", "nickname" to "seller")
        // Product 14 is the only one minors may not buy, which the minor-purchase and duplicate
        // tests rely on.
        StandInServer.store["live:products"] = listOf(
            product(11, "Green apple"), product(12, "Red apple"), product(13, "Pear"), product(14, "Apple wine", minorPurchasable = false),
        )
        // Every test starts signed in: setUp blocks here until the REFRESH configuration answer
        // has arrived on the main looper.
        var signedIn = false
        LiveSdkManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH).subscribe({ signedIn = true }, { throw it })
        waitUntil { signedIn }
    }

    @After
    fun tearDown() {
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    /**
     * Existing products are given as (key, attachment type) pairs and wrapped in
     * ShoppingProductKey; the new products are always added as MAIN unless a test builds its own
     * request info.
     */
    private fun requestInfo(
        exist: List<Pair<String, LiveProductAttachmentType>> = emptyList(),
        nineteenLive: Boolean = false,
    ) = AddProductFragmentRequestInfo(ArrayList(exist.map { ShoppingProductKey(it.first) to it.second }), 30, nineteenLive, LiveProductAttachmentType.MAIN)

    /** Runs a suspending call off the main thread while the main looper keeps moving (the API answers arrive on it). */
    private fun <T> await(block: suspend () -> T): T {
        var result: kotlin.Result<T>? = null
        // runBlocking would block the main looper if run on the test thread, so it runs on a new
        // thread, and runCatching keeps any failure for getOrThrow to rethrow here.
        Thread { result = kotlin.runCatching { runBlocking { block() } } }.start()
        waitUntil { result != null }
        return result!!.getOrThrow()
    }

    private fun searchByName(name: String): List<LiveShoppingProductResult> = await {
        // A Refresh load with no key asks for the first page of 20. An error result becomes an
        // AssertionError carrying its cause; anything else is expected to be a Page.
        val result = ProductSearchResultDataSource(name).load(PagingSource.LoadParams.Refresh(null, 20, false))
        if (result is PagingSource.LoadResult.Error) throw AssertionError("search failed", result.throwable)
        (result as PagingSource.LoadResult.Page).data
    }

    @Test
    fun productsFoundByNameAndByUrlAreAddedInReverseOrderAndKeptInTheHistory() {
        val byName = searchByName("apple")
        assertEquals(listOf(11L, 12L, 14L), byName.map { it.productNo })
        val byUrl = (await { WebProductRepository().requestSearchProductByUrl("https://store.example/products/13") } as Result.Success).data
        assertEquals("Pear", byUrl.productName)

        // Default request info: nothing already attached and not a nineteen-plus live, so no
        // dialog stops the add.
        val viewModel = AddProductViewModel(requestInfo(), isShortClipMode = false)
        var added: List<LiveShoppingProductResult>? = null
        viewModel.addProductListAndFinishActivity.observeForever { added = it }
        viewModel.addProductIfNeed(listOf(byName[0], byUrl), AddProductActionType.SEARCH)
        // Runs the work posted to the main looper so addProductListAndFinishActivity emits before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        // The picked list [11, 13] comes back reversed as [13, 11].
        assertEquals(listOf(13L, 11L), added!!.map { it.productNo })
        val dao = ProductRoomDb.getDatabase().getProductAddHistoryDao()
        // The history row is written in the background, so the test polls it off the main thread
        // until both products are stored.
        waitUntil {
            LiveTestHost.onIo { dao.getProductHistoryData(LiveSdkManager.configs.userId, BuildHelper.getFlavor().name) }
                ?.history?.size == 2
        }
    }

    @Test
    fun anUnknownUrlIsAnErrorAndANameWithNoMatchFindsNothing() {
        // Product 99 is not in the stored list, so the URL lookup returns an Error; "banana"
        // matches no name, so the page is empty.
        assertTrue(await { WebProductRepository().requestSearchProductByUrl("https://store.example/products/99") } is Result.Error)
        assertEquals(emptyList<LiveShoppingProductResult>(), searchByName("banana"))
    }

    @Test
    fun aProductMinorsMayNotBuyAsksFirstUnlessTheLiveIsForAdults() {
        val wine = searchByName("wine")

        val viewModel = AddProductViewModel(requestInfo(), isShortClipMode = false)
        var added: List<LiveShoppingProductResult>? = null
        viewModel.addProductListAndFinishActivity.observeForever { added = it }
        var asked = false
        // Only the fact that the dialog was asked for is recorded, not its value.
        viewModel.showRemoveMinorPurchasableProductDialog.observeForever { asked = true }
        viewModel.addProductIfNeed(wine, AddProductActionType.SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        // In an ordinary live, a product minors may not buy raises the removal dialog and nothing
        // is added.
        assertTrue(asked)
        assertNull(added)

        // A fresh view model with nineteenLive set adds the same wine directly, without the
        // dialog.
        val adultLive = AddProductViewModel(requestInfo(nineteenLive = true), isShortClipMode = false)
        adultLive.addProductListAndFinishActivity.observeForever { added = it }
        adultLive.addProductIfNeed(wine, AddProductActionType.SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(14L), added!!.map { it.productNo })
    }

    @Test
    fun aProductAlreadyAttachedAsMainIsNotAddedTwice() {
        // Filtering out the product minors may not buy leaves [11, 12], so no minor dialog
        // interferes with the duplicate checks.
        val apples = searchByName("apple").filter { it.isMinorPurchasableResolved() }
        val viewModel = AddProductViewModel(requestInfo(exist = listOf(apples[0].key!! to LiveProductAttachmentType.MAIN)), false)
        var allDuplicate = false
        var someDuplicate = false
        viewModel.showAllMainProductDuplicateDialog.observeForever { allDuplicate = true }
        viewModel.showSomeMainProductDuplicateDialog.observeForever { someDuplicate = true }

        viewModel.addProductIfNeed(listOf(apples[0]), AddProductActionType.SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        // Picking only product 11, which is already attached as main, makes every pick a
        // duplicate.
        assertTrue(allDuplicate)

        // Picking [11, 12] when only 11 is attached makes the duplicate partial, which raises the
        // other dialog.
        viewModel.addProductIfNeed(apples, AddProductActionType.SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(someDuplicate)
    }

    @Test
    fun declinedMovesThatLeaveNoProductAddNothingAndClearTheSelection() {
        val apple = searchByName("apple").first { it.isMinorPurchasableResolved() }
        // Added as sub while already main, then added as main while already sub: the broadcaster declines each move.
        listOf(LiveProductAttachmentType.MAIN to LiveProductAttachmentType.SUB, LiveProductAttachmentType.SUB to LiveProductAttachmentType.MAIN)
            .forEach { (existing, target) ->
                val info = AddProductFragmentRequestInfo(arrayListOf(ShoppingProductKey(apple.key) to existing), 30, false, target)
                // Each loop pass builds a new view model, so the first case leaves no state behind
                // for the second.
                val viewModel = AddProductViewModel(info, isShortClipMode = false)
                var added: List<LiveShoppingProductResult>? = null
                var cleared: AddProductActionType? = null
                viewModel.addProductListAndFinishActivity.observeForever { added = it }
                // Null emissions are skipped, so cleared holds the action type from the last
                // non-null value.
                viewModel.clearSelectedProduct.observeForever { if (it != null) cleared = it }
                viewModel.addProductIfNeed(listOf(apple), AddProductActionType.SEARCH)
                shadowOf(Looper.getMainLooper()).idle()
                // Pressing cancel on the move dialog that matches the target type declines the
                // move. Because that was the only product, nothing is added and the SEARCH
                // selection is cleared.
                if (target.isSub()) viewModel.onClickMoveMainProductToSubProductDialogCancelButton()
                else viewModel.onClickMoveSubProductToMainProductDialogCancelButton()
                shadowOf(Looper.getMainLooper()).idle()

                assertNull(added)
                assertEquals(AddProductActionType.SEARCH, cleared)
            }
    }

    @Test
    fun aStoresOwnProductsComeInPagesAndOthersStoresAreLeftOut() {
        // Twenty-two shirts (101 to 122) belong to store 9 and one (200) to store 8, so store 9's
        // list spans two pages of 20.
        StandInServer.store["live:products"] = (1..22).map { product(100L + it, "Shirt $it") + ("channelNo" to 9) } +
            (product(200, "Shirt from elsewhere") + ("channelNo" to 8))
        val source = SmartStoreProductListDataSource(9, null)

        val first = await { source.load(PagingSource.LoadParams.Refresh(null, 20, false)) } as PagingSource.LoadResult.Page
        assertEquals((101L..120L).toList(), first.data.map { it.productNo })
        // The first page holds 101 to 120 and points to page 2.
        assertEquals(2, first.nextKey)
        val second = await { source.load(PagingSource.LoadParams.Append(2, 20, false)) } as PagingSource.LoadResult.Page
        assertEquals(listOf(121L, 122L), second.data.map { it.productNo })
        // The second page holds the remaining two, and a null nextKey ends the paging.
        assertNull(second.nextKey)

        // A name narrows the store's list and starts again from the first page.
        val named = await { SmartStoreProductListDataSource(9, "shirt 2").load(PagingSource.LoadParams.Append(2, 20, false)) }
            as PagingSource.LoadResult.Page
        // "shirt 2" matches Shirt 2, Shirt 20, Shirt 21 and Shirt 22 regardless of case, so the
        // result is 102, 120, 121 and 122, even though page 2 was asked for.
        assertEquals(listOf(102L, 120L, 121L, 122L), named.data.map { it.productNo })
    }

    /**
     * Adds the products as a new add screen would. It waits for the screen's background history
     * load before picking, then waits until the stored row changes.
     */
    private fun addInANewSession(vararg products: LiveShoppingProductResult) {
        val dao = ProductRoomDb.getDatabase().getProductAddHistoryDao()
        // A snapshot of the stored row, or null if nothing is stored yet, used both for the load
        // check and for detecting the write.
        val before = LiveTestHost.onIo { dao.getProductHistoryData(LiveSdkManager.configs.userId, BuildHelper.getFlavor().name) }
        val viewModel = AddProductViewModel(requestInfo(), isShortClipMode = false)
        // The screen's history is read in the background when it opens; the broadcaster picks after that.
        val loaded = AddProductViewModel::class.java.getDeclaredField("addProductHistoryEntity").apply { isAccessible = true }
        // The private field is read through reflection; the load counts as done when it has as
        // many entries as were stored, or zero when nothing was stored.
        waitUntil { (loaded.get(viewModel) as ProductAddHistoryEntity).history.size == (before?.history?.size ?: 0) }
        viewModel.addProductIfNeed(products.toList(), AddProductActionType.ADD_HISTORY)
        shadowOf(Looper.getMainLooper()).idle()
        // Returns only once the stored row no longer equals the snapshot, so the next session
        // reads this session's write.
        waitUntil {
            LiveTestHost.onIo { dao.getProductHistoryData(LiveSdkManager.configs.userId, BuildHelper.getFlavor().name) } != before
        }
    }

    @Test
    fun theAddHistoryScreenListsTheLatestAddedFirstAndEachProductOnce() {
        // The database is one instance for the process: the history starts empty, as for a new broadcaster.
        LiveTestHost.onIo { ProductRoomDb.getDatabase().clearAllTables() }
        // green is product 11 and red is product 12, in search order.
        val (green, red) = searchByName("apple").take(2)
        addInANewSession(green)
        addInANewSession(red)
        // green is added a second time, in the last session.
        addInANewSession(green)

        val history = ProductAddHistoryViewModel(requestInfo(), isShortClipMode = false)
        history.start()
        waitUntil { history.uiList.value.any { it is LiveShoppingProductResult } }
        // The sessions were green, red, green; newest first with each product once gives green
        // then red, [11, 12].
        assertEquals(listOf(11L, 12L), history.uiList.value.filterIsInstance<LiveShoppingProductResult>().map { it.productNo })
    }

    @Test
    fun searchWordsAreKeptNewestFirstTenAtMostAndOnlyStoreUrlsAmongThem() {
        val history = ProductSearchHistoryViewModel(isShortClipMode = false)
        // Each search waits for the list to reach the expected size, since the words are stored in
        // the background.
        fun search(word: String, size: Int) {
            history.onClickSearch(word)
            waitUntil { history.productSearchHistory.value.size == size }
        }
        (1..10).forEach { search("word $it", it) }
        assertEquals("word 10", history.productSearchHistory.value.first())
        // A word searched again moves to the front; an eleventh word drops the oldest.
        history.onClickSearch(" word 3 ")
        waitUntil { history.productSearchHistory.value.first() == "word 3" }
        assertEquals(10, history.productSearchHistory.value.size)
        history.onClickSearch("pear")
        waitUntil { history.productSearchHistory.value.first() == "pear" }
        // After pear, the oldest word ("word 1") is dropped and the list stays at ten: pear, word
        // 3, then words 10 down to 4, then word 2.
        assertEquals(listOf("pear", "word 3", "word 10", "word 9", "word 8", "word 7", "word 6", "word 5", "word 4", "word 2"),
            history.productSearchHistory.value)

        // A store product's address is searched and kept; another address is not.
        var searched: String? = null
        // onSearch shows which text was actually passed on for searching.
        history.onSearch.observeForever { searched = it }
        history.onClickSearch("https://store.example/products/13")
        waitUntil { history.productSearchHistory.value.first() == "https://store.example/products/13" }
        assertEquals("https://store.example/products/13", searched)
        history.onClickSearch("https://elsewhere.example/item/1")
        waitUntil { StandInServer.received.any { it.query["urls"] == "https://elsewhere.example/item/1" } }
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://store.example/products/13", history.productSearchHistory.value.first())

        // Kept for the next search screen.
        val next = ProductSearchHistoryViewModel(isShortClipMode = false)
        // A fresh view model loads the kept ten words, with the store address still first.
        waitUntil { next.productSearchHistory.value.size == 10 }
        assertEquals("https://store.example/products/13", next.productSearchHistory.value.first())
    }
}
