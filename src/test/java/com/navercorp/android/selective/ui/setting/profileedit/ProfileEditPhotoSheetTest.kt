package com.navercorp.android.selective.ui.setting.profileedit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.bridge.BridgeViewModel
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.io.File

/**
 * Profile edit's photo sheet beyond the gallery (ProfileEditFragmentTest covers gallery, crop, upload and save): the
 * camera gets a URI of the app's file provider and its photo opens the crop screen, closing the crop uploads nothing;
 * deleting the photo saves the profile without an image.
 */
class ProfileEditPhotoSheetTest : AppShellTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        signIn("profiler01")
        channel()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // FileProvider keeps each authority's roots for the process, and each Robolectric case has new folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun composeNodes(activity: Activity): List<SemanticsNode> {
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        AppTestHost.layOut(activity)
        return roots(activity.window.decorView).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /** Clickable elements without text of their own (icons), not the name field; top to bottom, left to right. */
    private fun icons(activity: Activity) = composeNodes(activity)
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.EditableText) == null }
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    /** Settings -> profile edit -> the camera badge (the lowest icon): the photo sheet's entries (camera, gallery, delete). */
    private fun openPhotoSheet(): Pair<MainHomeActivity, List<android.widget.TextView>> {
        val activity: MainHomeActivity = AppTestHost.startAtHome()
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
        AppTestHost.settle()
        clickText(activity, app.getString(R.string.settings_profile_edit))
        waitUntil { destination(activity) == R.id.fragmentProfileEdit }
        AppTestHost.settle()

        // The camera badge (the lowest icon) opens the photo sheet; its gallery entry asks for the photo.
        icons(activity).last().config[SemanticsActions.OnClick].action!!.invoke()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        fun entries(): List<android.widget.TextView> = generateSequence(listOf(ShadowDialog.getLatestDialog().window!!.decorView)) { level ->
            level.filterIsInstance<ViewGroup>().flatMap { group -> (0 until group.childCount).map { group.getChildAt(it) } }.ifEmpty { null }
        }.flatten().filterIsInstance<android.widget.TextView>().filter { it.hasOnClickListeners() }.toList()
        // The sheet's bindings set its click listeners on the next frame.
        waitUntil { entries().size >= 2 }
        return activity to entries()
    }

    @Test
    fun aCameraPhotoGoesToTheCropAndClosingItUploadsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (activity, entries) = openPhotoSheet()

        // The camera writes its photo into the app's file provider URI it was given.
        entries[0].performClick()
        var capture: Intent? = null
        waitUntil {
            capture = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent }
                .firstOrNull { it.action == MediaStore.ACTION_IMAGE_CAPTURE } ?: capture
            capture != null
        }
        val output = capture!!.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.navercorp.android.selective.file.provider", output.authority)
        app.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(activity).receiveResult(capture!!, Activity.RESULT_OK, null)

        // The crop screen opens on it; closing goes back with nothing uploaded.
        waitUntil { destination(activity) == R.id.fragmentProfileThumbnailCrop }
        AppTestHost.settle(1_000)
        val crop = AppTestHost.current(activity)!!.requireView() as ViewGroup
        (0 until crop.childCount).map { crop.getChildAt(it) }.filterIsInstance<android.widget.ImageView>()
            .first { it.hasOnClickListeners() }.performClick()
        waitUntil { destination(activity) == R.id.fragmentProfileEdit }
        AppTestHost.settle()
        assertTrue(StandInServer.received.none { it.path.contains("/simpleUpload/") })
    }

    @Test
    fun deletingThePhotoSavesTheProfileWithoutAnImage() {
        // A seller with a profile image: the sheet offers to delete it.
        channel("profileImageUrl" to StandInServer.start() + "/images/me.jpg")
        val (activity, entries) = openPhotoSheet()
        assertEquals(3, entries.size)
        assertTrue(entries[2].isShown)

        entries[2].performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }

        // Confirm (the header's right button) saves the profile without its image.
        AppTestHost.settle()
        val header = icons(activity).let { nodes -> nodes.filter { it.boundsInRoot.top == nodes.first().boundsInRoot.top } }
        header.maxByOrNull { it.boundsInRoot.left }!!.config[SemanticsActions.OnClick].action!!.invoke()
        waitUntil { StandInServer.received.any { it.method == "PUT" && it.path.endsWith("v1/members") } }
        val saved = JSONObject(StandInServer.received.last { it.method == "PUT" && it.path.endsWith("v1/members") }.text)
        assertEquals("", saved.optString("profileUrl"))
        waitUntil { destination(activity) == R.id.settingFragment }
    }
}
