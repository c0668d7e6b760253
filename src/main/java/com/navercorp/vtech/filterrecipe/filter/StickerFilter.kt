/*
 * Builds the sticker effect as a chain of image operations over the input. outputImage starts from
 * a StickerFilterInternal built on the input, then goes through the sticker info's items in list
 * order. Each step takes the previous step's image, so later items are layered on earlier ones.
 * Renderer contexts for each item are looked up by item in maps held by the shared context. When
 * that context reports it is released, the input is returned as is.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

/**
 * StickerInfo 모델을 기반으로 sticker 효과를 그려주는 composite Filter.
 *
 * @property input 입력 이미지.
 * @property context sticker 정보와 각 item 의 renderer context 를 가진 context.
 * @property detectionResult 얼굴 detect 결과
 * @property currentTimeMs sticker animation 경과 시간
 * @property bulgeScale 왜곡 크기 조절.
 */
@Suppress("unused")
class StickerFilter(
    val input: Image,
    val context: StickerFilterContext,
    val detectionResult: FaceDetectionResult?,
    val currentTimeMs: Long,
    val bulgeScale: Float = 0.03f,
) : CompositeFilter {

    /**
     * These getters read the context again on each access instead of caching, so each lookup sees
     * the context's current maps.
     */
    private val faceDistortionContexts get() = context.faceDistortionFilterRendererContexts
    private val faceSkinContexts get() = context.faceSkinFilterContexts
    private val stickerBackgroundContexts get() = context.stickerBackgroundFilterRendererContexts
    private val stickerFace2dContexts get() = context.stickerFace2dFilterRendererContexts
    private val stickerFace3dContext get() = context.stickerFace3dFilterRendererContext
    private val stickerInfo get() = context.info

    override fun outputImage(): Image {
        // A released context skips all item rendering and returns the input unchanged.
        if (context.isReleased()) {
            return input
        }

        // The chain starts from StickerFilterInternal, given the same input, context, detection
        // result and time, and every item below is applied on top of it.
        var lastImage: Image = StickerFilterInternal(
            input = input,
            context = context,
            detectionResult = detectionResult,
            currentTimeMs = currentTimeMs
        )

        // Item order decides stacking: for items [BACKGROUND, FACE], the face sticker is applied
        // to the background step's result.
        for (item in stickerInfo.items) {
            lastImage = when (item.drawType) {
                StickerInfo.ItemInfo.DrawType.FACE -> {
                    // getValue throws if the map has no entry for this item, so the context must
                    // hold a renderer context for each FACE item; the same holds for the
                    // background, skin and distortion lookups below.
                    lastImage.stickerFace2d(
                        rendererContext = stickerFace2dContexts.getValue(key = item),
                        animations = context,
                        detectionResult = detectionResult,
                        currentTimeMs = currentTimeMs,
                    )
                }
                // Among several FACE_3D items, only the one equal to getLastFace3dItemInfo() is
                // drawn and the rest pass the image through.
                StickerInfo.ItemInfo.DrawType.FACE_3D -> {
                    // Only one 3d item can be drawn.
                    if (item == stickerInfo.getLastFace3dItemInfo()) {
                        // The non-null assertion requires the context's single 3D renderer context
                        // to exist whenever that item is reached.
                        lastImage.stickerFace3d(
                            rendererContext = stickerFace3dContext!!,
                            animations = context,
                            detectionResult = detectionResult,
                            currentTimeMs = currentTimeMs,
                        )
                    } else {
                        lastImage
                    }
                }
                StickerInfo.ItemInfo.DrawType.BACKGROUND -> {
                    // A background is applied only when the input's shape matches the item's
                    // orientation: 1080x1920 counts as portrait, while a square 720x720 counts as
                    // landscape because of the >= comparison.
                    when (item.orientation) {
                        StickerInfo.ItemInfo.Orientation.PORTRAIT -> input.width < input.height
                        StickerInfo.ItemInfo.Orientation.LANDSCAPE -> input.width >= input.height
                    }.let { isCaptureAligned ->
                        if (isCaptureAligned) {
                            lastImage.stickerBackground(
                                rendererContext = stickerBackgroundContexts.getValue(key = item),
                                animations = context,
                                detectionResult = detectionResult,
                                currentTimeMs = currentTimeMs,
                            )
                        } else {
                            lastImage
                        }
                    }
                }
                StickerInfo.ItemInfo.DrawType.FACE_SKIN -> {
                    // Skin rendering uses only the detection result, with no animations or time.
                    lastImage.faceSkin(
                        context = faceSkinContexts.getValue(key = item),
                        detectionResult = detectionResult,
                    )
                }
                StickerInfo.ItemInfo.DrawType.FACE_DISTORTION -> {
                    // bulgeScale, 0.03 unless given, is passed on to size the distortion.
                    lastImage.faceDistortion(
                        rendererContext = faceDistortionContexts.getValue(key = item),
                        detectionResult = detectionResult,
                        bulgeScale = bulgeScale,
                    )
                }
                StickerInfo.ItemInfo.DrawType.COLOR -> {
                    // Every color filter type reads only the first resource URI, and first()
                    // throws NoSuchElementException when the list is empty.
                    when (item.colorFilterType) {
                        StickerInfo.ItemInfo.ColorFilterType.LOOKUP -> {
                            lastImage.lookUpColor(
                                colorImageUri = item.resourceFileUris.first(),
                            )
                        }
                        StickerInfo.ItemInfo.ColorFilterType.REMAP -> {
                            lastImage.remapColor(
                                colorImageUri = item.resourceFileUris.first(),
                            )
                        }
                        StickerInfo.ItemInfo.ColorFilterType.TABLE -> {
                            lastImage.tableColor(
                                colorImageUri = item.resourceFileUris.first(),
                            )
                        }
                    }
                }
                // Segmented capture, blur and cartoon items leave the image unchanged here.
                StickerInfo.ItemInfo.DrawType.SEGMENTED_CAPTURE_IMAGE -> {
                    lastImage
                }
                StickerInfo.ItemInfo.DrawType.BLUR, StickerInfo.ItemInfo.DrawType.CARTOON -> {
                    lastImage
                }
                else -> {
                    // Any other draw type fails with IllegalStateException naming the type.
                    error("invalid animates draw type : ${item.drawType}")
                }
            }
        }

        // With an empty item list, this is the StickerFilterInternal image itself.
        return lastImage
    }
}
