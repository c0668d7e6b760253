/*
 * Draws a debug view of a segmentation mask. Where the mask weight is near 0 the pixel becomes
 * solid green, where it is near 1 the input pixel is kept, and values in between blend the two.
 * onProcess reads the segmentation from the descriptor's detection result and sets the color and
 * inversion uniforms. It then binds the mask texture to texture unit 1 and points the mask sampler
 * at that unit.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform4f
import com.navercorp.vtech.filterrecipe.facedetection.Segmentation
import com.navercorp.vtech.gl.GL

internal class DebugSelfieSegmentationFilterRenderer(override val descriptor: DebugSelfieSegmentationFilter) :
    OneInputFilterRenderer<DebugSelfieSegmentationFilter>() {

    /**
     * gl_FragColor is mix(u_Color, inputColor, weight.r), so a weight of 0 gives green and 1 gives
     * the input. With u_InvertMask at 1, a mask value of 0.2 becomes 0.8, giving 80% input and 20%
     * green.
     */
    override val fragmentShader: String = """
            precision highp float;
            
            varying vec2 textureCoordinate;
            
            uniform sampler2D inputImageTexture;
            
            // 사람이 1에 가까운값, 배경이 0에 가까운 값을 가지는것을 기본으로함
            // R값에 MaskValue를 가짐
            uniform sampler2D u_MaskTexture;    

            // u_MaskTexture가, 사람이 0에가까운값 배경이 1에가까운 값을 가질경우
            // 1.0f을 전달받아서 mask반전 함
            uniform float u_InvertMask;
            
            uniform vec4 u_Color;
            
            void main() {
                vec4 inputColor = texture2D(inputImageTexture, textureCoordinate);
                
                vec4 weight = texture2D(u_MaskTexture, textureCoordinate);
                weight = mix(weight, 1.0 - weight, u_InvertMask);
                float mixValue = weight.r;
                
                gl_FragColor = mix(u_Color, inputColor, mixValue);
            }   
    """

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        val segmentationInfo =
            with(descriptor.detectionResult) { segmentation }

        uniformSettings.put("u_Color", Uniform4f(0f, 1f, 0f, 1f))

        // Only TARGET1_BACKGROUND0 masks are used as they are; every other format is flipped with
        // an inversion factor of 1.
        if (segmentationInfo.maskFormat == Segmentation.MaskFormat.TARGET1_BACKGROUND0) {
            uniformSettings.put("u_InvertMask", Uniform1f(0f))
        } else {
            uniformSettings.put("u_InvertMask", Uniform1f(1f))
        }

        // glUniform1i writes to the program in use, so the program is made current first. The
        // sampler value 1 must match GL_TEXTURE1, which is selected before the bind.
        val program = requestProgram(this@DebugSelfieSegmentationFilterRenderer)
        GL.glUseProgram(program.handle)
        GL.glActiveTexture(GLES20.GL_TEXTURE1)
        GL.glBindTexture(GLES20.GL_TEXTURE_2D, segmentationInfo.textureId)
        GL.glUniform1i(
            GL.glGetUniformLocation(
                program.handle,
                "u_MaskTexture"
            ), 1
        )
        GL.glUseProgram(0)
    }
}
