package com.navercorp.android.selective.live.ui.live.text

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.gson.Gson
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.databinding.LayoutTextColorBinding
import com.navercorp.android.selective.live.databinding.LayoutTextFontBinding
import com.navercorp.android.selective.live.databinding.LayoutTextOutlineBinding
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.room.studio.MediaRoomDb
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.testing.LiveTestHost.md5Checksum
import com.navercorp.android.selective.live.testing.LiveTestHost.zipArchive
import com.navercorp.android.selective.live.ui.live.text.color.LiveTextColorViewController
import com.navercorp.android.selective.live.ui.live.text.color.LiveTextColorViewModel
import com.navercorp.android.selective.live.ui.live.text.font.LiveTextFontViewController
import com.navercorp.android.selective.live.ui.live.text.font.LiveTextFontViewModel
import com.navercorp.android.selective.live.ui.live.text.outline.LiveTextOutlineViewController
import com.navercorp.android.selective.live.ui.live.text.outline.LiveTextOutlineViewModel
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewModel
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
import org.robolectric.annotation.Config
import stubs.server.LiveRoutes
import stubs.server.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The text editor of the studio: its template, font, colour and outline panels as the live screen builds them (the
 * panel controllers on the activity's view models, the catalogue through Url.LIVE_EFFECT, fonts through the effect
 * file manager), and the finished text kept in the studio's media store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveTextEditTest {
    /** The text edit panels of the live screen (LiveFragment.initViewController builds the same controllers). */
    class PanelsFragment : Fragment() {
        lateinit var font: LayoutTextFontBinding
        lateinit var color: LayoutTextColorBinding
        lateinit var outline: LayoutTextOutlineBinding

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val root = LinearLayout(inflater.context)
            font = LayoutTextFontBinding.inflate(inflater, root, true)
            color = LayoutTextColorBinding.inflate(inflater, root, true)
            outline = LayoutTextOutlineBinding.inflate(inflater, root, true)
            return root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The template panel's controller makes the template view model on the editor's data first.
            val edit = ViewModelProvider(requireActivity())[LiveTextEditViewModel::class.java]
            ViewModelProvider(requireActivity(), ViewModelProviderHelper.getViewModelFactory(
                LiveTextTemplateViewModel(edit.dataManager)))[LiveTextTemplateViewModel::class.java]
            LiveTextFontViewController(this, font)
            LiveTextColorViewController(this, color)
            LiveTextOutlineViewController(this, outline)
        }
    }

    private lateinit var base: String
    private lateinit var activity: FragmentActivity
    private lateinit var panels: PanelsFragment

    private val edit get() = ViewModelProvider(activity)[LiveTextEditViewModel::class.java]
    private val template get() = ViewModelProvider(activity)[LiveTextTemplateViewModel::class.java]
    private val font get() = ViewModelProvider(activity)[LiveTextFontViewModel::class.java]
    private val color get() = ViewModelProvider(activity)[LiveTextColorViewModel::class.java]
    private val outline get() = ViewModelProvider(activity)[LiveTextOutlineViewModel::class.java]

    @Before
    fun start() {
        LiveTestHost.init()
        base = LiveTestHost.startEffectServer()
        onIo { MediaRoomDb.getDatabase().clearAllTables() }
    }

    @After
    fun stop() {
        LiveTestHost.stopEffectServer()
    }

    private fun publish(category: LiveEffectCategoryType, list: Map<String, Any?>) {
        val connection = URL("$base${LiveRoutes.EFFECT_API}resource/list/${category.name}").openConnection() as HttpURLConnection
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

    /** The catalogue's templates and fonts, and the live screen with its text panels. */
    private fun open(fontArchive: ByteArray? = zipArchive("nanum/nanum.ttf" to "font")) {
        publish(LiveEffectCategoryType.TEMPLATE, mapOf("categoryId" to "TEMPLATE", "group" to listOf(
            mapOf("groupId" to "TITLE", "items" to listOf(template("t-a3", "Title_A3", "SALE", "Impact", "Left"))),
            mapOf("groupId" to "CAPTION", "items" to listOf(template("c-1", "Caption_1", "Today", "Default", "Center"))),
        )))
        if (fontArchive != null) StandInServer.store["effect:/effects/nanum"] = fontArchive
        publish(LiveEffectCategoryType.FONT, mapOf("categoryId" to "FONT", "items" to listOf(mapOf(
            // A font of its own when it can't be had: the file manager's store keeps what other tests downloaded.
            "itemId" to if (fontArchive == null) "nanum-missing" else "nanum", "title" to "Nanum", "serviceList" to listOf("selective"),
            "fontInfo" to """{"defaultSize":30,"locale":"ko","lineSpacing":1.2}""",
            "resourceUrl" to "$base/effects/nanum", "checksum" to fontArchive?.let { md5Checksum(it) },
        ))))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        panels = PanelsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, panels).commitNow()
        waitUntil { template.getTextTemplateList(LiveTextTemplateType.CAPTION).isNotEmpty() && font.fontList.size == 3 }
    }

    /** What LiveTextEditViewController does when the editor opens: each panel takes the start mode. */
    private fun startEditing(media: Media? = null) {
        edit.showTextEdit(media)
        val mode = edit.initTextEdit.value!!.second
        template.onStartTextEdit(mode)
        color.onStartTextEdit(mode)
        font.onStartTextEdit(mode)
        outline.onStartTextEdit(mode)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun storedTexts(): List<Media> = onIo {
        MediaRoomDb.getDatabase().getMediaDao().getAllIsSelected(false).blockingGet().filter { it.assetType == 4 }
    }

    @Test
    fun aTextIsMadeFromATemplateWithItsFontColourAndOutlineAndKeptInTheStudio() {
        open()
        startEditing()
        assertEquals(LiveTextEditStartMode.CREATE, edit.initTextEdit.value!!.second)

        // A title template: its text, size, alignment and font (the built-in Impact) come with it.
        template.onClickTemplateItem(template.getTextTemplateList(LiveTextTemplateType.TITLE)[1])
        waitUntil { edit.dataManager.textData.typefaceInfo.path == null && font.fontList.any { it.isSelected } }
        val data = edit.dataManager.textData
        assertEquals("Title_A3" to "SALE", data.animType to data.text1)
        assertEquals(40f to "Left", data.textSizeDP to data.alignment)
        assertEquals("Impact", font.fontList.single { it.isSelected }.title)
        // Title_A3 has a background, which the colour panel shows switched on.
        assertTrue(panels.color.ivColorOption.isSelected)

        // A downloaded font from the catalogue.
        font.onClickFontItem(font.fontList.single { it.title == "Nanum" })
        waitUntil { data.typefaceInfo.path != null }
        assertEquals("Nanum", data.typefaceInfo.name)
        assertEquals("font", File(data.typefaceInfo.path!!, "nanum/nanum.ttf").readText())

        // Colour and outline through their panels: a colour, then the seek bar's strength.
        color.onClickColorItem(color.colorList.single { it.type == "navy" })
        panels.color.sbTextColorAlpha.progress = 50
        assertEquals("50%", panels.color.tvAlpha.text.toString())
        outline.onClickOutlineItem(outline.outlineList.single { it.type == "black" })
        panels.outline.sbTextOutlineAlpha.progress = 20
        assertEquals("navy" to 0.5f, data.textColor to data.alpha)
        assertEquals("black" to 0.2f, data.outlineColor to data.outlineRatio)

        edit.onClickComplete()
        waitUntil { storedTexts().isNotEmpty() && edit.textEditVisibility.value == false }
        val stored = storedTexts().single().animatedTextData!!
        assertEquals(listOf("Title_A3", "SALE", "Nanum", "navy", "black"),
            listOf(stored.animType, stored.text1, stored.typefaceInfo.name, stored.textColor, stored.outlineColor))
        assertEquals(0.5f to 0.2f, stored.alpha to stored.outlineRatio)
    }

    @Test
    fun onlyAPlainTemplateLetsTheBackgroundAndOutlineBeSwitched() {
        open()
        startEditing()
        val data = edit.dataManager.textData

        // The built-in plain template: both switches work; the outline's strength bar is covered while it is off.
        template.onClickTemplateItem(template.getTextTemplateList(LiveTextTemplateType.TITLE)[0])
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(panels.color.ivColorOption.isSelected)
        assertEquals(View.VISIBLE, panels.outline.viewEmptySeekbar.visibility)
        panels.color.ivColorOption.performClick()
        panels.outline.ivOutlineOption.performClick()
        assertTrue(data.useBG && data.useOutline)
        assertTrue(panels.color.ivColorOption.isSelected && panels.outline.ivOutlineOption.isSelected)
        assertEquals(View.GONE, panels.outline.viewEmptySeekbar.visibility)

        // A designed title switches both off and keeps them so: a tap only shows a toast.
        template.onClickTemplateItem(template.getTextTemplateList(LiveTextTemplateType.TITLE)[1])
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(data.useBG || data.useOutline)
        panels.color.ivColorOption.performClick()
        panels.outline.viewEmptySeekbar.performClick()
        assertFalse(data.useBG || data.useOutline)
        assertFalse(panels.outline.ivOutlineOption.isSelected)
    }

    @Test
    fun editingAKeptTextRestoresItsPanelsAndClosingKeepsTheStoredOne() {
        open()
        startEditing()
        template.onClickTemplateItem(template.getTextTemplateList(LiveTextTemplateType.CAPTION)[0])
        color.onClickColorItem(color.colorList.single { it.type == "sky" })
        panels.outline.sbTextOutlineAlpha.progress = 40
        edit.onClickComplete()
        waitUntil { storedTexts().isNotEmpty() }
        val kept = storedTexts().single()

        // The studio hands the kept text back to the editor.
        startEditing(kept)
        assertEquals(LiveTextEditStartMode.UPDATE, edit.initTextEdit.value!!.second)
        assertTrue(template.getTextTemplateList(LiveTextTemplateType.CAPTION)[0].isSelected)
        assertEquals(listOf("sky"), color.colorList.filter { it.isSelected }.map { it.type })
        assertEquals(40, panels.outline.sbTextOutlineAlpha.progress)

        color.onClickColorItem(color.colorList.single { it.type == "pink" })
        edit.onClickClose()
        assertNotNull(edit.updateCanceledTextEdit.value)
        assertEquals("sky", storedTexts().single().animatedTextData!!.textColor)
    }

    @Test
    fun aFontThatFailsToDownloadFallsBackToTheDefaultFont() {
        open(fontArchive = null)
        startEditing()
        template.onClickTemplateItem(template.getTextTemplateList(LiveTextTemplateType.CAPTION)[0])
        waitUntil { font.fontList.any { it.isSelected } }

        font.onClickFontItem(font.fontList.single { it.title == "Nanum" })
        waitUntil { font.fontList.any { it.isSelected } && font.fontList.none { it.isDownloading } }
        assertEquals("Default", font.fontList.single { it.isSelected }.title)
        assertEquals("Default", edit.dataManager.textData.typefaceInfo.name)
    }
}
