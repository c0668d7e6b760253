/*
 * Holds a member's identity and profile data in mutable properties with empty-string defaults.
 * Each nullable string property still accepts null, but its getter returns an empty string
 * instead, so readers never get null back.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

class Member {
    /**
     * -1 marks an id that has not been set.
     */
    var id: Long = -1L
    var idNo: String = ""
    var nickname: String = ""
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
}
