/*
 * Converts a File to an Android file-scheme Uri via Uri.fromFile.
 */
package com.navercorp.vtech.ktlib

import android.net.Uri
import java.io.File

fun File.toUri(): Uri {
    return Uri.fromFile(this)
}
