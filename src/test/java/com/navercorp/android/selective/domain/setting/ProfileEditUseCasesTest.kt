/*
 * Runs the profile edit use cases over one ProfileEditRepository, with AppTestServer signed in.
 * Member 602 already holds the nickname "taken", and a profile for MEMBER_ID named "seller" is
 * saved in setUp. Each test checks a use case's result, then the members store and the received
 * requests. This shows whether an update reached PUT v1/members and renamed anything. An update to
 * the saved nickname counts as unchanged.
 */
package com.navercorp.android.selective.domain.setting

import android.app.Application
import com.navercorp.android.selective.data.source.ProfileEditRepository
import com.navercorp.android.selective.data.source.remote.ProfileRemoteDataSource
import com.navercorp.android.selective.data.testing.AppTestServer
import com.navercorp.android.selective.data.testing.AppTestServer.await
import com.navercorp.android.selective.nmodel.my.MyProfile
import com.navercorp.android.selective.tools.configuration.ConfigManager
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LiveRoutes
import stubs.server.StandInServer
import java.io.File

/**
 * The profile edit screen (ProfileEditViewModel's use cases over one ProfileEditRepository, as the app binds it to
 * ProfileRemoteDataSource): the profile it opens with, the nickname check, a new photo uploaded, and the update
 * that renames the signed-in channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileEditUseCasesTest {
    private lateinit var repository: ProfileEditRepository

    @Before
    fun setUp() {
        AppTestServer.start()
        AppTestServer.signIn()
        // Member 602 is someone else; its nickname "taken" is what the duplicate check finds.
        StandInServer.store["app:members"] = mutableMapOf<String, Any>("602" to mapOf("memberId" to 602, "nickname" to "taken"))
        repository = ProfileEditRepository(Dispatchers.IO, ProfileRemoteDataSource())
        SaveMyProfileUseCase(repository).saveMyProfile(
            SaveMyProfileUseCase.Params(MyProfile(memberId = AppTestServer.MEMBER_ID, nickname = "seller", profileUrl = "http://photo/old.jpg"))
        )
    }

    @After
    fun tearDown() = AppTestServer.stop()

    /**
     * Runs the update through await and returns its result; the nickname is the only value passed
     * in.
     */
    private fun update(nickname: String) =
        await { UpdateMemberInfoUseCase(repository).updateMemberInfo(UpdateMemberInfoUseCase.UpdateMemberInfoParams(nickname)) }

    @Test
    fun aTakenNicknameBlocksTheUpdateAndAnUnchangedProfileNeedsNone() {
        // The check itself succeeds; the duplicate shows up in the returned code, not as an error.
        val taken = await { CheckProfileValidationUseCase(repository)(CheckProfileValidationUseCase.Params("taken")) }
        assertEquals("DUPLICATED_NICKNAME", (taken as CheckProfileValidationUseCase.ProfileValidationResult.Success).data.code)

        // The update turns that code into InvalidNicknameError, with "nickname: " in front of it.
        assertEquals(UpdateMemberInfoUseCase.UpdateMemberInfoResult.InvalidNicknameError("nickname: DUPLICATED_NICKNAME"), update("taken"))
        // The saved profile already has this nickname, so the update needs no upload.
        assertEquals(UpdateMemberInfoUseCase.UpdateMemberInfoResult.NoNeedUploadError, update("seller"))
        // No member entry for MEMBER_ID was written, and no PUT reached v1/members in either case.
        assertNull((StandInServer.store["app:members"] as Map<*, *>)[AppTestServer.MEMBER_ID.toString()])
        assertTrue(StandInServer.received.none { it.method == "PUT" && it.path.endsWith("v1/members") })
    }

    @Test
    fun withoutASessionTheFailedCheckFallsThroughAndTheFailedUpdateIsReported() {
        // With no token, the nickname check fails; the update goes on anyway and its PUT fails.
        StandInServer.store.remove("live:token")

        assertEquals(UpdateMemberInfoUseCase.UpdateMemberInfoResult.UploadMemberInfoFailError, update("new seller"))

        // The PUT was sent, which shows that the failed check did not stop the update.
        assertTrue(StandInServer.received.any { it.method == "PUT" && it.path.endsWith("v1/members") })
        assertNull((StandInServer.store["app:members"] as Map<*, *>)[AppTestServer.MEMBER_ID.toString()])
        // The broadcaster nickname in ConfigManager is still the one set by signIn.
        assertEquals("seller", ConfigManager.getBroadcasterNickname())
    }

    @Test
    fun aPhotoTheUploaderRefusesIsNotSavedAsTheProfilePicture() {
        // The uploader route is replaced with one that answers 500 and an XML body.
        StandInServer.route("POST", LiveRoutes.UPLOADER) { StandInServer.Response(500, "<error/>", "application/xml") }
        // Writing 64 bytes into the cache dir gives the upload a real file path.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "new.jpg").apply { writeBytes(ByteArray(64) { 7 }) }

        val upload = await { UploadProfileImageUseCase(repository).uploadProfileImage(UploadProfileImageUseCase.Params(photo.path)) }
        // The result's toString is the failure message if this assertion fails.
        assertTrue(upload.toString(), upload is UploadProfileImageUseCase.UploadProfileImageResult.Error)
        val saved = update("seller")
        // After the refused upload, even the unchanged nickname gives UpdateMemberInfoError
        // instead of NoNeedUploadError.
        assertTrue(saved.toString(), saved is UpdateMemberInfoUseCase.UpdateMemberInfoResult.UpdateMemberInfoError)

        assertNull((StandInServer.store["app:members"] as Map<*, *>)[AppTestServer.MEMBER_ID.toString()])
        // No entry was written and no PUT was sent, so the refused photo never became the profile
        // picture.
        assertTrue(StandInServer.received.none { it.method == "PUT" && it.path.endsWith("v1/members") })
    }
}
