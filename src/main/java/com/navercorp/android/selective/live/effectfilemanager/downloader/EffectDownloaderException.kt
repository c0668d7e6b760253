/*
 * Carries a downloader failure. errorCode names the failing step with one of the constants below,
 * and extraCode holds an extra number such as the HTTP status, or -1 when there is none.
 */
package com.navercorp.android.selective.live.effectfilemanager.downloader

/**
 * Exception of [EffectDownloader].
 */
public class EffectDownloaderException(
    public val errorCode: Int = -1,
    public val extraCode: Int = -1,
    errorMessage: String? = null
) : Exception(errorMessage) {

    public companion object {
        public const val DOWNLOAD_FAIL: Int = 1
        public const val FILE_WRITING_FAIL: Int = 2
        public const val CHECKSUM_FAIL: Int = 3
        public const val WRONG_CHECKSUM: Int = 4
        public const val EMPTY_BODY: Int = 5
    }
}
