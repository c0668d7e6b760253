/*
 * Holds a member's profile as mutable fields; each nullable text field reads back as an empty
 * string when set to null, so these getters never return null.
 */
package com.navercorp.android.selective.common.model.member

class Member {
    /**
     * Starts at -1 until assigned.
     */
    var id: Long = -1L
    var idNo: String = ""
    var nickname: String = ""
    var nameDescription: String? = ""
        get() = field ?: ""
    var profileUrl: String? = ""
        get() = field ?: ""
    var profileVid: String? = ""
        get() = field ?: ""
    var description: String? = ""
        get() = field ?: ""
    var status: String? = ""
        get() = field ?: ""
    var grade: String? = ""
        get() = field ?: ""
    var subGrade: String? = ""
        get() = field ?: ""
    var createdAt: String? = ""
        get() = field ?: ""
    var backgroundSkin: String? = ""
        get() = field ?: ""
    var backgroundImageUrl: String? = ""
        get() = field ?: ""
    var urlDescription: String? = ""
        get() = field ?: ""
    var gender: String? = ""
        get() = field ?: ""
    var serviceGender: String? = ""
        get() = field ?: ""
    /**
     * Reads as false when null, so a missing value counts as no write authority.
     */
    var hasWriteAuthority: Boolean? = false
        get() = field ?: false
}
