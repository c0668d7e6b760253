/*
 * Holds the settings for recording to a file: the destination Uri, free-space thresholds, duration
 * and size limits, a multi-encoding flag and an optional status listener. The init block rejects
 * any Uri that PrismFileManager does not report as seekable. The deprecated constructor and
 * Builder.build() both delegate to the primary constructor, so they go through the same check. The
 * deprecated getters derive a directory and a file name back from the Uri's path.
 */
package com.navercorp.vtech.broadcast.record

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.ktlib.toUri
import java.io.File

data class FileConfig(
    val uri: Uri,
    val minStartFreeSpace: Long,
    val minFreeSpace: Long,
    val maxDuration: Long,
    val maxFileSize: Long,
    val enableMultiEncoding: Boolean,
    val listener: FileRecordingStatusListener?,
) {
    init {
        // require throws IllegalArgumentException, so a FileConfig can only be created with a Uri
        // that passes this check.
        require(with(PrismFileManager) { uri.isSeekable(false) }) { "uri should be seekable" }
    }

    interface FileRecordingStatusListener {
        fun onStarted()
        fun onClosed(notEnoughStorage: Boolean)
    }

    @Deprecated(message = "대신 FileConfig(Uri, Long, Long, Long, Long, Boolean, FileRecordingStatusListener?) 를 사용하라.")
    constructor(
        dir : String,
        filename : String,
        minStartFreeSpace: Long,
        minFreeSpace: Long,
        maxDuration: Long,
        maxFileSize: Long,
        enableMultiEncoding: Boolean,
        listener : FileRecordingStatusListener?,
    ) : this(
        uri = File(dir, filename).toUri(),
        minStartFreeSpace = minStartFreeSpace,
        minFreeSpace = minFreeSpace,
        maxDuration = maxDuration,
        maxFileSize = maxFileSize,
        enableMultiEncoding = enableMultiEncoding,
        listener = listener,
    )

    class Builder {
        private var uri : Uri? = null
        private var minStartFreeSpace = 0L
        private var minFreeSpace = 0L
        // The limits start at Long.MAX_VALUE and the free-space thresholds at 0 when their setters
        // are not called.
        private var maxDuration = Long.MAX_VALUE
        private var maxFileSize = Long.MAX_VALUE
        private var enableMultiEncoding : Boolean = false
        private var listener : FileRecordingStatusListener? = null

        // for backward-compatibility, internal use only
        private var dir : String? = null
        private var filename : String? = null

        fun setUri(uri: Uri): Builder {
            this.uri = uri
            return this
        }

        @Deprecated(message = "대신 setUri(Uri) 를 사용하라.")
        fun setDir(dir: String): Builder {
            this.dir = dir
            return this
        }

        @Deprecated(message = "대신 setUri(Uri) 를 사용하라.")
        fun setFilename(filename: String): Builder {
            this.filename = filename
            return this
        }

        fun setMinStartFreeSpace(minStartFreeSpace: Long): Builder {
            this.minStartFreeSpace = minStartFreeSpace
            return this
        }

        fun setMinFreeSpace(minFreeSpace: Long): Builder {
            this.minFreeSpace = minFreeSpace
            return this
        }

        fun setMaxDuration(maxDuration: Long): Builder {
            this.maxDuration = maxDuration
            return this
        }

        fun setMaxFileSize(maxFileSize: Long): Builder {
            this.maxFileSize = maxFileSize
            return this
        }

        fun setEnableMultiEncoding(enableMultiEncoding: Boolean): Builder {
            this.enableMultiEncoding = enableMultiEncoding
            return this
        }

        // The parameter is non-null, so once a listener is set, this Builder cannot clear it
        // again.
        fun setListener(listener: FileRecordingStatusListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): FileConfig {
            // A Uri given to setUri wins, and any dir or filename is then ignored. Otherwise both
            // must be set, or check throws IllegalStateException. For example, dir "/a" and
            // filename "b.mp4" build the Uri from File("/a", "b.mp4").
            val uri = this.uri ?: run {
                check(dir != null) { "dir is not set" }
                check(filename != null) { "filename is not set" }
                File(dir!!, filename!!).toUri()
            }
            return FileConfig(
                uri,
                minStartFreeSpace,
                minFreeSpace,
                maxDuration,
                maxFileSize,
                enableMultiEncoding,
                listener,
            )
        }
    }

    @Deprecated(message = "File 경로 대신 URI를 사용하라.")
    fun getDir(): String {
        // This takes the text before the last slash: the path "/a/b.mp4" gives "/a". A path with
        // no slash is returned whole. A Uri with a null path throws NullPointerException.
        return uri.path!!.substringBeforeLast("/")
    }

    @Deprecated(message = "File 경로 대신 URI를 사용하라.")
    fun getFilename(): String {
        // For the path "/a/b.mp4" this returns "b.mp4". A null last segment throws
        // NullPointerException.
        return uri.lastPathSegment!!
    }
}
