/*
 * Describes a film-look effect as nine resources: one lookup table plus, separately for portrait
 * and landscape, light, grain and dust blend images and a vignette. Construction by resources or
 * by file paths ends in the same init block, which checks each resource's exists() in order and
 * throws IllegalArgumentException naming the first missing one. As a data class, equality and
 * copy() follow these nine fields, and copy() reruns the checks.
 */
package com.navercorp.vtech.broadcast.filter

import java.io.IOException

data class VfxFilmFilter @Throws(IOException::class) constructor(
    val lutResource: VfxResource,
    val portraitLightBlendResource: VfxResource,
    val portraitGrainBlendResource: VfxResource,
    val portraitDustBlendResource: VfxResource,
    val portraitVignetteResource: VfxResource,
    val landscapeLightBlendResource: VfxResource,
    val landscapeGrainBlendResource: VfxResource,
    val landscapeDustBlendResource: VfxResource,
    val landscapeVignetteBlendResource: VfxResource
): VfxFilter<VfxFilmFilter.Control> {

    /**
     * Arguments map one-to-one, in the same order, to the primary constructor's parameters, each
     * wrapped in a FileVfxResource, so swapping two paths still passes validation.
     */
    @Throws(IOException::class)
    constructor(
        lutFilePath: String,
        portraitLightBlendFilePath: String,
        portraitGrainBlendFilePath: String,
        portraitDustBlendFilePath: String,
        portraitVignetteFilePath: String,
        landscapeLightBlendFilePath: String,
        landscapeGrainBlendFilePath: String,
        landscapeDustBlendFilePath: String,
        landscapeVignetteBlendFilePath: String
    ) : this(
        FileVfxResource(lutFilePath),
        FileVfxResource(portraitLightBlendFilePath),
        FileVfxResource(portraitGrainBlendFilePath),
        FileVfxResource(portraitDustBlendFilePath),
        FileVfxResource(portraitVignetteFilePath),
        FileVfxResource(landscapeLightBlendFilePath),
        FileVfxResource(landscapeGrainBlendFilePath),
        FileVfxResource(landscapeDustBlendFilePath),
        FileVfxResource(landscapeVignetteBlendFilePath)
    )

    interface Control: VfxFilter.Control

    /**
     * Checks stop at the first failure, so later resources are not queried once one is missing.
     */
    init {
        require(lutResource.exists()) { "Resource does not exist : $lutResource" }
        require(portraitLightBlendResource.exists()) { "Resource does not exist : $portraitLightBlendResource" }
        require(portraitGrainBlendResource.exists()) { "Resource does not exist : $portraitGrainBlendResource" }
        require(portraitDustBlendResource.exists()) { "Resource does not exist : $portraitDustBlendResource" }
        require(portraitVignetteResource.exists()) { "Resource does not exist : $portraitVignetteResource" }
        require(landscapeLightBlendResource.exists()) { "Resource does not exist : $landscapeLightBlendResource" }
        require(landscapeGrainBlendResource.exists()) { "Resource does not exist : $landscapeGrainBlendResource" }
        require(landscapeDustBlendResource.exists()) { "Resource does not exist : $landscapeDustBlendResource" }
        require(landscapeVignetteBlendResource.exists()) { "Resource does not exist : $landscapeVignetteBlendResource" }
    }
}
