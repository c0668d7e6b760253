/*
 * Robolectric tests of the seller's short-clip list, placed by LiveSdkManager.startShortClipList
 * into a plain FragmentActivity. registered seeds clip records in the "live:shortclips" map.
 * openList waits for the nested list fragment's view and returns its view model. shown attaches an
 * AsyncPagingDataDiffer that collects the view model's shortClipList on the fragment's view
 * lifecycle, so tests can read items, trigger paging with getItem and call refresh. Tests check
 * newest-first paging and page numbers, the status filter, a refused delete of a PLANNING clip,
 * deleting a clip already gone, deleting while scrolling, and the total after a refresh.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import android.app.Application
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListStatusesFilter
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.dialogSaying
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.util.concurrent.ConcurrentHashMap

/** The seller's short-clip list as the host app shows it: pages, filters, deleting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortClipListTest {
    private lateinit var application: Application

    @Before
    fun setUp() {
        application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        LiveTestHost.signInChannel(mapOf("channelId" to 501, "broadcasterId" to "b-501", "shortclipAuthority" to true))
    }

    @After
    fun tearDown() {
        LiveTestHost.signOutAndStopLiveServer()
    }

    @Suppress("UNCHECKED_CAST")
    private val clips get() = StandInServer.store.getOrPut("live:shortclips") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>

    /** Clips the seller registered earlier, as the server keeps them. */
    private fun registered(id: Long, status: String = "STANDBY", createdType: String = "OPEN") {
        // The key is id.toString(), so clips.remove("2") in a test removes clip 2. Status defaults
        // to STANDBY and createdType to OPEN.
        clips[id.toString()] = mutableMapOf("id" to id, "title" to "Clip $id", "status" to status, "createdType" to createdType,
            "exposeType" to "OPEN", "plainExposeType" to "OPEN", "vid" to "vid-$id", "thumbnail" to "/images/vid-$id/thumbnail.jpg")
    }

    /** The host's screen with the list in it (LiveSdkManager.startShortClipList), and the list's view model. */
    private fun openList(): Triple<FragmentActivity, Fragment, ShortClipListViewModel> {
        // A bare FragmentActivity stands in for the host app; the list is added into
        // android.R.id.content.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LiveSdkManager.startShortClipList(host, android.R.id.content)
        var list: Fragment? = null
        waitUntil {
            // The list fragment sits inside the container fragment's child manager, so both tags
            // are looked up. The wait ends only once the inner fragment has a view.
            list = host.supportFragmentManager.findFragmentByTag("ShortClipListContainerFragment")
                ?.childFragmentManager?.findFragmentByTag("ShortClipListFragment")
            list?.view != null
        }
        // The fragment is the ViewModelProvider owner here, so the model is scoped to the list
        // fragment, not to the host.
        return Triple(host, list!!, ViewModelProvider(list!!)[ShortClipListViewModel::class.java])
    }

    /** Reads the list's pages as its list view would. */
    private fun shown(list: Fragment, viewModel: ShortClipListViewModel): AsyncPagingDataDiffer<ShortClipResult> {
        // Items are the same when their ids match and unchanged when they are equal. The update
        // callback does nothing because there is no adapter to notify.
        val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<ShortClipResult>() {
            override fun areItemsTheSame(oldItem: ShortClipResult, newItem: ShortClipResult) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ShortClipResult, newItem: ShortClipResult) = oldItem == newItem
        }, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = Unit
            override fun onRemoved(position: Int, count: Int) = Unit
            override fun onMoved(fromPosition: Int, toPosition: Int) = Unit
            override fun onChanged(position: Int, count: Int, payload: Any?) = Unit
        })
        // collectLatest drops an older submitData when new PagingData arrives. Launching on
        // viewLifecycleOwner ties the collection to the list's view.
        list.viewLifecycleOwner.lifecycleScope.launch { viewModel.shortClipList.collectLatest { differ.submitData(it) } }
        return differ
    }

    @Test
    fun theListPagesThroughTheSellersClipsNewestFirstAndFiltersByStatus() {
        (1L..60L).forEach { registered(it, status = if (it % 2 == 0L) "IN_SERVICE" else "STANDBY") }
        val (_, list, viewModel) = openList()
        val shown = shown(list, viewModel)

        // The first page holds 50; reaching its end loads the second.
        waitUntil { shown.itemCount == 50 }
        // Newest first: the highest id, 60, is at position 0.
        assertEquals(60L, shown.peek(0)!!.id)
        // Unlike peek, getItem reports an access to paging. Touching index 49, the last of the
        // first 50, makes it load the next page.
        shown.getItem(49)
        waitUntil { shown.itemCount == 60 }
        assertEquals(1L, shown.peek(59)!!.id)
        // The first request carries no pageNum and the second asks for "2".
        assertEquals(listOf(null, "2"), StandInServer.received.filter { it.path.endsWith("v1/shortclip/my") }.map { it.query["pageNum"] })

        // In-service clips only.
        viewModel.onClickFilter(ShortClipListViewModel.ShortClipListFilterType.STATUSES)
        // The filter takes an index into ShortClipListStatusesFilter.entries.
        viewModel.onClickItemInFilter(ShortClipListStatusesFilter.entries.indexOf(ShortClipListStatusesFilter.IN_SERVICE))
        // The filter takes effect on the refreshed load. Its 30 items are exactly the even ids.
        shown.refresh()
        waitUntil { shown.itemCount == 30 }
        assertTrue(shown.snapshot().items.none { it.isStatusStandby() })
        assertEquals("IN_SERVICE", StandInServer.received.last { it.path.endsWith("v1/shortclip/my") }.query["status"])
    }

    @Test
    fun aPlannedClipCantBeDeletedAndOneDeletedElsewhereIsReportedSo() {
        // Newest first puts clip 2 at position 0 and the PLANNING clip 1 at position 1.
        registered(1L, createdType = "PLANNING")
        registered(2L)
        val (host, list, viewModel) = openList()
        val shown = shown(list, viewModel)
        waitUntil { shown.itemCount == 2 }

        // A clip made for a planned campaign: refused on the phone, nothing sent.
        viewModel.onClickMoreOption(1, shown.peek(1)!!)
        viewModel.onClickDelete()
        dialogSaying(host, application.getString(R.string.short_clip_do_not_delete_dialog_message)).findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(StandInServer.received.none { it.method == "DELETE" })

        // One deleted on another device meanwhile: the server no longer has it.
        clips.remove("2")
        // Clip 2 is still shown at position 0, although the server no longer has it.
        viewModel.onClickMoreOption(0, shown.peek(0)!!)
        viewModel.onClickDelete()
        dialogSaying(host, application.getString(R.string.represent_image_short_clip_list_delete_dialog_title)).findViewById<View>(R.id.tv_ok).performClick()
        dialogSaying(host, application.getString(R.string.short_clip_list_already_delete_dialog_message))
        // Only the second attempt sent a DELETE; the refused PLANNING clip sent none.
        assertEquals(1, StandInServer.received.count { it.method == "DELETE" })
    }

    @Test
    fun aClipDeletedWhileTheListScrollsIsStillTakenOffTheList() {
        registered(1L)
        registered(2L)
        val (host, list, viewModel) = openList()
        val shown = shown(list, viewModel)
        waitUntil { shown.itemCount == 2 }

        // The seller deletes the newest clip and scrolls the list before the server has answered.
        viewModel.onClickMoreOption(0, shown.peek(0)!!)
        viewModel.onClickDelete()
        dialogSaying(host, application.getString(R.string.represent_image_short_clip_list_delete_dialog_title)).findViewById<View>(R.id.tv_ok).performClick()
        // The scroll comes right after confirming, before the delete is awaited.
        viewModel.onListScroll()

        // Clip 2 leaves the list, and clip 1 remains both on screen and on the server.
        waitUntil { shown.itemCount == 1 }
        assertEquals(1L, shown.peek(0)!!.id)
        assertEquals(listOf("1"), clips.keys.toList())
    }

    @Test
    fun aDeletedClipIsCountedOffOnceWhenTheListIsRefreshed() {
        (1L..3L).forEach { registered(it) }
        val (host, list, viewModel) = openList()
        val shown = shown(list, viewModel)
        // Keeps a collector on shortClipListSize while the test runs; the waits below read its
        // value.
        list.viewLifecycleOwner.lifecycleScope.launch { viewModel.shortClipListSize.collect {} }
        waitUntil { shown.itemCount == 3 && viewModel.shortClipListSize.value == 3L }

        viewModel.onClickMoreOption(0, shown.peek(0)!!)
        viewModel.onClickDelete()
        dialogSaying(host, application.getString(R.string.represent_image_short_clip_list_delete_dialog_title)).findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { shown.itemCount == 2 }
        // The delete lowers the count locally from 3 to 2.
        assertEquals(2L, viewModel.shortClipListSize.value)

        // The seller makes a new clip and the list is refreshed: the server's total (3) already leaves the deleted one out.
        registered(4L)
        // After the refresh the server lists clips 1, 2 and 4, and the total is 3. The local
        // deduction for the deleted clip 3 is not applied again, which would give 2.
        shown.refresh()
        waitUntil { shown.itemCount == 3 }
        assertEquals(3L, viewModel.shortClipListSize.value)
    }
}
