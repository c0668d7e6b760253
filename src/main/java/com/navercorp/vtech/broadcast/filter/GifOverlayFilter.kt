package com.navercorp.vtech.broadcast.filter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.ktlib.toUri
import java.io.File

/**
 * Gif 파일을 그리는 Filter
 *
 * @property gifUri Gif 파일
 */
data class GifOverlayFilter(val gifUri: Uri) : OverlayFilter<GifOverlayFilter.Control> {
    @Deprecated(message = "대신 GifOverlayFilter(Uri) 를 사용하라.", level = DeprecationLevel.WARNING)
    constructor(gifFilePath: String) : this(File(gifFilePath).toUri())

    /**
     * Construction throws IllegalArgumentException if the content is missing, so every instance
     * refers to content that existed when it was built.
     */
    init {
        require(PrismFileManager.exists(gifUri)) { "Content does not exist : $gifUri" }
    }

    /**
     * Throws IllegalStateException for a non-file URI; a lazy initializer that throws is retried
     * on the next access.
     */
    @Deprecated("대신 gifUri 를 사용하라.")
    val gifFilePath by lazy { check(with(PrismFileManager) { gifUri.isFile }) { "Not a file URI" }; gifUri.path!! }

    /**
     * Gif 재생을 제어하기 위한 Interface
     */
    interface IGifPlayer {
        /**
         * 0 밀리초 부터로 Gif 재생을 시작한다.
         */
        fun play()

        /**
         * 일시정지된 Gif 재생을 계속한다.
         */
        fun resume()

        /**
         * GIF 재생을 멈춘다.
         */
        fun stop()

        /**
         * 재생를 멈춘다.
         */
        fun pause()

        /**
         * 특정 위치부터 Gif 재생을 시작한다.
         * @param positionMs Gif 재생을 시작할 위치 밀리초 (ms 단위)
         */
        fun seekTo(positionMs: Long)
    }

    /**
     * Adds the IGifPlayer playback methods to the shared overlay controls.
     */
    interface Control : OverlayFilter.Control, IGifPlayer
}
