package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import java.io.IOException

import kotlin.reflect.KFunction

private val IMAGE_FILE_EXTS = setOf("png", "jpg", "jpeg", "tex")

internal fun List<Uri>.imageUris() = this.asSequence().filter { uri ->
    val path = uri.lastPathSegment ?: ""

    // Dot-prefixed names are skipped, and extensions are matched case-sensitively, so "a.PNG" is
    // excluded.
    !path.startsWith('.') && path.substringAfterLast('.') in IMAGE_FILE_EXTS
}.sorted().toList()

@Throws(IOException::class)
fun loadBeautyInfo(jsonUri: Uri): BeautyInfo = BeautyInfoParser.parse(jsonUri)

internal fun Uri.parent(): Uri = buildUpon().path("").run {
    pathSegments.asSequence().take(pathSegments.size - 1).forEach { appendPath(it) }

    build()
}


fun <SSIB : SkinSmoothInfoBuilder<*>> beautyInfo(
    skinSmoothInfoBuilderProvider: () -> SSIB,
    block: BeautyInfoBuilder<SSIB>.() -> Unit
): BeautyInfo = BeautyInfoBuilder(skinSmoothInfoBuilderProvider).apply(block).build()


fun BeautyInfo.Version.skinSmoothInfoBuilderProvider(): KFunction<SkinSmoothInfoBuilder<BeautyInfo.SkinSmoothInfo>> =
    when (this) {
        BeautyInfo.Version.V1 -> ::SkinSmoothV1InfoBuilder
        BeautyInfo.Version.V2 -> ::SkinSmoothV2InfoBuilder
    }

/**
 * e.g. convert "eyeLaugh" to "EYE_LAUGH"
 */
private fun camelToUpperSnake(str: String) =
    str.replace("[A-Z]".toRegex()) { "_${it.value}" }.uppercase()

/* parser */
internal fun String.toType() = BeautyInfo.BeautyDistortionInfo.Type.valueOf(uppercase())

/**
 * Names go through camelToUpperSnake; an unknown name throws IllegalArgumentException from
 * valueOf.
 */
internal fun String.toCenter() = BeautyInfo.BeautyDistortionInfo.Center.valueOf(camelToUpperSnake(this))

internal fun String.toBlendMode() = BeautyInfo.FaceSkinInfo.BlendMode.valueOf(uppercase())

internal fun String.toDiameterType() = BeautyInfo.BeautyDistortionInfo.DiameterType.valueOf(camelToUpperSnake(this))

internal fun String.toBoundaryCondition() = BeautyInfo.SkinSmoothV2Info.BoundaryCondition.valueOf(uppercase())
