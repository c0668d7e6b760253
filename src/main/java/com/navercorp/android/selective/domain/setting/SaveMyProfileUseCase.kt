/*
 * Saves an edited MyProfile through ProfileEditRepository in one synchronous call and reports the
 * outcome as a SaveMyProfileResult.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.data.source.ProfileEditRepository
import com.navercorp.android.selective.nmodel.my.MyProfile
import javax.inject.Inject

class SaveMyProfileUseCase @Inject constructor(
    private val profileEditRepository: ProfileEditRepository
) {

    sealed interface SaveMyProfileResult {
        object SaveMyProfileSuccess : SaveMyProfileResult
    }

    data class Params(val myProfile: MyProfile)

    fun saveMyProfile(params: Params): SaveMyProfileResult {
        /**
         * The let discards whatever updateFromProfile returns, so success is the only result
         * reported; anything it throws propagates to the caller.
         */
        return profileEditRepository.updateFromProfile(myProfile = params.myProfile)
            .let { SaveMyProfileResult.SaveMyProfileSuccess }
    }
}
