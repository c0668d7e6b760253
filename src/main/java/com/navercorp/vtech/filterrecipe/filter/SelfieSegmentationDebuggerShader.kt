/*
 * Debug view of a segmentation mask. The red channel of the mask, optionally flipped, picks
 * between a flat colour and the input pixel. `mix(u_Color, inputColor, r)` shows the input where r
 * is 1 and `u_Color` where r is 0.
 */
package com.navercorp.vtech.filterrecipe.filter

internal object SelfieSegmentationDebuggerShader {
    /**
     * `mix(w, 1.0 - w, u_InvertMask)` returns w at 0.0 and 1−w at 1.0. For example, r = 0.25 with
     * no inversion gives 25% input and 75% `u_Color`.
     */
    const val FRAGMENT_SHADER =
        """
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
}
