/*
 * Lists levels zero to five, each paired with a matching string.
 */
package com.navercorp.android.selective.common.model.member

enum class MemberGrade(val string: String) {
    LEVEL0("LEVEL0"),
    LEVEL1("LEVEL1"),
    LEVEL2("LEVEL2"),
    LEVEL3("LEVEL3"),
    LEVEL4("LEVEL4"),
    LEVEL5("LEVEL5");

    companion object {
        /**
         * Unknown or null values fall back to LEVEL0; for example, "LEVEL9" gives LEVEL0.
         */
        fun getGrade(value: String?): MemberGrade {
            for (grade in values()) {
                if (grade.string == value) return grade
            }
            return LEVEL0
        }
    }
}
