/*
 * Answers, for a context and package name, whether it is available.
 */
package com.naver.prismplayer.utils

import android.content.Context

interface AppChecker {
    fun isAvailable(context: Context, packageName: String): Boolean

    val name: String
}
