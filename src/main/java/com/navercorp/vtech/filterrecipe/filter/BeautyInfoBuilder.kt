/*
 * Assembles a BeautyInfo through a DSL in which each section block configures a fresh sub-builder.
 * Distortion and color filter sections are built as soon as their block runs. The skin-smooth
 * builder is stored and only built inside build, and face skin entries accumulate across calls.
 * build requires at least one of distortion, skin smooth or face skin, plus zoomScale of at least
 * 1, before constructing the model.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import java.io.IOException

/**
 * To define a BeautyInfo
 *
 * At least one of distortion, skin smooth or face skin info must be defined, otherwise [build] throws
 *
 * ```
 * beautyInfo(::SkinSmoothV1InfoBuilder) {
 *     name = "Test"
 *
 *     // IllegalArgumentException
 * }
 * ```
 *
 * Multiple FaceSkinInfo aspect's can be defined like belows
 * ```
 * beautyInfo(skinSmoothInfoBuilderProvider = ::SkinSmoothV2InfoBuilder) {
 *     name = "Test"
 *     version = BeautyInfo.Version.V2
 *
 *     skinSmoothInfo {
 *         // ...
 *     }
 *
 *     faceSkinInfos {
 *         // ...
 *     }
 * }
 * ```
 *
 */
@BeautyInfoDsl
class BeautyInfoBuilder<SSIB : SkinSmoothInfoBuilder<*>>(
    private val skinSmoothInfoBuilderProvider: () -> SSIB
) {
    var version: BeautyInfo.Version = BeautyInfo.Version.V1
    var name = ""
    var author = ""
    var modifiedDate: Double = 0.0
    private var distortionInfo: BeautyInfo.BeautyDistortionInfo? = null
    private var skinSmoothInfoBuilder: SSIB? = null
    private val faceSkinInfoList = mutableListOf<BeautyInfo.FaceSkinInfo>()
    private var colorFilterInfo: BeautyInfo.ColorFilterInfo? = null
    var zoomScale: Float = 1.0f

    /**
     * The provider is called on each use, so a later call replaces the earlier skin-smooth builder
     * instead of merging into it.
     */
    fun skinSmoothInfo(block: SSIB.() -> Unit) {
        skinSmoothInfoBuilder = skinSmoothInfoBuilderProvider().apply(block)
    }

    fun distortionInfo(block: BeautyDistortionInfoBuilder.() -> Unit) {
        distortionInfo = BeautyDistortionInfoBuilder().apply(block).build()
    }

    /**
     * Appends, so calling this twice yields the entries of both blocks in call order.
     */
    fun faceSkinInfos(block: FACE_SKIN_INFOS.() -> Unit) {
        faceSkinInfoList.addAll(FACE_SKIN_INFOS().apply(block))
    }

    @Throws(IOException::class)
    fun colorFilterInfo(dir: Uri, block: ColorFilterInfoBuilder.() -> Unit) {
        colorFilterInfo = ColorFilterInfoBuilder(dir).apply(block).build()
    }

    fun build(): BeautyInfo {
        // A color filter alone does not count, so a builder with only colorFilterInfo set throws
        // IllegalArgumentException here.
        require(distortionInfo != null || skinSmoothInfoBuilder != null || faceSkinInfoList.isNotEmpty()) {
            "BeautyInfo MUST include at least one item"
        }

        require(zoomScale >= 1.0f) { "If zoomScale is defined, it must be greater than or equal to 1" }

        return BeautyInfo(
            version = version,
            name = name,
            author = author,
            modifiedDate = modifiedDate,
            distortionInfo = distortionInfo,
            skinSmoothInfo = skinSmoothInfoBuilder?.build(),
            faceSkinInfoList = faceSkinInfoList,
            colorFilterInfo = colorFilterInfo,
            zoomScale = zoomScale
        )
    }
}
