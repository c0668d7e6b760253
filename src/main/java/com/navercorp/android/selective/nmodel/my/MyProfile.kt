package com.navercorp.android.selective.nmodel.my

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The member's channel profile as the member API answers it; the profile edit screen takes it as
 * its navigation argument. Every field has a default, so MyProfile() is an empty profile.
 */
@Parcelize
data class MyProfile(
    val memberId: Long = 0,
    val backgroundImageUrl: String? = null,
    val backgroundSkin: String? = null,
    val description: String? = null,
    val nameDescription: String = "",
    val profileUrl: String = "",
    val profileVid: String? = null,
    val urlDescription: String? = null,
    val nickname: String = "",
) : Parcelable
