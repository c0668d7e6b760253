/*
 * Builds chroma-key filters from images, converts ARGB color ints into RGBA vectors, and defines a
 * fragment shader that makes pixels near a key chroma transparent. The shader samples the pixel,
 * compares a smoothed chroma distance against similarity to get an alpha mask, and uses spill to
 * blend the pixel toward a gray value. It then applies gamma, contrast and brightness.
 */
@file:JvmName("ChromaKeyFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

import glm_.vec4.Vec4

/**
 * Arguments are forwarded by position in the constructor's order, and the defaults match the
 * constructor's defaults.
 */
fun Image.chromaKey(
    keyColor: Int = 0xFFFF0000.toInt(), // Red
    opacity: Int = 100,
    contrast: Float = 0f,
    brightness: Float = 0f,
    gamma: Float = 0f,
    similarity: Int = 50,
    smoothness: Int = 25,
    spill: Int = 100
): Image =
    ChromaKeyFilter(
        this, keyColor, opacity, contrast, brightness, gamma,
        similarity, smoothness, spill
    )

// Converts an ARGB color int to an RGBA vector with components in 0..1
internal fun Int.toVec4() = Vec4(
    ((this shr 16) and 0xff) / 255f,
    ((this shr 8) and 0xff) / 255f,
    (this and 0xff) / 255f,
    ((this shr 24) and 0xff) / 255f
)

/**
 * GetBoxFilteredChromaDist doubles the four neighbor distances and adds the center distance before
 * dividing by 9, so each neighbor weighs 2/9 and the center 1/9. baseMask is the distance beyond
 * similarity; if baseMask equals half of smoothness, alpha is scaled by 0.5^1.5, about 0.354. When
 * spillVal is near 0, the color is replaced by its clamped weighted gray, which removes the key
 * tint. CalcColor then raises rgb to the power gamma, multiplies by contrast and adds brightness.
 */
private const val FRAGMENT_SHADER = """
    precision highp float;

    varying vec2 textureCoordinate;

    uniform sampler2D inputImageTexture;

    uniform float contrast;   // range?
    uniform float brightness; // range?
    uniform float gamma;      // range?

    uniform vec2 chroma_key;  // range?
    uniform vec2 pixel_size;  // range?

    uniform vec4 color;
    uniform float similarity; // range?
    uniform float smoothness; // range?
    uniform float spill;      // range?
    
    vec3 keyColor = vec3(1.0, 0.0, 0.0);

    mat4 yuv_mat = mat4(
        0.182586, -0.100644,  0.439216, 0.000000,
        0.614231, -0.338572, -0.398942, 0.000000,
        0.062007,  0.439216, -0.040274, 0.000000,
        0.062745,  0.501961,  0.501961, 1.000000
    );

    vec4 CalcColor(vec4 rgba) {
        return vec4(pow(rgba.rgb, vec3(gamma, gamma, gamma)) * contrast + brightness, rgba.a);
    }

    float GetChromaDist(vec3 rgb) {
        vec4 yuvx = yuv_mat * vec4(rgb, 1.0);
        return distance(chroma_key, yuvx.yz);
    }

    vec4 SampleTexture(vec2 uv) {
        return texture2D(inputImageTexture, uv);       
    }

    float GetBoxFilteredChromaDist(vec3 rgb, vec2 texCoord) {
        vec2 h_pixel_size = pixel_size / 2.0;
        vec2 point_0 = vec2(pixel_size.x, h_pixel_size.y);
        vec2 point_1 = vec2(h_pixel_size.x, -pixel_size.y);
        float distVal = GetChromaDist(SampleTexture(texCoord - point_0).rgb);
        distVal += GetChromaDist(SampleTexture(texCoord + point_0).rgb);
        distVal += GetChromaDist(SampleTexture(texCoord - point_1).rgb);
        distVal += GetChromaDist(SampleTexture(texCoord + point_1).rgb);
        distVal *= 2.0;
        distVal += GetChromaDist(rgb);
        return distVal / 9.0;
    }

    vec4 ProcessChromaKey(vec4 rgba, vec2 v_in) {
        float chromaDist = GetBoxFilteredChromaDist(rgba.rgb, v_in);
        float baseMask = chromaDist - similarity;
        float fullMask = pow(clamp(baseMask / smoothness, 0.0, 1.0), 1.5);
        float spillVal = pow(clamp(baseMask / spill, 0.0, 1.0), 1.5);

        rgba *= color;
        rgba.a *= fullMask;

        float desat = (rgba.r * 0.2126 + rgba.g * 0.7152 + rgba.b * 0.0722);
        rgba.rgb = clamp(vec3(desat, desat, desat), 0.0, 1.0) * (1.0 - spillVal) + rgba.rgb * spillVal;

        return CalcColor(rgba);
    }

    vec4 PSChromaKeyRGBA(vec2 v_in) {
        vec4 rgba = texture2D(inputImageTexture, v_in);
        return ProcessChromaKey(rgba, v_in); 
    }

    void main(void) {
        gl_FragColor = PSChromaKeyRGBA(textureCoordinate);
    }
"""
