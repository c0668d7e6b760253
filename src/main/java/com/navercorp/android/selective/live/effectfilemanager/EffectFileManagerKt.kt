/*
 * Treats a file as a zip archive when its name ends in ".zip", in any letter case.
 */
@file:JvmName("EffectFileManagerKt")

package com.navercorp.android.selective.live.effectfilemanager

import java.io.File

internal fun File.isZipFile(): Boolean = name.endsWith(".zip", ignoreCase = true)
