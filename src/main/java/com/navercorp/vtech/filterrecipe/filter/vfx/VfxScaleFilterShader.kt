/*
 * Holds the GLSL pair for the scale effect. The vertex shader derives three texture coordinates:
 * one direct and two zoomed about the centre by the renderer's matrices. The fragment shader
 * weights the three samples of the first texture by weightFactor and clamps the sum. It then
 * soft-lights that mix against the blend texture and uses the blend texture's alpha to choose
 * between the mix and the soft-light result.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxScaleFilterShader {
  /**
   * With a blend value of 0.5, soft light takes the second branch and returns the source
   * unchanged: sqrt(s) * 0 + 2s * 0.5 = s. Opacity then mixes that result with the blend colour,
   * not with the source. Finally, blend alpha 1 keeps only the weighted mix and alpha 0 keeps only
   * the soft-light result. Output alpha is the unscaled pixel's alpha.
   */
  const val FRAGMENT = """
        precision mediump float;

        varying vec2 textureCoordinate;
        varying vec2 textureCoordinate2;
        varying vec2 textureCoordinate3;

        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2; // blending texture

        uniform vec3 weightFactor;
        uniform float opacity;

        float softlightBlend(float srcImg, float blendImg) {
            return (blendImg<0.5) ? (2.0 * srcImg * blendImg + srcImg * srcImg * (1.0 - 2.0 * blendImg))
                    : (sqrt(srcImg)*(2.0*blendImg-1.0)+2.0*srcImg*(1.0-blendImg));
        }

        vec3 softlightBlend(vec3 srcImg, vec3 blendImg) {
            return vec3(softlightBlend(srcImg.r, blendImg.r),
                        softlightBlend(srcImg.g, blendImg.g),
                        softlightBlend(srcImg.b, blendImg.b));
        }

        void main() {
            vec3 w = weightFactor;
            vec4 blendPixel = texture2D(inputImageTexture2, textureCoordinate);
            vec4 pixel = texture2D(inputImageTexture,textureCoordinate);
            vec4 pixel1 = texture2D(inputImageTexture,textureCoordinate2);
            vec4 pixel2 = texture2D(inputImageTexture,textureCoordinate3);
            vec3 newPixel = clamp( (pixel.rgb * vec3(w.x)) +
                                   (pixel1.rgb * vec3(w.y)) +
                                   (pixel2.rgb * vec3(w.z)), 0.0, 1.0); // synthesis by scale images
           vec3 softBlendPixel = ( (softlightBlend(newPixel.rgb, blendPixel.rgb) * opacity + blendPixel.rgb * (1.0 - opacity) ));
           vec3 res = vec3(1.0 - blendPixel.w) * softBlendPixel.rgb + vec3(blendPixel.w) * newPixel.rgb;
           gl_FragColor = vec4(res, pixel.w);
        }
    """

    /**
     * Multiplying the vec4 texture coordinate by each matrix brings in the matrix's translation
     * through the w component. The centring only works when w is 1, and only xy is kept
     * afterwards.
     */
    const val VERTEX = """
        attribute vec4 position;
        attribute vec4 inputTextureCoordinate;

        varying vec2 textureCoordinate;
        varying vec2 textureCoordinate2;
        varying vec2 textureCoordinate3;

        uniform mat4 scaleMatrix1;
        uniform mat4 scaleMatrix2;

        void main() {
            gl_Position = position;
            textureCoordinate  = inputTextureCoordinate.xy;
            textureCoordinate2 = (scaleMatrix1 * inputTextureCoordinate).xy;
            textureCoordinate3 = (scaleMatrix2 * inputTextureCoordinate).xy;
        }
    """
}
