package com.navercorp.android.selective.ui.setting.profileedit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.bridge.BridgeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.io.File

/** Profile edit from settings: a picture from the gallery is cropped and uploaded, a new nickname checked, both saved. */
class ProfileEditFragmentTest : AppShellTest() {
    @Before
    fun setUp() {
        signIn("seller71")
        channel("nickname" to "Mia Shop")
        // The image and storage permissions are granted up front, so permission checks on the
        // gallery path pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /** A picture in the phone's gallery. */
    private fun galleryPicture(): Uri {
        // Writes a 600×600 solid-colour PNG at quality 100 into the cache dir and returns its file
        // Uri as the picker's answer.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "gallery.png")
        val bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 60, 60)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun aCroppedPictureIsUploadedAndTheProfileSaved() {
        val activity = AppTestHost.startAtHome()
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
        clickText(activity, activity.getString(R.string.settings_profile_edit))
        waitUntil { destination(activity) == R.id.fragmentProfileEdit }
        val viewModel = AppTestHost.viewModel<ProfileEditViewModel>(activity)

        // The picture sheet's gallery row: the picker opens, and its answer is a picture of the gallery.
        viewModel.showGallery()
        val picker = AppTestHost.nextStartedForResult(activity, Intent.ACTION_PICK)
        // The result goes back to the picker's own request intent with RESULT_OK, the way a real
        // gallery app would return a chosen image.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(galleryPicture()))
        waitUntil { destination(activity) == R.id.fragmentProfileThumbnailCrop }
        // A longer settle gives the crop screen time to load and lay out the bitmap before the
        // screenshot.
        AppTestHost.settle(1000)
        AppTestHost.saveScreen(activity, "12-profile-crop")

        // The crop screen's confirm button (top end): the cropped picture goes back to the edit screen and is uploaded.
        val crop = AppTestHost.current(activity)!!.requireView() as ViewGroup
        // The confirm button is found by child position 2 in the crop screen's root layout. Any
        // reordering of that layout would make this click a different view.
        crop.getChildAt(2).performClick()
        waitUntil { destination(activity) == R.id.fragmentProfileEdit }
        waitUntil { StandInServer.received.any { it.method == "POST" && it.path.startsWith("/uploader/") } }

        // A new nickname is checked with the server, then saving sends both.
        viewModel.updateChannelName("Mia New Shop")
        // Saving is only requested after the nickname check has reached the server.
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/members/is-valid-for-update") } }
        AppTestHost.settle()
        viewModel.requestProfileUpdate()
        waitUntil { StandInServer.received.any { it.method == "PUT" && it.path.endsWith("v1/members") } }
        waitUntil { destination(activity) == R.id.settingFragment }
        @Suppress("UNCHECKED_CAST")
        val member = (StandInServer.store["app:members"] as Map<String, Map<String, Any?>>)["501"]!!
        assertEquals("Mia New Shop", member["nickname"])
        // On failure, the whole member map is printed as the message, to show what was stored
        // instead.
        assertTrue(member.toString(), member["profileUrl"].toString().contains("/images/"))
    }
}
