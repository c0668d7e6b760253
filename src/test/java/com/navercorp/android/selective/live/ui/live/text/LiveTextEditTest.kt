package com.navercorp.android.selective.live.ui.live.text

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.room.studio.MediaRoomDb
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.LiveTestHost.md5Checksum
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.zipArchive
import com.navercorp.android.selective.live.ui.live.overlay.core.text.TextResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayLayout
import com.navercorp.android.selective.live.ui.live.text.color.LiveTextColorViewModel
import com.navercorp.android.selective.live.ui.live.text.font.LiveTextFontViewModel
import com.navercorp.android.selective.live.ui.live.text.outline.LiveTextOutlineViewModel
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewModel
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.LiveRoutes
import stubs.server.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The studio's text editor as a seller uses it: the live screen opened from home, the studio's add button and its
 * text item, the editor's template, font, colour and outline panels (the catalogue through Url.LIVE_EFFECT, fonts
 * through the effect file manager), and the finished text kept in the studio's media store.
 */
class LiveTextEditTest : LivePhoneAppTest() {
    private val activity get() = phone.activity

    // The editor's state, read as the screen shows it.
    private val edit get() = ViewModelProvider(activity)[LiveTextEditViewModel::class.java]
    private val template get() = ViewModelProvider(activity)[LiveTextTemplateViewModel::class.java]
    private val font get() = ViewModelProvider(activity)[LiveTextFontViewModel::class.java]
    private val color get() = ViewModelProvider(activity)[LiveTextColorViewModel::class.java]
    private val outline get() = ViewModelProvider(activity)[LiveTextOutlineViewModel::class.java]

    private fun View.views(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).views() } } ?: emptySequence())

    private val screen: View get() = activity.window.decorView

    /** The shown view with the id (the panels share ids, e.g. tv_alpha). */
    private fun shown(id: Int): View = screen.views().first { it.id == id && it.isShown }

    /** A tap on the shown view, at a seller's pace (the studio's buttons take one tap in 500 ms). */
    private fun tapShown(id: Int) {
        shown(id).performClick()
        phone.idle(600)
    }

    /** The panel's button, unless the panel shows already (a second tap closes it). */
    private fun openPanel(button: Int, content: Int) {
        if (screen.views().none { it.id == content && it.isShown }) tapShown(button)
    }

    /** A tap on the list's item at the position (scrolled to first, as a finger would). */
    private fun tapItem(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        phone.idle()
        waitUntil { list.requestLayout(); list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        phone.idle()
    }

    /** A template of the tab's page, tapped in the template panel. */
    private fun tapTemplate(tab: Int, type: LiveTextTemplateType, position: Int) {
        tapShown(R.id.iv_template_list)
        tapShown(tab)
        val pages = shown(R.id.rcv_page) as RecyclerView
        waitUntil { pages.requestLayout(); pages.findViewHolderForAdapterPosition(type.ordinal) != null }
        val page = pages.findViewHolderForAdapterPosition(type.ordinal)!!.itemView.findViewById<RecyclerView>(R.id.rcv_list)
        tapItem(page, position)
    }

    private fun publish(category: LiveEffectCategoryType, list: Map<String, Any?>) {
        val connection = URL("$server${LiveRoutes.EFFECT_API}resource/list/${category.name}").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(Gson().toJson(list).toByteArray()) }
        assertEquals(201, connection.responseCode)
    }

    private fun template(itemId: String, animType: String, text: String, font: String, sort: String) = mapOf(
        "itemId" to itemId, "title" to animType, "serviceList" to listOf("selective"),
        "properties" to mapOf("template" to mapOf(
            "baseInfo" to mapOf("textSize" to 40, "subTextSizeRatio" to 0.5, "sort" to sort),
            "ko" to mapOf("textInfo1" to text, "textInfo2" to "", "andFontInfo" to font),
        )),
    )

    /**
     * The catalogue's templates and fonts; the live screen from home, its studio button, then the studio's add
     * button and its text item open the editor.
     */
    private fun openEditor(prefix: String, fontArchive: ByteArray? = zipArchive("nanum/nanum.ttf" to "font")) {
        onIo { MediaRoomDb.getDatabase().clearAllTables() }
        // The phone's display draws a frame each 16 ms (the editor's text plays its template's animation frame by frame).
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        publish(LiveEffectCategoryType.TEMPLATE, mapOf("categoryId" to "TEMPLATE", "group" to listOf(
            mapOf("groupId" to "TITLE", "items" to listOf(template("t-a3", "Title_A3", "SALE", "Impact", "Left"))),
            mapOf("groupId" to "CAPTION", "items" to listOf(template("c-1", "Caption_1", "Today", "Default", "Center"))),
        )))
        if (fontArchive != null) StandInServer.store["effect:/effects/nanum"] = fontArchive
        publish(LiveEffectCategoryType.FONT, mapOf("categoryId" to "FONT", "items" to listOf(mapOf(
            // A font of its own when it can't be had: the file manager's store keeps what other tests downloaded.
            "itemId" to if (fontArchive == null) "nanum-missing" else "nanum", "title" to "Nanum", "serviceList" to listOf("selective"),
            "fontInfo" to """{"defaultSize":30,"locale":"ko","lineSpacing":1.2}""",
            "resourceUrl" to "$server/effects/nanum", "checksum" to fontArchive?.let { md5Checksum(it) },
        ))))
        phone.openFromHome(prefix)
        waitUntil { screen.requestLayout(); screen.views().any { it is OverlayLayout } }
        phone.tap(R.id.layout_live_coach_mark)
        phone.tap(R.id.iv_live_studio)
        phone.idle(500)
        tapShown(R.id.iv_add)
        tapShown(R.id.layout_add_text)
        waitUntil { edit.textEditVisibility.value == true }
        waitUntil { template.getTextTemplateList(LiveTextTemplateType.CAPTION).isNotEmpty() && font.fontList.size == 3 }
        AppTestHost.saveScreen(activity, "$prefix-editor")
    }

    private fun storedTexts(): List<Media> = onIo {
        listOf(false, true).flatMap { MediaRoomDb.getDatabase().getMediaDao().getAllIsSelected(it).blockingGet() }.filter { it.assetType == 4 }
    }

    @Test
    fun aTextIsMadeFromATemplateWithItsFontColourAndOutlineAndKeptInTheStudio() {
        openEditor("text-make")
        assertEquals(LiveTextEditStartMode.CREATE, edit.initTextEdit.value!!.second)

        // A title template: its text, size, alignment and font (the built-in Impact) come with it.
        tapTemplate(R.id.tv_template_title, LiveTextTemplateType.TITLE, 1)
        waitUntil { edit.dataManager.textData.typefaceInfo.path == null && font.fontList.any { it.isSelected } }
        AppTestHost.saveScreen(activity, "text-make-template")
        val data = edit.dataManager.textData
        assertEquals("Title_A3" to "SALE", data.animType to data.text1)
        assertEquals(40f to "Left", data.textSizeDP to data.alignment)
        assertEquals("Impact", font.fontList.single { it.isSelected }.title)

        // A downloaded font from the catalogue, in the font panel.
        tapShown(R.id.tv_font_list)
        tapItem(shown(R.id.rcv_font) as RecyclerView, font.fontList.indexOfFirst { it.title == "Nanum" })
        waitUntil { data.typefaceInfo.path != null }
        assertEquals("Nanum", data.typefaceInfo.name)
        assertEquals("font", File(data.typefaceInfo.path!!, "nanum/nanum.ttf").readText())

        // Colour and outline through their panels: a colour, then the seek bar's strength. Title_A3 has a
        // background, which the colour panel shows switched on.
        tapShown(R.id.iv_color_list)
        assertTrue(shown(R.id.iv_color_option).isSelected)
        tapItem(shown(R.id.rcv_color) as RecyclerView, color.colorList.indexOfFirst { it.type == "navy" })
        (shown(R.id.sb_text_color_alpha) as SeekBar).progress = 50
        assertEquals("50%", (shown(R.id.layout_text_color).views().first { it.id == R.id.tv_alpha } as TextView).text.toString())
        AppTestHost.saveScreen(activity, "text-make-colour")
        tapShown(R.id.iv_outline_list)
        tapItem(shown(R.id.rcv_outline) as RecyclerView, outline.outlineList.indexOfFirst { it.type == "black" })
        (shown(R.id.sb_text_outline_alpha) as SeekBar).progress = 20
        assertEquals("navy" to 0.5f, data.textColor to data.alpha)
        assertEquals("black" to 0.2f, data.outlineColor to data.outlineRatio)

        tapShown(R.id.tv_complete)
        waitUntil { storedTexts().isNotEmpty() && edit.textEditVisibility.value == false }
        AppTestHost.saveScreen(activity, "text-make-studio")
        val stored = storedTexts().single().animatedTextData!!
        assertEquals(listOf("Title_A3", "SALE", "Nanum", "navy", "black"),
            listOf(stored.animType, stored.text1, stored.typefaceInfo.name, stored.textColor, stored.outlineColor))
        assertEquals(0.5f to 0.2f, stored.alpha to stored.outlineRatio)
    }

    @Test
    fun onlyAPlainTemplateLetsTheBackgroundAndOutlineBeSwitched() {
        openEditor("text-switches")
        val data = edit.dataManager.textData

        // The built-in plain template: both switches work; the outline's strength bar is covered while it is off.
        tapTemplate(R.id.tv_template_title, LiveTextTemplateType.TITLE, 0)
        tapShown(R.id.iv_color_list)
        assertFalse(shown(R.id.iv_color_option).isSelected)
        tapShown(R.id.iv_color_option)
        tapShown(R.id.iv_outline_list)
        assertTrue(shown(R.id.view_empty_seekbar).isShown)
        tapShown(R.id.iv_outline_option)
        assertTrue(data.useBG && data.useOutline)
        assertTrue(shown(R.id.iv_outline_option).isSelected)
        assertFalse(screen.views().first { it.id == R.id.view_empty_seekbar }.isShown)
        AppTestHost.saveScreen(activity, "text-switches-plain")

        // A designed title switches both off and keeps them so: a tap only shows a toast.
        tapTemplate(R.id.tv_template_title, LiveTextTemplateType.TITLE, 1)
        assertFalse(data.useBG || data.useOutline)
        tapShown(R.id.iv_color_list)
        tapShown(R.id.iv_color_option)
        tapShown(R.id.iv_outline_list)
        tapShown(R.id.view_empty_seekbar)
        assertFalse(data.useBG || data.useOutline)
        assertFalse(shown(R.id.iv_outline_option).isSelected)
        AppTestHost.saveScreen(activity, "text-switches-designed")
    }

    @Test
    fun editingAKeptTextRestoresItsPanelsAndClosingKeepsTheStoredOne() {
        openEditor("text-reedit")
        tapTemplate(R.id.tv_template_caption, LiveTextTemplateType.CAPTION, 0)
        tapShown(R.id.iv_color_list)
        tapItem(shown(R.id.rcv_color) as RecyclerView, color.colorList.indexOfFirst { it.type == "sky" })
        tapShown(R.id.iv_outline_list)
        (shown(R.id.sb_text_outline_alpha) as SeekBar).progress = 40
        tapShown(R.id.tv_complete)
        waitUntil { storedTexts().isNotEmpty() && edit.textEditVisibility.value == false }

        // The kept text, picked in the studio, lies on the live; a tap on it opens it in the editor.
        val list = screen.views().first { it.id == R.id.media_recyclerview } as RecyclerView
        waitUntil { list.requestLayout(); list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val overlay = screen.views().filterIsInstance<OverlayLayout>().first()
        waitUntil { overlay.views().any { it is TextResizableLayout } }
        val laid = overlay.views().filterIsInstance<TextResizableLayout>().first()
        // Laid picked (activated), as the studio lays it.
        waitUntil { overlay.requestLayout(); laid.width > 0 && laid.activated.value == true }
        AppTestHost.saveScreen(activity, "text-reedit-laid")
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, laid.x + laid.width / 2f, laid.y + laid.height / 2f, 0))
        }
        phone.idle()
        waitUntil { edit.textEditVisibility.value == true }
        phone.idle(600)
        AppTestHost.saveScreen(activity, "text-reedit-open")
        assertEquals(LiveTextEditStartMode.UPDATE, edit.initTextEdit.value!!.second)
        assertTrue(template.getTextTemplateList(LiveTextTemplateType.CAPTION)[0].isSelected)
        assertEquals(listOf("sky"), color.colorList.filter { it.isSelected }.map { it.type })
        openPanel(R.id.iv_outline_list, R.id.sb_text_outline_alpha)
        assertEquals(40, (shown(R.id.sb_text_outline_alpha) as SeekBar).progress)
        AppTestHost.saveScreen(activity, "text-reedit-restored")

        // Another colour, then the editor's cancel: the kept text stays as it was.
        openPanel(R.id.iv_color_list, R.id.rcv_color)
        tapItem(shown(R.id.rcv_color) as RecyclerView, color.colorList.indexOfFirst { it.type == "pink" })
        tapShown(R.id.iv_cancel)
        waitUntil { edit.textEditVisibility.value == false }
        assertNotNull(edit.updateCanceledTextEdit.value)
        assertEquals("sky", storedTexts().single().animatedTextData!!.textColor)
    }

    @Test
    fun aFontThatFailsToDownloadFallsBackToTheDefaultFont() {
        openEditor("text-font-fails", fontArchive = null)
        tapTemplate(R.id.tv_template_caption, LiveTextTemplateType.CAPTION, 0)
        waitUntil { font.fontList.any { it.isSelected } }

        tapShown(R.id.tv_font_list)
        tapItem(shown(R.id.rcv_font) as RecyclerView, font.fontList.indexOfFirst { it.title == "Nanum" })
        waitUntil { font.fontList.any { it.isSelected } && font.fontList.none { it.isDownloading } }
        AppTestHost.saveScreen(activity, "text-font-fails")
        assertEquals("Default", font.fontList.single { it.isSelected }.title)
        assertEquals("Default", edit.dataManager.textData.typefaceInfo.name)
    }
}
