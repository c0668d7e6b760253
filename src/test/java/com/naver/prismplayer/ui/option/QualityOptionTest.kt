/*
 * Robolectric tests of the player's option menus for quality and repeat. Each test loads a media
 * with two video tracks, attaches the player to a PrismPlayerView in a FragmentActivity, and shows
 * a dialog over the view's uiContext. It then drives the dialog's rows by performClick, measuring
 * and laying out each RecyclerView so that its view holders exist. Dialog work runs on the main
 * looper, so idle() follows each show or click before the state is read. await polls the playback
 * threads against real time, while layOut settles and sizes a list.
 */
package com.naver.prismplayer.ui.option

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.naver.prismplayer.saveScreen
import com.naver.prismplayer.startPlayerTest
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.RepeatMode
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer
import java.time.Duration

/**
 * The option dialog's quality menu (OptionDialog over a PrismPlayerView's uiContext) for a player whose media has two
 * qualities: the menu lists one row a quality, the selected one marked, and a row chosen selects that track. The
 * option sheet (DefaultDialogDelegate in OptionDialog2) sets the repeat with its switch and, through the detail
 * options' user choice, selects the track chosen; the data saver selects the best track of at most 480p.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QualityOptionTest {
    private lateinit var base: String
    private lateinit var player: PrismPlayer

    @Before
    fun setUp() {
        base = startPlayerTest()
        player = PrismPlayerDelegate()
    }

    @After
    fun tearDown() {
        player.release()
        // Stops the server after the player is released, so that no load is still reading from it.
        StandInServer.stop()
    }

    @Test
    fun theQualityMenuListsTheTracksAndSelectsTheOneChosen() {
        // Loaded before the dialog is shown, so the menus see both tracks and the high one
        // selected.
        loadTwoQualities()

        // setup() takes the activity through create, start and resume, so fragments can be shown.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val playerView = PrismPlayerView(activity)
        playerView.attachPlayer(player)
        OptionDialog.showIn(activity.supportFragmentManager, playerView.uiContext)
        // Runs the pending fragment transaction; before this the dialog has no view.
        idle()
        // single() fails unless exactly one OptionDialog was added.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<OptionDialog>().single().requireView()
        val qualityMenu = sheet.findViewById<View>(R.id.qualityMenu)
        assertEquals(View.VISIBLE, qualityMenu.visibility)
        // The speed menu is offered for on-demand content.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.speedMenu).visibility)

        qualityMenu.performClick()
        idle()
        val list = sheet.findViewById<RecyclerView>(R.id.optionList)
        assertEquals(View.VISIBLE, list.visibility)
        // An exact 1080 px width and at most 1920 px of height lay out every row, so
        // findViewHolderForAdapterPosition returns a holder for each.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)
        )
        list.layout(0, 0, 1080, list.measuredHeight)
        assertEquals(2, list.adapter!!.itemCount)
        // Each row shows its quality's name; the selected track's row shows its mark.
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it) as OptionDialog.OptionViewHolder }
        // The low track comes first, in the order of the stream set.
        assertEquals(listOf("360p", "720p"), rows.map { it.optionText.text.toString() })
        // Only the high track, which is currently selected, shows its mark.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), rows.map { it.selectedImage.visibility })
        saveScreen(sheet, "player_option_dialog_quality")

        rows[0].itemView.performClick()
        idle()
        // Choosing the first row switches the player to the low track.
        assertEquals("low", player.videoTrack?.id)
    }

    @Test
    fun theOptionSheetSetsTheRepeatAndSelectsTheTrackTheUserChooses() {
        loadTwoQualities()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val playerView = PrismPlayerView(activity)
        playerView.attachPlayer(player)
        DefaultDialogDelegate.showWithMenuItems(
            activity.supportFragmentManager, playerView.uiContext, listOf(OptionMenuType.VIDEO_QUALITY, OptionMenuType.REPLAY)
        )
        // Commits the sheet's transaction so that its view exists.
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<OptionDialog2>().single().requireView()

        // The repeat switch turns repeat ONE on.
        sheet.findViewById<SwitchCompat>(R.id.repeatSwitch).performClick()
        // One click turns the switch on, which sets RepeatMode.ONE on the uiContext.
        assertEquals(RepeatMode.ONE, playerView.uiContext.repeatModeState.value)

        // Quality opens the detail options under a header; the user's choice lists the tracks in the same sheet.
        sheet.findViewById<View>(R.id.qualityLayout).performClick()
        val list = sheet.findViewById<RecyclerView>(R.id.optionRecyclerView)
        layOut(list)
        // Row 0 is the header, followed by one row for each DetailTrackOption.
        assertEquals(1 + DetailTrackOption.values().size, list.adapter!!.itemCount)
        // Options are offset by one for the header, so an option's row is 1 + its ordinal.
        list.findViewHolderForAdapterPosition(1 + DetailTrackOption.USER.ordinal)!!.itemView.performClick()
        layOut(list)
        // Header plus the two tracks: 1 + 2 = 3.
        assertEquals(3, list.adapter!!.itemCount)
        val lowRow = list.findViewHolderForAdapterPosition(1) as DefaultDialogDelegate.OptionViewHolder
        // Row 1 is the low track; it is not marked because high is still selected.
        assertEquals(View.INVISIBLE, lowRow.selectedImage.visibility)
        saveScreen(sheet, "player_option_sheet_quality")
        lowRow.itemView.performClick()
        idle()
        assertEquals("low", player.videoTrack?.id)
        // Picking a track records USER as the detail track option.
        assertEquals(DetailTrackOption.USER, playerView.uiContext.detailTrackOption)
    }

    @Test
    fun theDataSaverSelectsTheBestTrackOfAtMost480p() {
        loadTwoQualities()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val playerView = PrismPlayerView(activity)
        playerView.attachPlayer(player)
        DefaultDialogDelegate.showWithMenuItems(activity.supportFragmentManager, playerView.uiContext, listOf(OptionMenuType.VIDEO_QUALITY))
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<OptionDialog2>().single().requireView()

        sheet.findViewById<View>(R.id.qualityLayout).performClick()
        val list = sheet.findViewById<RecyclerView>(R.id.optionRecyclerView)
        layOut(list)
        // The same header offset as above: the row at 1 + SAVE_DATA.ordinal.
        val saveData = list.findViewHolderForAdapterPosition(1 + DetailTrackOption.SAVE_DATA.ordinal)!!.itemView
        assertTrue(saveData.isEnabled)
        saveData.performClick()
        idle()
        // Of the two tracks, only low (360p) is at most 480p, so the data saver picks it.
        assertEquals("low", player.videoTrack?.id)
    }

    private fun loadTwoQualities() {
        // 640×360 at 900 kbps, against 1280×720 at 2 Mbps for high: the menu names them 360p and
        // 720p.
        val low = VideoTrack("low", bitrate = 900_000, width = 640, height = 360)
        val high = VideoTrack("high", bitrate = 2_000_000, width = 1280, height = 720)
        val media = Media(
            listOf(MediaStreamSet(listOf(
                MediaStream(Uri.parse("$base/media/q360.wav"), low),
                MediaStream(Uri.parse("$base/media/q720.wav"), high)
            ), "0"))
        )
        player.loadSource(MediaSource2("quality"), object : MediaLoader2 {
            // Answers with the prepared media at once, whatever the source or parameter.
            override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> = Single.just(media)
        })
        // Loading runs off the test thread, so the state is polled until LOADED.
        await("loaded") { player.state == PrismPlayer.State.LOADED }
        // The player starts on the highest quality of the set.
        assertEquals("high", player.videoTrack?.id)
    }

    private fun layOut(list: RecyclerView) {
        // Applies the adapter changes posted by the last click before measuring, so the item count
        // and holders are current.
        idle()
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)
        )
        // Lays the list out at its measured height so that its rows get view holders.
        list.layout(0, 0, 1080, list.measuredHeight)
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun await(what: String, condition: () -> Boolean) {
        // The deadline is 20 s of real time, since playback runs on real threads that the looper
        // clock does not drive.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what; state=${player.state}")
            // The real sleep lets the playback threads progress, and the 10 ms of looper time runs
            // any delayed main-thread tasks they posted.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
