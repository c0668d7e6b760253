/*
 * Holds extra user fields that Gson reads from JSON; each property is bound to the key in its
 * SerializedName. Every field is a nullable String, even flags such as adult and junior, so a
 * missing key leaves null.
 */
package com.navercorp.nid.login.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson fills by reflection.
 */
@Keep
data class AdditionalUserInfo(
    // 네이버 id 값
    @SerializedName("id")
    val id: String?,
    @SerializedName("id_no")
    val idNo: String?,
    @SerializedName("id_type")
    val idType: String?,
    @SerializedName("junior")
    val junior: String?,
    @SerializedName("nbpterms")
    val nbpterms: String?,
    @SerializedName("private_sign")
    val privateSign: String?,
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("adult")
    val adult: String?,

    // 내 아이디
    @SerializedName("confidential_id")
    val confidentialId: String?,
    // 성명
    @SerializedName("realname")
    val realname: String?,
    @SerializedName("isgroup")
    val isgroup: String?,
    // 미투데이 ID
    @SerializedName("me2day")
    val me2day: String?
)
