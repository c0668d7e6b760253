package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.data.source.ProfileEditRepository
import javax.inject.Inject

class ProfileImageResetUseCase @Inject constructor(
    private val profileEditRepository: ProfileEditRepository
) {
    /**
     * Delegates to the repository's clearProfileImage and reports no result or failure.
     */
    fun resetProfileImage() {
        profileEditRepository.clearProfileImage()
    }
}
