/*
 * Drives the broadcaster's live screen through its view models rather than taps, and checks the
 * results in StandInServer's store, where reservations sit as maps under "live:broadcasts" keyed
 * by id string, and in its list of received requests. setUp has to run first: log SDK context,
 * permissions, server and signed-in channel. Each test then calls open with a start type, fills
 * the standby values with fillStandby or seeds reservations directly, and acts. Dialogs are found
 * by CustomAlertDialog.TAG and confirmed through their OK view. tearDown clears the server
 * override and stops the server.
 */
package com.navercorp.android.selective.live.ui.live.reserve

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.naver.nelo.sdk.android.buffer.NeloDataContentProvider
import com.naver.nelo.sdk.android.flush.FlushReceiver
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment
import com.navercorp.android.selective.live.ui.live.presetting.LiveReserveListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * Standby and reservation on the broadcaster's screen (LiveActivity > LiveFragment > LiveMainFragment): title,
 * description, cover image (checked and uploaded), products, time, reserve; the reserve-complete screen; the reserved
 * list and its cancel. The live API is the stand-in's, which keeps the reservations.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveReservationTest {
    /**
     * Set only by open, as is viewModel; a test that touches either before calling open fails on
     * the uninitialised lateinit property.
     */
    private lateinit var controller: ActivityController<LiveActivity>
    private lateinit var viewModel: LiveViewModel

    @Before
    fun setUp() {
        // The process start's content provider gives the log SDK its context (the live screen flushes the log as it
        // closes); its flush receiver keeps the context it saw first, so one made earlier in this JVM gets it too.
        Robolectric.setupContentProvider(NeloDataContentProvider::class.java)
        FlushReceiver::class.java.getDeclaredField("mContext").apply { isAccessible = true }.let {
            // Written only while the static field is still null, so the context set by an earlier
            // test in the same JVM is kept.
            if (it.get(null) == null) it.set(null, RuntimeEnvironment.getApplication())
        }
        val application = LiveTestHost.init()
        // Granted on the application before any activity is built, so the camera and microphone
        // checks see them as already held.
        shadowOf(application).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        LiveTestHost.startLiveServer()
        LiveTestHost.signInChannel(
            mapOf("channelId" to 501, "broadcasterId" to "b-501", "nickname" to "seller", "broadcastAuthority" to true))
    }

    @After
    fun tearDown() {
        // Reset so a later test in this JVM does not inherit this run's server override.
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    private fun open(startType: LiveStartType) {
        // LiveTestHost.init() supplies the context for the intent; the start type extra decides
        // which tab or list the screen opens on.
        val intent = Intent(LiveTestHost.init(), LiveActivity::class.java)
            .putExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE, startType)
        controller = Robolectric.buildActivity(LiveActivity::class.java, intent).setup()
        // setup() runs the activity through create, start and resume; one idle then lets work it
        // posted run before the view model is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Asked from the activity's own ViewModelProvider, so this is the instance held for that
        // activity, not a fresh one.
        viewModel = ViewModelProvider(controller.get())[LiveViewModel::class.java]
    }

    /**
     * Wall-clock bounded: each pass moves the main looper 50 ms of virtual time, then sleeps 20 ms
     * of real time so background threads can post back. With the default 300 ms there are at most
     * 15 passes, so at most 750 ms of looper time.
     */
    private fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun standbyImage(): String {
        // Same file name on each call, so a second call overwrites the first image.
        val image = File(controller.get().cacheDir, "standby.jpg")
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return image.path
    }

    /**
     * Private field read reflectively; a non-empty string in it is taken to mean the picked cover
     * has finished uploading.
     */
    private val preUploaded = LiveViewModel::class.java.getDeclaredField("preUploadedStandByImage").apply { isAccessible = true }

    /** What the standby screen's fields, the cover picker, the add-product screen and the time picker hand the view model. */
    private fun fillStandby(title: String, withImage: Boolean = true, time: Date = Date(System.currentTimeMillis() + 86_400_000L)) {
        // Called in the order the screen would call them; the default time is 86,400,000 ms, 24
        // hours ahead, so it is never in the past.
        viewModel.onTitleChanged(title)
        viewModel.onDescriptionChanged("Fresh fruit from the farm")
        if (withImage) viewModel.onStandByImageSelected(standbyImage())
        // One product, number 77, handed back as if the add-product screen closed with RESULT_OK.
        viewModel.finishAddProductFragment(Activity.RESULT_OK,
            arrayListOf(LiveShoppingProductResult(productNo = 77, productName = "apple", key = "77")))
        viewModel.onSetReserveTime(time)
        // Skipped without an image, since nothing is uploaded then and the wait would never end.
        if (withImage) waitUntil { (preUploaded.get(viewModel) as String).isNotEmpty() }
        // The product list fills asynchronously after the add-product result, so it is awaited
        // here.
        waitUntil { viewModel.productListViewModel.getProducts().isNotEmpty() }
    }

    /**
     * Throws if the table was never created, because casting a null store entry to Map fails.
     */
    private fun reservations() = (StandInServer.store["live:broadcasts"] as Map<*, *>).values.map { it as Map<*, *> }

    private fun dialogView(): View? {
        // Idles first so a dialog shown by a pending fragment transaction is attached before the
        // lookup; returns null when none is showing.
        shadowOf(Looper.getMainLooper()).idle()
        return (controller.get().supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG) as? CustomAlertDialog)?.view
    }

    /**
     * The message sits in one of two text views depending on the dialog's layout; first throws
     * NoSuchElementException if both are empty.
     */
    private fun dialogText(view: View) = listOf(R.id.tv_message_only, R.id.tv_message)
        .map { view.findViewById<TextView>(it)?.text?.toString().orEmpty() }.first { it.isNotEmpty() }

    private fun confirmDialog(expected: Int) {
        waitUntil { dialogView() != null }
        val view = dialogView()!!
        assertEquals(controller.get().getString(expected), dialogText(view))
        view.findViewById<TextView>(R.id.tv_ok).performClick()
        // The 300 ms idle lets whatever the OK button started reach the view models before the
        // caller checks them.
        idle()
    }

    /**
     * Searches only one level down, in each top-level fragment's child fragments; first throws if
     * none is a LiveMainFragment.
     */
    private fun liveMainFragment(): Fragment = controller.get().supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.first { it is LiveMainFragment }

    @Test
    fun aReservationIsKeptShownAsCompleteListedAndCancelled() {
        open(LiveStartType.SHOW_RESERVE_TAB)
        // SHOW_RESERVE_TAB opens on the reserve tab, which is where fillStandby's values are
        // entered.
        assertEquals(LiveTab.RESERVE, viewModel.currentTab.value)
        fillStandby("Spring sale")
        val uploadedImage = preUploaded.get(viewModel) as String

        viewModel.onClickReserveCompleteButton()
        waitUntil { viewModel.reserveFinishLiveResult.value != null }

        // The server keeps what the standby screen set.
        val kept = reservations().single()
        assertEquals("Spring sale", kept["title"])
        assertEquals("Fresh fruit from the farm", kept["description"])
        assertEquals(uploadedImage, kept["standByImage"])
        // The store holds the product number as a Double, so it is compared with 77.0, not 77.
        assertEquals(77.0, ((kept["shoppingProducts"] as List<*>).single() as Map<*, *>)["productNo"])
        assertEquals("REAL", kept["releaseLevel"])
        // The reserve-complete screen shows that reservation.
        val (reserved, _) = viewModel.reserveFinishLiveResult.value!!
        // The stored id is read as Number and narrowed, whatever numeric type the store kept.
        assertEquals((kept["id"] as Number).toInt(), reserved.id)
        assertTrue(reserved.isReservedLive)
        assertEquals(true, viewModel.reserveFinishLayoutVisibility.value)
        val completeViewModel = ViewModelProvider(liveMainFragment())[LiveReserveCompleteViewModel::class.java]
        waitUntil { completeViewModel.reserveLiveInfo?.id == reserved.id }
        // The complete screen goes on to request this path with the reservation's id as the
        // broadcastId query.
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/shortclip/by/broadcast-id") && it.query["broadcastId"] == reserved.id.toString() } }

        // The reserved list: the screen still holds the reservation's values, so the broadcaster confirms clearing them first.
        viewModel.onClickReserveList()
        confirmDialog(R.string.live_modify_cancel_message)
        // orEmpty lets both a null and an empty image value count as cleared.
        assertEquals("", viewModel.standByImage.value.orEmpty())
        val listViewModel = ViewModelProvider(controller.get())[LiveReserveListViewModel::class.java]
        waitUntil { listViewModel.reserveListVisibility.value }
        // Exactly one row: the reservation just made.
        assertEquals(listOf(reserved.id), listViewModel.liveList.map { it.id })
        assertEquals("Spring sale", listViewModel.liveList.single().title)

        // Cancelling it: asked, deleted on the server, gone from the list, which closes.
        listViewModel.onClickDeleteLive(listViewModel.liveList.single())
        confirmDialog(R.string.live_reserve_delete_alert)
        waitUntil { listViewModel.liveList.isEmpty() }
        assertTrue(reservations().isEmpty())
        assertFalse(listViewModel.reserveListVisibility.value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun seedReservation(id: Int, title: String, encore: Boolean = false) {
        // The table is created as a ConcurrentHashMap on first use, so seeding works before any
        // request has made it.
        val table = StandInServer.store.getOrPut("live:broadcasts") { java.util.concurrent.ConcurrentHashMap<String, Any?>() }
            as MutableMap<String, MutableMap<String, Any?>>
        // Day of month is id % 28 + 1: id 1 gives "2027-01-02T10:00:00" and id 26 gives the 27th,
        // so ids 1 to 26 fall on increasing days.
        table[id.toString()] = mutableMapOf("id" to id, "title" to title, "status" to "RESERVED", "encore" to encore,
            "expectedStartDate" to "2027-01-%02dT10:00:00".format(id % 28 + 1))
    }

    /**
     * Counts create requests only; a PUT to the meta path is not counted.
     */
    private fun reserveRequests() = StandInServer.received.count { it.path.endsWith("v2/broadcast/reserve") }

    @Test
    fun aReservationMissingItsCoverOrSetInThePastIsNotSent() {
        open(LiveStartType.SHOW_RESERVE_TAB)
        fillStandby("Spring sale", withImage = false)

        viewModel.onClickReserveCompleteButton()
        idle()
        // Without a cover the input-required dialog is raised and the time check does not report.
        assertNotNull(viewModel.showInputRequiredDialog.value)
        assertEquals(null, viewModel.showInvalidTimeDialog.value)

        viewModel.onStandByImageSelected(standbyImage())
        waitUntil { (preUploaded.get(viewModel) as String).isNotEmpty() }
        // Cover now present, but the time is 60 s in the past, so only the time check should fail.
        viewModel.onSetReserveTime(Date(System.currentTimeMillis() - 60_000L))
        viewModel.onClickReserveCompleteButton()
        idle()
        assertEquals(controller.get().getString(R.string.live_invalid_time), viewModel.showInvalidTimeDialog.value)
        // Neither attempt reached the server.
        assertEquals(0, reserveRequests())
    }

    @Test
    fun startingOnTheReservedListRevealsItWithoutEncoresAndPagesThroughIt() {
        (1..25).forEach { seedReservation(it, "Live $it") }
        // Last of 26 and flagged encore, so it must not appear on any page.
        seedReservation(26, "Encore", encore = true)

        open(LiveStartType.SHOW_RESERVE_LIVE_LIST)
        val listViewModel = ViewModelProvider(controller.get())[LiveReserveListViewModel::class.java]
        waitUntil { listViewModel.reserveListVisibility.value }
        // The first page holds 20 rows, ids 1 to 20 in start-date order.
        assertEquals((1..20).toList(), listViewModel.liveList.map { it.id })
        assertTrue(listViewModel.liveList.all { it.isReservedLive })

        // The rest (the encore is not listed); past the last page nothing more is asked for.
        listViewModel.loadMore()
        waitUntil { listViewModel.liveList.size == 25 }
        assertEquals((1..25).toList(), listViewModel.liveList.map { it.id })
        listViewModel.loadMore()
        idle(500)
        // Counted after one loadMore past the end, so the next check shows a further loadMore
        // sends no request at all.
        val asked = StandInServer.received.count { it.path.endsWith("v3/broadcast/my/before-onairs") }
        listViewModel.loadMore()
        idle(500)
        assertEquals(asked, StandInServer.received.count { it.path.endsWith("v3/broadcast/my/before-onairs") })
        assertEquals(25, listViewModel.liveList.size)

        // When the live manager reports ready again (its callback) with a menu open, the list is revealed anew
        // 200 ms later and the open menu is dropped.
        viewModel.addShowingMenu(LiveMenuType.SETTING, true)
        var hidden = false
        viewModel.hideShowingMenu.observeForever { hidden = true }
        viewModel.onCompleteInitLiveManger()
        assertTrue(viewModel.checkShowingMenuList())
        waitUntil { hidden }
        // The list is reloaded from its first page, back to 20 rows.
        waitUntil { listViewModel.liveList.size == 20 }
        // Only the reserved list itself is shown now.
        assertFalse(viewModel.checkShowingMenuList(LiveMenuType.RESERVE_LIST))
    }

    @Test
    fun afterItsRehearsalTheListOpensOnTheParentLive() {
        // An encore, due first, is left out of the list, so the parent live is its first row.
        seedReservation(1, "Encore", encore = true)
        // The encore, id 1, starts a day earlier than live 2, on the 2nd against the 3rd.
        seedReservation(2, "Morning market")
        open(LiveStartType.SHOW_RESERVE_TAB)
        val listViewModel = ViewModelProvider(controller.get())[LiveReserveListViewModel::class.java]

        // The rehearsal of live 2 ends (what the live screen hands the list).
        listViewModel.findReservedLive(2)
        waitUntil { listViewModel.scrollToPosition.value != null }
        assertEquals(listOf(2), listViewModel.liveList.map { it.id })
        // Position 0, because the encore is not listed ahead of live 2.
        assertEquals(0, listViewModel.scrollToPosition.value)
    }

    @Test
    fun aReservationThatWentOnAirMeanwhileCannotBeCancelled() {
        seedReservation(7, "Morning market")
        open(LiveStartType.SHOW_RESERVE_LIVE_LIST)
        val listViewModel = ViewModelProvider(controller.get())[LiveReserveListViewModel::class.java]
        waitUntil { listViewModel.reserveListVisibility.value }
        @Suppress("UNCHECKED_CAST")
        ((StandInServer.store["live:broadcasts"] as MutableMap<String, MutableMap<String, Any?>>)["7"]!!)["status"] = "ONAIR"

        var refused: String? = null
        listViewModel.showDeleteErrorDialog.observeForever { refused = it }
        listViewModel.onClickDeleteLive(listViewModel.liveList.single())
        confirmDialog(R.string.live_reserve_delete_alert)
        waitUntil { refused != null }

        // The server's refusal message is passed through unchanged to the error dialog's value.
        assertEquals("broadcast 7 is ONAIR", refused)
        // The refusal leaves both the list row and the stored reservation in place.
        assertEquals(listOf(7), listViewModel.liveList.map { it.id })
        assertEquals(1, reservations().size)
    }

    @Test
    fun aReservationModifiedFromTheCompleteScreenIsUpdatedOnTheServer() {
        open(LiveStartType.SHOW_RESERVE_TAB)
        fillStandby("Spring sale")
        viewModel.onClickReserveCompleteButton()
        waitUntil { viewModel.reserveFinishLiveResult.value != null }
        val id = viewModel.reserveFinishLiveResult.value!!.first.id

        viewModel.onClickReserveLiveModify()
        // Modifying hides the complete screen while the values are edited.
        assertEquals(false, viewModel.reserveFinishLayoutVisibility.value)
        viewModel.onTitleChanged("Summer sale")
        viewModel.onClickReserveLiveModifyCompleteButton()
        waitUntil { StandInServer.received.any { it.method == "PUT" && it.path.endsWith("v2/broadcast/$id/meta") } }
        // The pair's second value turns false once the modification has been applied.
        waitUntil { viewModel.reserveFinishLiveResult.value?.second == false }

        assertEquals("Summer sale", reservations().single()["title"])
        assertEquals("Summer sale", viewModel.reserveFinishLiveResult.value!!.first.title)
        assertEquals(true, viewModel.reserveFinishLayoutVisibility.value)
        // Still one create request, because the change went out as a PUT to the meta path.
        assertEquals(1, reserveRequests())
    }

    @Test
    fun theCompleteScreenCopiesTheReservationsAddressAndClosesTheLiveScreen() {
        open(LiveStartType.SHOW_RESERVE_TAB)
        fillStandby("Spring sale")
        viewModel.onClickReserveCompleteButton()
        waitUntil { viewModel.reserveFinishLiveResult.value != null }
        val completeViewModel = ViewModelProvider(liveMainFragment())[LiveReserveCompleteViewModel::class.java]
        waitUntil { completeViewModel.reserveLiveInfo != null }

        completeViewModel.onClickCopyUrl()
        val clipboard = controller.get().getSystemService(android.content.ClipboardManager::class.java)
        // The copied text is the stored reservation's broadcastEndUrl.
        assertEquals(reservations().single()["broadcastEndUrl"], clipboard.primaryClip!!.getItemAt(0).text.toString())

        completeViewModel.onClickClose()
        idle()
        // Closing from the complete screen finishes the whole LiveActivity.
        assertTrue(controller.get().isFinishing)
    }
}
