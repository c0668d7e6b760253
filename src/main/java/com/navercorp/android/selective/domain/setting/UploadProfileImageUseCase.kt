/*
 * Uploads a profile image from a path through ProfileEditRepository and maps the outcome into
 * UploadProfileImageResult. Each call runs through executeSafely with a mutex owned by this
 * instance, so uploads on the same instance share one lock. A successful Result carries the
 * updated MemberUpdate, an invalid-domain exception maps to InvalidImageResult, other errors
 * become Error, and executeSafely's error lambda yields UploadProfileImageSuccess.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.utils.executeSafely
import com.navercorp.android.selective.data.source.ProfileEditRepository
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex

class UploadProfileImageUseCase @Inject constructor(
    private val profileEditRepository: ProfileEditRepository
) {

    /**
     * One Mutex per use case instance, handed to executeSafely on every upload.
     */
    private val uploadMutex = Mutex()

    sealed interface UploadProfileImageResult {
        object UploadProfileImageSuccess : UploadProfileImageResult
        object InvalidImageResult : UploadProfileImageResult
        data class Error(val message: String?) : UploadProfileImageResult
        data class Success(
            val member: MemberUpdate
        ) : UploadProfileImageResult
    }

    data class Params(val path: String)

    suspend fun uploadProfileImage(params: Params): UploadProfileImageResult {
        return executeSafely(
            uploadMutex,
            block = {
                val result = profileEditRepository.uploadProfileImage(url = params.path)
                when (result) {
                    is Result.Success -> UploadProfileImageResult.Success(result.data)
                    is Result.Error -> {
                        // Checked before the generic mapping, so an invalid-domain failure is
                        // reported as InvalidImageResult without a message.
                        if (result.exception is ProfileEditRepository.PhotoInfraUploadDomainInValidException) {
                            UploadProfileImageResult.InvalidImageResult
                        } else {
                            UploadProfileImageResult.Error(
                                message = RetrofitErrorUtils.handleError(result.exception).throwable?.message
                            )
                        }
                    }
                }
            },
            error = { UploadProfileImageResult.UploadProfileImageSuccess }
        )
    }

}
