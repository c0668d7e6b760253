/*
 * Builds the beauty effect chain and the helpers for the face-distortion mesh warp. BeautyFilter
 * feeds its image through these steps in order: a base pass, optional skin smoothing, face-skin
 * layers, distortion and a colour lookup. Each step takes the previous step's output. For the
 * distortion, uniformItems turns each face's landmarks and the recipe items into per-item shader
 * parameters. vertexShader sizes the shader's item array, and makeMeshVertices with segment builds
 * the grid of triangles. The vertex shader moves each vertex's texture coordinate while leaving
 * its position unchanged, so the image is resampled in a warped way.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.layerGroup
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.facedetection.Landmark
import com.navercorp.vtech.filterrecipe.filter.BeautyInfo.BeautyDistortionInfo.Center.*
import com.navercorp.vtech.filterrecipe.util.toRadians
import glm_.vec2.Vec2
import glm_.vec4.Vec4
import glm_.glm
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class BeautyFilter(
    val input: Image,
    val context: BeautyFilterContext,
    val detectionResult: FaceDetectionResult
) : CompositeFilter {

    /**
     * The order matters: smoothing runs before the skin layers, and distortion and LUT run last,
     * so they act on the layered result.
     */
    override fun outputImage(): Image {
        var inputImage: Image = BeautyFilterInternal(input, context, detectionResult)

        // V1 passes the seven factors and the opacity of the skin smoothing info to skinSmooth. V2
        // passes an advanced context, sigma and a separate tone-curve intensity. Any other context
        // type, or a null skinSmooth, leaves the image untouched.
        context.versionSpecificContext.also { versionSpecificContext ->
            when (versionSpecificContext) {
                is BeautyFilterV1SpecificContext -> {
                    val skinSmoothInfo = versionSpecificContext.skinSmooth
                    if (skinSmoothInfo != null) {
                        inputImage = inputImage.skinSmooth(
                            skinSmoothInfo.blurOpacity,
                            skinSmoothInfo.factor1,
                            skinSmoothInfo.factor2,
                            skinSmoothInfo.factor3,
                            skinSmoothInfo.factor4,
                            skinSmoothInfo.factor5,
                            skinSmoothInfo.factor6,
                            skinSmoothInfo.factor7,
                            skinSmoothInfo.intensity,
                        )
                    }
                }
                is BeautyFilterV2SpecificContext -> {
                    val skinSmoothInfo = versionSpecificContext.skinSmooth
                    if (skinSmoothInfo != null) {
                        inputImage = inputImage.skinSmoothAdvanced(
                            versionSpecificContext.asSkinSmoothAdvancedFilterContext(),
                            skinSmoothInfo.sigma,
                            toneCurveIntensity = versionSpecificContext.skinSmoothIntensity
                        )
                    }
                }
            }
        }

        // Each face-skin context becomes one layer, applied to the current image with the same
        // detection result.
        inputImage = layerGroup(inputImage) {
            context.faceSkins.forEach { skinFilterContext ->
                layer {
                    it.faceSkin(skinFilterContext, detectionResult)
                }
            }
        }

        context.beautyDistortion?.also {
            inputImage = inputImage.beautyDistortion(it, detectionResult)
        }

        context.lut?.also {
            inputImage = inputImage.lookUpColor(it.resourceFileUri, it.intensity)
        }

        return inputImage
    }
}

/**
 * Without a detection result no filter is built and the receiver is returned as is.
 */
fun Image.beauty(context: BeautyFilterContext, detectionResult: FaceDetectionResult?) = detectionResult?.let { BeautyFilter(this, context, it).outputImage() } ?: this

/**
 * A strength of zero or less skips the distortion pass and returns the receiver.
 */
fun Image.beautyDistortion(context: BeautyDistortionFilterContext, detectionResult: FaceDetectionResult): Image =
        if (context.strength <= 0) {
            this
        } else {
            BeautyDistortionFilter(this, context, detectionResult)
        }

/**
 * Mirrors an item across the vertical axis by negating its horizontal shift, its horizontal offset
 * and its rotation, and by swapping its left/right anchor. The vertical fields and the diameters
 * are kept.
 */
internal fun BeautyInfo.BeautyDistortionInfo.ItemInfo.createMirrored() =
        copy(shiftX = -1f * shiftX, center = center.getMirrored(), offsetX = -1f * offsetX, rotation = -1f * rotation)

/**
 * Left and right anchors swap. Anchors on the centre line, such as NOSE, JAW or MOUTH, map to
 * themselves.
 */
private fun BeautyInfo.BeautyDistortionInfo.Center.getMirrored() = when (this) {
    LEFT_EYE -> RIGHT_EYE
    RIGHT_EYE -> LEFT_EYE
    LEFT_PUPIL -> RIGHT_PUPIL
    RIGHT_PUPIL -> LEFT_PUPIL
    LEFT_EYE_TAIL -> RIGHT_EYE_TAIL
    RIGHT_EYE_TAIL -> LEFT_EYE_TAIL
    LEFT_NOSTRIL -> RIGHT_NOSTRIL
    RIGHT_NOSTRIL -> LEFT_NOSTRIL
    LEFT_JAW -> RIGHT_JAW
    RIGHT_JAW -> LEFT_JAW
    LEFT_CHEEK -> RIGHT_CHEEK
    RIGHT_CHEEK -> LEFT_CHEEK
    LEFT_EAR -> RIGHT_EAR
    RIGHT_EAR -> LEFT_EAR
    else -> this
}

/**
 * Samples the input at the texture coordinate interpolated from the vertex shader, so all of the
 * warping is done per vertex.
 */
private const val FRAGMENT_SHADER =
        """
    varying highp vec2 v_textureCoordinate;
    
    uniform sampler2D u_inputTexture;
    
    void main() {
    
        //gl_FragColor = vec4(texture2D(u_inputTexture, v_textureCoordinate).x, 1.0, 1.0, 1.0);
        gl_FragColor = texture2D(u_inputTexture, v_textureCoordinate);
        
    }
"""

/**
 * Works in pixel units: a_position in [-1, 1] is mapped to [0, 1] and then scaled by
 * u_inputTextureSize, so item centres and radii are compared in that space. Items are applied one
 * after another, each to the coordinate the previous one produced. distanceRatio is the distance
 * to the centre divided by the ellipse radius in that direction, and points with a ratio above 1
 * are skipped. Bulge scales the vector from the centre by (1 - (1 - ratio) * bulgeScale) raised to
 * bulgeGradient. At ratio 0 with bulgeScale 0.3 this gives 0.7, and at ratio 1 it gives 1, so the
 * effect fades out at the edge.
 */
private const val VERTEX_SHADER =
        """
    #ifndef __ITEM_COUNT__
    #define __ITEM_COUNT__ 1
    #endif
    
    precision highp float;
    
    
    struct Item {
        
        bool isBulge;
        
        vec2 center;
        
        vec2 radiuses;
        
        mat4 rotation;
        
        float bulgeScale;
        
        float bulgeGradient;
        
        vec2 shift;
        
    };
    
    uniform Item u_items[__ITEM_COUNT__];
    
    
    vec2 applyBulge(float bulgeScale,
                    float bulgeGradient,
                    vec2 textureCoordinate,
                    vec2 center,
                    float distanceRatio) {
        
        vec2 translation = textureCoordinate - center;
        
        float translationScale = 1.0 - ((1.0 - distanceRatio) * bulgeScale);
        
        float translationScaleGradientApplied = pow(translationScale, bulgeGradient);
        
        return translation * translationScaleGradientApplied + center;
        
    }
    
    vec2 applyShift(vec2 shift,
                    vec2 textureCoordinate,
                    vec2 center,
                    float distanceRatio) {
        
        float shiftStrength = 1.0 - distanceRatio;
        
        // 가고자 하는 방향의 반대 방향의 tc를 가져와야 그런 효과를 얻을 수 있다.
        vec2 translation = shiftStrength * -shift;
        
        return textureCoordinate + translation;
        
    }
    
    
    // [0, 0]이 중심이고, X축, Y축 반지름이 `ellipseRadius` 인 타원이 있을때,
    // `point`로부터 원점까지의 벡터와 타원과의 교점 2개중 point에 더가까운쪽의 점과 원점과의 거리를 계산하는 함수
    float radiusOnEllipseFromPoint(vec2 point, vec2 ellipseRadius) {
        
        float x2 = point.x * point.x;
        
        float y2 = point.y * point.y;
        
        float rx = ellipseRadius.x;
        
        float ry = ellipseRadius.y;
        
        float a = x2 + y2;
        
        float b = rx * rx * y2 + ry * ry * x2;
        
        return rx * ry * sqrt( a / b );
    }
    
    
    
    /**
     Texture Coordinate A
     rotation만큼 회전했고, center, radiuses를 가진 타원 B가 있을 때
     타원 B의 중심과 A간의 벡터와, 타원 B와의 교점을 C라고 할때
     타원 B의 중심에서 C까지의 거리를 구한다
     */
    float getProjectedRadius(vec2 calibratedTexutreCoordinate,
                             mat4 rotation,
                             vec2 center,
                             vec2 radiuses) {
        
        vec4 vectorFromCenter = vec4(calibratedTexutreCoordinate - center, 0.0, 1.0);
        
        vec2 textureCoordinateVectorToEllipseCenter = (rotation * vectorFromCenter).xy;
        
        return radiusOnEllipseFromPoint(textureCoordinateVectorToEllipseCenter, radiuses);
        
    }
    
    
    vec2 applyBeautyDistortionFilter(vec2 inTextureCoordinate) {
        
        vec2 resultTextureCoordinate = inTextureCoordinate;
        
        // reduce items to result texture coordinate
        for(int i = 0 ; i < __ITEM_COUNT__ ; i += 1) {
            
            Item item = u_items[i];
            
            vec2 itemCenter = item.center;
            
            // 아이템 중심과의 projected radius
            float projectedRadius = getProjectedRadius(resultTextureCoordinate, item.rotation,
                                                       itemCenter, item.radiuses);
            
            // 아이템 중심까지의 거리
            float distanceToCenter = distance(resultTextureCoordinate, itemCenter);
            
            float distanceRatio = distanceToCenter / projectedRadius;
            
            // 타원안에 들지 않을 경우 스킵
            if(distanceRatio > 1.0) { continue; }
            
            if(item.isBulge) {
                
                resultTextureCoordinate = applyBulge(item.bulgeScale, item.bulgeGradient,
                                                     resultTextureCoordinate,
                                                     itemCenter, distanceRatio);
                
            } else {
                
                // shift는 projectedRadius에 대한 비율이다.
                resultTextureCoordinate = applyShift(item.shift * projectedRadius,
                                                     resultTextureCoordinate,
                                                     itemCenter, distanceRatio);
                
            }
            
        }
        
        return resultTextureCoordinate;
        
    }
    
    
    attribute vec2 a_position;
    
    varying vec2 v_textureCoordinate;
    
    uniform vec2 u_inputTextureSize;
    
    
    void main() {
        
        // convert vertex coordinate to texture coordinate
        vec2 textureCoordinate = a_position;
        textureCoordinate += vec2(1.0, 1.0);
        textureCoordinate /= 2.0;
        
        // normalized coordinate -> pixel coordinate
        vec2 pixelCoordinateTextureCoordinate = textureCoordinate * u_inputTextureSize;
        
        vec2 beautyResultTextureCoordinate = applyBeautyDistortionFilter(pixelCoordinateTextureCoordinate);
        
        // convert back to normalized coordinate
        vec2 resultTextureCoordinate = beautyResultTextureCoordinate / u_inputTextureSize;
        
        //gl_Position = vec4(resultTextureCoordinate * 2.0 - vec2(1.0, 1.0), 0.0, 1.0);
        gl_Position = vec4(a_position, 0.0, 1.0);
        
        v_textureCoordinate = resultTextureCoordinate;
        
    }
"""

private const val COORDS_PER_VERTEX = 2

private const val VERTICES_PER_TRIANGLE = 3

private const val TRIANGLES = 2

/**
 * One grid cell is two triangles of three 2D vertices: 2 × 3 × 2 = 12 floats.
 */
private const val STRIDE = ((COORDS_PER_VERTEX * VERTICES_PER_TRIANGLE * TRIANGLES))

internal const val INITIAL_CALLBACK_FRAME = 8L

/**
 * Both diameters must be positive. A bulge also needs a non-zero scale and a non-negative
 * gradient, because the shader raises the scale factor to that gradient. A shift needs a non-zero
 * length.
 */
internal fun BeautyInfo.BeautyDistortionInfo.ItemInfo.isActive() = this.diameterX > 0f && this.diameterY > 0f && when (type) {
    BeautyInfo.BeautyDistortionInfo.Type.BULGE -> bulgeScale != 0f && bulgeGradient >= 0f
    BeautyInfo.BeautyDistortionInfo.Type.SHIFT -> hypot(shiftX, shiftY) != 0f
}

internal fun Vec2.distance(other: Vec2) = glm.distance(this, other)

/**
 * Gives the landmark distance that an item's diameterX and diameterY are multiplied by.
 */
private fun Landmark.getDiameterDistance(diameterType: BeautyInfo.BeautyDistortionInfo.DiameterType) = when (diameterType) {
    // Uses the wider of the two eyes.
    BeautyInfo.BeautyDistortionInfo.DiameterType.EYE_WIDTH -> {
        val leftEyeLeft = getLandmarkPoint(Landmark.Name.LEFT_EYE_LEFT)
        val leftEyeRight = getLandmarkPoint(Landmark.Name.LEFT_EYE_RIGHT)

        val rightEyeLeft = getLandmarkPoint(Landmark.Name.RIGHT_EYE_LEFT)
        val rightEyeRight = getLandmarkPoint(Landmark.Name.RIGHT_EYE_RIGHT)

        max(leftEyeLeft.distance(leftEyeRight), rightEyeLeft.distance(rightEyeRight))
    }
    // Uses the average height of the two eyes.
    BeautyInfo.BeautyDistortionInfo.DiameterType.EYE_HEIGHT -> {
        val leftEyeTop = getLandmarkPoint(Landmark.Name.LEFT_EYE_TOP)
        val leftEyeBottom = getLandmarkPoint(Landmark.Name.LEFT_EYE_BOTTOM)

        val rightEyeTop = getLandmarkPoint(Landmark.Name.RIGHT_EYE_TOP)
        val rightEyeBottom = getLandmarkPoint(Landmark.Name.RIGHT_EYE_BOTTOM)

        (leftEyeTop.distance(leftEyeBottom) + rightEyeTop.distance(rightEyeBottom)) * 0.5f
    }
    BeautyInfo.BeautyDistortionInfo.DiameterType.BETWEEN_EYE_TAILS -> {
        val leftEyeLeft = getLandmarkPoint(Landmark.Name.LEFT_EYE_LEFT)
        val rightEyeRight = getLandmarkPoint(Landmark.Name.RIGHT_EYE_RIGHT)

        leftEyeLeft.distance(rightEyeRight)
    }
    BeautyInfo.BeautyDistortionInfo.DiameterType.NOSE_WIDTH -> getLandmarkPoint(Landmark.Name.LEFT_NOSTRIL).distance(getLandmarkPoint(Landmark.Name.RIGHT_NOSTRIL))
    BeautyInfo.BeautyDistortionInfo.DiameterType.MOUTH_WIDTH -> getLandmarkPoint(Landmark.Name.MOUTH_LEFT).distance(getLandmarkPoint(Landmark.Name.MOUTH_RIGHT))
}

/**
 * Maps each distortion anchor to the landmark point it sits on. The eye-tail anchors use the outer
 * eye corners.
 */
private fun Landmark.getCenterPoint(center: BeautyInfo.BeautyDistortionInfo.Center) = when (center) {
    BeautyInfo.BeautyDistortionInfo.Center.LEFT_EYE -> getLandmarkPoint(Landmark.Name.LEFT_EYE_CENTER)
    BeautyInfo.BeautyDistortionInfo.Center.RIGHT_EYE -> getLandmarkPoint(Landmark.Name.RIGHT_EYE_CENTER)
    BeautyInfo.BeautyDistortionInfo.Center.LEFT_PUPIL -> getLandmarkPoint(Landmark.Name.LEFT_EYE_PUPIL)
    BeautyInfo.BeautyDistortionInfo.Center.RIGHT_PUPIL -> getLandmarkPoint(Landmark.Name.RIGHT_EYE_PUPIL)
    BeautyInfo.BeautyDistortionInfo.Center.LEFT_EYE_TAIL -> getLandmarkPoint(Landmark.Name.LEFT_EYE_LEFT)
    BeautyInfo.BeautyDistortionInfo.Center.RIGHT_EYE_TAIL -> getLandmarkPoint(Landmark.Name.RIGHT_EYE_RIGHT)
    BeautyInfo.BeautyDistortionInfo.Center.LEFT_NOSTRIL -> getLandmarkPoint(Landmark.Name.LEFT_NOSTRIL)
    BeautyInfo.BeautyDistortionInfo.Center.RIGHT_NOSTRIL -> getLandmarkPoint(Landmark.Name.RIGHT_NOSTRIL)
    BeautyInfo.BeautyDistortionInfo.Center.LEFT_JAW -> getLandmarkPoint(Landmark.Name.LEFT_JAW)
    BeautyInfo.BeautyDistortionInfo.Center.RIGHT_JAW -> getLandmarkPoint(Landmark.Name.RIGHT_JAW)
    BeautyInfo.BeautyDistortionInfo.Center.LEFT_CHEEK -> getLandmarkPoint(Landmark.Name.LEFT_CHEEK)
    BeautyInfo.BeautyDistortionInfo.Center.RIGHT_CHEEK -> getLandmarkPoint(Landmark.Name.RIGHT_CHEEK)
    BeautyInfo.BeautyDistortionInfo.Center.LEFT_EAR -> getLandmarkPoint(Landmark.Name.LEFT_EAR)
    BeautyInfo.BeautyDistortionInfo.Center.RIGHT_EAR -> getLandmarkPoint(Landmark.Name.RIGHT_EAR)
    BeautyInfo.BeautyDistortionInfo.Center.CENTER_OF_EYES -> getLandmarkPoint(Landmark.Name.MIDDLE_OF_EYES)
    BeautyInfo.BeautyDistortionInfo.Center.NOSE -> getLandmarkPoint(Landmark.Name.NOSE_CENTER)
    BeautyInfo.BeautyDistortionInfo.Center.TOP_MOUTH -> getLandmarkPoint(Landmark.Name.MOUTH_TOP)
    BeautyInfo.BeautyDistortionInfo.Center.BOTTOM_MOUTH -> getLandmarkPoint(Landmark.Name.MOUTH_BOTTOM)
    BeautyInfo.BeautyDistortionInfo.Center.JAW -> getLandmarkPoint(Landmark.Name.CHIN)
    BeautyInfo.BeautyDistortionInfo.Center.MOUTH -> getLandmarkPoint(Landmark.Name.MOUTH_CENTER)
}

/**
 * The vertex shader defines __ITEM_COUNT__ only under #ifndef, so this prefix overrides its
 * default of 1. Both shader strings begin with a newline, so the define ends on its own line.
 */
private fun defineString(itemCount: Int) = "#define __ITEM_COUNT__ $itemCount"

internal fun vertexShader(itemCount: Int) = defineString(itemCount) + VERTEX_SHADER
internal fun fragmentShader(itemCount: Int) = defineString(itemCount) + FRAGMENT_SHADER

/**
 * Produces one UniformItem for every pair of face and item, grouped by face: 2 faces and 3 items
 * give 6 entries. The shader's u_items array is declared with __ITEM_COUNT__ slots.
 */
internal fun uniformItems(landmarks: List<Landmark>, info: BeautyDistortionInfoAdaptor): List<UniformItem> = mutableListOf<UniformItem>().also { uniformItems ->
    landmarks.forEach { landmark ->
        val faceRotate = glm.yawPitchRoll(toRadians(landmark.yaw), toRadians(landmark.pitch), toRadians(landmark.roll))

        info.items.map {
            // The item's own rotation is added about Z on top of the face rotation. This combined
            // matrix orients the ellipse and the shift.
            val rotate = faceRotate.rotateZ(it.rotation)

            val diameterDistance = landmark.getDiameterDistance(it.diameterType)

            // The diameters are relative to the landmark distance. For example, diameterX 1.2 with
            // an eye width of 40 gives an X radius of 24.
            val radiuses = Vec2(it.diameterX, it.diameterY).times(diameterDistance * 0.5f)

            var center = landmark.getCenterPoint(it.center)

            // Offsets are in diameters, hence radius × 2: offsetX 0.5 with a radius of 24 moves
            // the centre 24 units.
            val offset = Vec2(radiuses.x * it.offsetX, radiuses.y * it.offsetY).times(2f)

            // The offset is turned by the face rotation only, without the item's own rotation.
            val transformedOffset = (faceRotate * Vec4(offset, 0f, 1f)).let { Vec2(it.x, it.y) }

            // Shift stays a ratio here. The shader multiplies it by the projected radius before
            // moving the coordinate.
            val shift = (rotate * Vec4(it.shiftX, it.shiftY, 0f, 1f)).let { Vec2(it.x, it.y) }

            // moves the center point by the rotated offset
            center = center.plus(transformedOffset)

            UniformItem(
                    it.type == BeautyInfo.BeautyDistortionInfo.Type.BULGE,
                    center,
                    radiuses,
                    rotate,
                    it.bulgeScale,
                    it.bulgeGradient,
                    shift
            )
        }.let(uniformItems::addAll)
    }
}

/**
 * Lays out a grid of cells starting at -1 in clip space with a step of 2 / (segments - 1). Each
 * cell is written as two triangles, (x, y)(x+w, y)(x, y+h) and (x+w, y)(x, y+h)(x+w, y+h). With
 * segmentX = 3 the step is 1 and cells start at x = -1, 0 and 1.
 */
internal fun makeMeshVertices(segmentX: Int, segmentY: Int): FloatArray {
    val segmentWidth = 2f / (segmentX - 1)
    val segmentHeight = 2f / (segmentY - 1)

    // Each cell takes STRIDE floats, and index advances by exactly that amount per cell, so the
    // array is filled completely.
    val vertices = FloatArray((segmentX * segmentY) * STRIDE)

    var index = 0

    for (i in 0 until segmentY) {
        for (j in 0 until segmentX) {
            val x = -1f + segmentWidth * j
            val y = -1f + segmentHeight * i
            vertices[index++] = x
            vertices[index++] = y
            vertices[index++] = x + segmentWidth
            vertices[index++] = y
            vertices[index++] = x
            vertices[index++] = y + segmentHeight
            vertices[index++] = x + segmentWidth
            vertices[index++] = y
            vertices[index++] = x
            vertices[index++] = y + segmentHeight
            vertices[index++] = x + segmentWidth
            vertices[index++] = y + segmentHeight
        }
    }

    return vertices
}

/**
 * Chooses how fine the distortion mesh is. With 1920 × 1080 the shorter side gives 1080 × 50 / 720
 * = 75, which stays inside 50..150. The landscape branch then gives (1.78 × 75).toInt() = 133, so
 * the result is 133 to 75.
 */
internal fun segment(width: Int, height: Int): Pair<Int, Int> {
    // Integer division happens before the clamp. Any shorter side under 720 gives a result of 50
    // or less and is raised to 50.
    val segmentY = (min(width, height) * 50 / 720).coerceIn(50, 150)

    val aspect = width.toFloat() / height

    // In portrait, 1080 × 1920 gives 75 to (75 / 0.5625).toInt() = 133. The longer side gets the
    // larger count.
    return if (width > height) {
        (aspect * segmentY).toInt() to segmentY
    } else {
        segmentY to (segmentY / aspect).toInt()
    }
}

/**
 * Maps face-skin blend modes to the sticker blend types, with DEFAULT becoming NORMAL.
 */
internal fun BeautyInfo.FaceSkinInfo.BlendMode.toFaceSkinType() = when (this) {
    BeautyInfo.FaceSkinInfo.BlendMode.DEFAULT -> StickerInfo.ItemInfo.BlendType.NORMAL
    BeautyInfo.FaceSkinInfo.BlendMode.MULTIPLY -> StickerInfo.ItemInfo.BlendType.MULTIPLY
    BeautyInfo.FaceSkinInfo.BlendMode.SCREEN -> StickerInfo.ItemInfo.BlendType.SCREEN
}
