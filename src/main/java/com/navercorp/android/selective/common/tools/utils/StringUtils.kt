/*
 * Formats a nullable Int through the commonNumberFormat extension.
 */
package com.navercorp.android.selective.common.tools.utils

import com.navercorp.android.selective.common.tools.extension.commonNumberFormat

object StringUtils {

    @JvmStatic
    fun getCommonNumberFormat(value: Int?): String {
        // A null value gives an empty string.
        return value?.commonNumberFormat ?: ""
    }
}
