/*
 * Asks the system media scanner to index one file: creating the object connects, the connected
 * callback scans its path with no MIME type, and completion disconnects.
 */
package com.navercorp.android.selective.common.tools

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

class SingleMediaScanner constructor(context: Context?, private val mFile: File) : MediaScannerConnection.MediaScannerConnectionClient{
    private val mediaScannerConnection: MediaScannerConnection = MediaScannerConnection(context, this)
    init {
        mediaScannerConnection.connect()
    }
    override fun onMediaScannerConnected() {
        mediaScannerConnection.scanFile(mFile.absolutePath, null)
    }
    /**
     * Disconnects after the single scan so the connection is not left open.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {
        mediaScannerConnection.disconnect()
    }
}
