/*
 * Holds the images and play duration for a radio-style music playback effect, and checks them when
 * an instance is built. The deprecated constructor turns file paths into URIs, and the deprecated
 * path properties turn those URIs back into paths only when first read.
 */
package com.navercorp.vtech.broadcast.filter

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.ktlib.toUri
import java.io.File

/**
 * 인터넷 라디오를 들을 때처럼 음악재생 효과를 보여주는 Filter
 *
 * @property playDurationMs 재생시간(밀리초)
 * @property portraitBitmapUris 세로로 촬영할 때 사용할 이미지
 * @property landscapeBitmapUris 가로로 촬영할 때 사용할 이미지
 */
data class RadioFilter(
    val portraitBitmapUris: List<Uri>,
    val landscapeBitmapUris: List<Uri>,
    val playDurationMs: Long
) : Filter<RadioFilter.Control> {
    @Deprecated(
        message = "대신 RadioFilter(List<Uri>, List<Uri>, Long) 을 사용하라.",
        level = DeprecationLevel.WARNING
    )
    /**
     * The duration comes first here but last in the primary constructor, so callers moving over
     * must reorder their arguments.
     */
    constructor(
        playDurationMs: Long,
        portraitBitmapPaths: List<String>,
        landscapeBitmapPaths: List<String>
    ) : this(
        portraitBitmapPaths.map { File(it).toUri() },
        landscapeBitmapPaths.map { File(it).toUri() },
        playDurationMs
    )

    /**
     * Checks run top to bottom, so a duration of 0 is reported before an empty list or a missing
     * file, each as IllegalArgumentException.
     */
    init {
        require(playDurationMs > 0) { "Invalid playDuration (ms) : $playDurationMs" }
        require(portraitBitmapUris.isNotEmpty()) { "portrait resource is empty" }
        require(landscapeBitmapUris.isNotEmpty()) { "landscape resource is empty" }
        // Fails when any URI in the list does not exist according to PrismFileManager.
        require(!portraitBitmapUris.any { !PrismFileManager.exists(it) }) { "Content does not exist: portrait resource" }
        require(!landscapeBitmapUris.any { !PrismFileManager.exists(it) }) { "Content does not exist: landscape resource" }
    }

    /**
     * On first read, throws IllegalStateException at the first URI that PrismFileManager does not
     * treat as a file.
     */
    @Deprecated("대신 portraitBitmapUris 를 사용하라.")
    val portraitBitmapPaths by lazy { portraitBitmapUris.map { check(with(PrismFileManager) { it.isFile }) { "Not a file URI" }; it.path!! } }

    @Deprecated("대신 landscapeBitmapUris 를 사용하라.")
    val landscapeBitmapPaths by lazy { landscapeBitmapUris.map { check(with(PrismFileManager) { it.isFile }) { "Not a file URI" }; it.path!! } }

    interface Control : Filter.Control
}
