/*
 * Holds a draft MemberUpdate of the broadcaster's profile and sends edits of it to the server.
 * updateFromProfile seeds the draft, and clearProfileImage and uploadProfileImage change its image
 * fields. updateProfileInfo checks the nickname, uploads any pending image, sends the draft
 * through ProfileEditDataSource and then refreshes the live configuration. Network work runs on
 * the injected IO dispatcher, and failures surface as the nested exception types.
 */
package com.navercorp.android.selective.data.source

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.isSucceeded
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.di.IoDispatcher
import com.navercorp.android.selective.common.model.photoupload.PhotoUploadResponse
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.isNotHttpProtocol
import com.navercorp.android.selective.common.tools.extension.isNotNullOrNotEmpty
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import com.navercorp.android.selective.nmodel.my.MemberValidationCheckResult
import com.navercorp.android.selective.nmodel.my.MyProfile
import com.navercorp.android.selective.tools.configuration.ConfigManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class ProfileEditRepository @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val dataSource: ProfileEditDataSource,
) {
    companion object {
        private const val TAG = "ProfileEditRepository"
    }

    /**
     * Shared draft, replaced by copies and never changed in place; reading it before
     * updateFromProfile throws UninitializedPropertyAccessException.
     */
    private lateinit var member: MemberUpdate

    /**
     * Blanks both image fields, so the saved profile has no picture unless a new one is uploaded
     * afterwards.
     */
    fun clearProfileImage() {
        member = member.copy(
            profileUrl = "",
            profileVid = "",
        )
    }

    fun getMember(): MemberUpdate {
        return member
    }

    /**
     * Seeds the draft: null optional fields become empty strings, and originProfileUrl and
     * originChannelName keep the starting image and nickname.
     */
    fun updateFromProfile(myProfile: MyProfile) {
        member = MemberUpdate(
            memberId = myProfile.memberId,
            backgroundImageUrl = myProfile.backgroundImageUrl ?: "",
            backgroundSkin = myProfile.backgroundSkin ?: "",
            description = myProfile.description ?: "",
            nameDescription = myProfile.nameDescription,
            profileUrl = myProfile.profileUrl,
            profileVid = myProfile.profileVid ?: "",
            urlDescription = myProfile.urlDescription ?: "",
            nickname = myProfile.nickname,
            originProfileUrl = myProfile.profileUrl,
            originChannelName = myProfile.nickname,
        )
    }

    /**
     * Checks run in order (nickname, then whether anything changed, then the delivery domain)
     * before any upload or update request is sent.
     */
    suspend fun updateProfileInfo(nickname: String): Result<Unit> = withContext(ioDispatcher) {
        suspendRunCatching {
            // Also writes the nickname into member as a side effect.
            val validationResult = checkProfileValidation(nickname)
            if (validationResult.isSucceeded()) {
                with(validationResult as Result.Success<MemberValidationCheckResult>) {
                    // A check that returns a code other than "SUCCESS" stops the save and carries
                    // the server's message.
                    if (data.code != "SUCCESS") {
                        throw InvalidNicknameException(message = data.message)
                    }
                }
            }

            if (!member.isProfileChanged()) {
                throw NoNeedUploadException()
            }

            // With a usable delivery domain, the draft takes the broadcaster id and any pending
            // local image is uploaded first, so the update request sends the hosted url.
            if (!ConfigManager.isDeliveryDomainInvalid()) {
                member = member.copy(memberId = ConfigManager.getBroadcasterId())
                if (isValidUrl(member.profileUrl)) {
                    requestImageUpload(member.profileUrl)
                }
            } else {
                // Configuration is requested again before failing, so a later attempt may find a
                // valid domain.
                ConfigManager.requestLiveConfiguration().request().await()
                throw PhotoInfraDeliveryDomainInValidException()
            }

            requestProfileAndConfiguration()
        }
    }

    /**
     * Both extension checks must pass, so the empty profileUrl left by clearProfileImage skips the
     * upload.
     */
    private fun isValidUrl(url: String): Boolean {
        return url.isNotNullOrNotEmpty() && url.isNotHttpProtocol()
    }

    private suspend fun requestImageUpload(url: String) = withContext(ioDispatcher) {
        val uploadResult: kotlin.Result<PhotoUploadResponse> =
            LiveSdkManager.requestImageUpload(url)
        // A failed upload throws UploadImageFailException, and no delivery-domain url is stored.
        val result = uploadResult.getOrNull() ?: throw UploadImageFailException()

        // The stored url is the delivery domain followed by the returned path; for example, domain
        // "cdn/" and path "a.jpg" give "cdn/a.jpg".
        member = member.copy(
            profileUrl = ConfigManager.getImageDeliveryDomain() + result.url
        )

        member
    }

    private suspend fun requestProfileAndConfiguration() {
        // On error it logs and throws UploadMemberInfoFailException with the API message; on
        // success it refreshes the live configuration so that it matches the saved profile.
        when (val response = requestMemberProfileUpdate()) {
            is Result.Error -> {
                Logger.eWithNelo(
                    TAG,
                    "requestProfileAndConfiguration() ==> API error: ${response.exception.message}"
                )

                throw UploadMemberInfoFailException(message = response.exception.message.toString())
            }

            is Result.Success -> {
                ConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH).request().await()
            }

        }
    }

    /**
     * Public, so a nickname can be checked before saving; the server's answer is returned as it
     * comes.
     */
    suspend fun checkProfileValidation(nickname: String): Result<MemberValidationCheckResult> = withContext(ioDispatcher) {
        suspendRunCatching {
            member = member.copy(nickname = nickname)

            dataSource.getMemberValidationCheck(
                ConfigManager.getBroadcasterId(),
                nickname
            ).await()
        }
    }

    private suspend fun requestMemberProfileUpdate(): Result<MyProfile> = withContext(ioDispatcher) {
        suspendRunCatching {
            dataSource.updateProfile(member).await()
        }
    }

    /**
     * Puts the chosen url in the draft and clears profileVid before uploading, so the draft keeps
     * the local url even if the upload fails.
     */
    suspend fun uploadProfileImage(url: String): Result<MemberUpdate> = withContext(ioDispatcher) {
        suspendRunCatching {
            member = member.copy(
                profileUrl = url,
                profileVid = "",
            )

            // Uploads only when the uploader domain is valid; otherwise configuration is requested
            // again and PhotoInfraUploadDomainInValidException ends the call.
            if (!ConfigManager.isUploaderDomainInvalid()) {
                requestImageUpload(url)
            } else {
                ConfigManager.requestLiveConfiguration().request().await()
                throw PhotoInfraUploadDomainInValidException()
            }
        }
    }

    class UploadImageFailException: RuntimeException()

    class UploadMemberInfoFailException(
        override val message: String
    ): RuntimeException()

    class PhotoInfraDeliveryDomainInValidException : RuntimeException()

    class PhotoInfraUploadDomainInValidException : RuntimeException()

    class InvalidNicknameException(
        override val message: String
    ) : RuntimeException()

    /**
     * Thrown when the draft has no changes, stopping updateProfileInfo before any upload or
     * update.
     */
    class NoNeedUploadException : RuntimeException()
}
