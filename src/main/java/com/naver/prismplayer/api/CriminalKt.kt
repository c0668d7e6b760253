/*
 * Filters deny-list entries by category and uses PackageManager to find which of them are
 * installed on the device.
 */
package com.naver.prismplayer.api

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

fun Iterable<Criminal>.filterBy(vararg sins: String): List<Criminal> {
    return filterTo(ArrayList(), {
        sins.contains(it.sin)
    })
}

/**
 * An entry matches when its version equals the installed one, or when it is the -1 wildcard, in
 * which case the copy returned carries the installed version; packages that are not found are
 * skipped.
 */
fun Context.getInstalledCriminals(criminals: Iterable<Criminal>): List<Criminal> {
    return criminals.fold(ArrayList()) { acc, criminal ->
        try {
            packageManager.getPackageInfo(criminal.packageName, 0)?.let {
                val packageVersionLong = PackageInfoCompat.getLongVersionCode(it)
                if (criminal.longVersionCode == packageVersionLong) {
                    acc.add(criminal)
                } else if (criminal.longVersionCode == VERSION_WILDCARD) {
                    acc.add(criminal.copy(longVersionCode = packageVersionLong))
                }
            }
        } catch (packageNameNotFound: PackageManager.NameNotFoundException) {
        }
        acc
    }
}

private const val VERSION_WILDCARD = -1L
