/*
 * Holds a GLSL fragment shader that animates the input image over waveTime. Each fragment shifts
 * its horizontal sample position by a pseudo-random offset keyed on its row minus waveTime times
 * distortionSpeed. It scrolls vertically by waveTime times scrollSpeed and adds a sine sway scaled
 * by waveIntensity. Whoever renders it must set these uniforms under exactly these names.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxWaveDistortionFilterShader {
    /**
     * The coarse offset is cubed and scaled by distortionIntensity1 squared, so a base of 0.1 with
     * intensity 2 becomes 0.1*2*0.1*2*0.1 = 0.004. fract wraps x and the scrolled y into [0,1).
     * The sine sway is added after fract, so x can leave that range, and the texture's wrap mode
     * then decides what is sampled.
     */
    const val FRAGMENT: String = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        
        uniform float waveTime;
        uniform float distortionIntensity1;
        uniform float distortionIntensity2;
        uniform float distortionSpeed;
        uniform float scrollSpeed;
        uniform float waveIntensity;
        
        highp float random(vec2 seed) {
            highp float a = 12.9898;
            highp float b = 78.233;
            highp float c = 43758.5453;
            highp float dt = dot(seed.xy, vec2(a, b));
            highp float sn = mod(dt, 3.14);
            return fract(sin(sn) * c);
        }
        
        void main() {
            vec2 position = textureCoordinate;
            float y_diff = position.y - waveTime * distortionSpeed;
        
            // smooth distortion
            float offset = random(vec2(y_diff * 3.0, 0.0)) * 0.2;
        
            // boost distortion
            offset = offset * distortionIntensity1 * offset * distortionIntensity1 * offset;
        
            // add fine grain distortion
            offset += random(vec2(y_diff * 50.0, 0.0)) * distortionIntensity2 * 0.001;
        
            vec2 sample_pos = vec2(fract(position.x + offset), fract(position.y - waveTime * scrollSpeed));
            sample_pos.x = sample_pos.x + sin(position.y * 5. + waveTime * 1.) * (waveIntensity * 0.1);
        
        //    if (sample_pos.x < 0.0 || sample_pos.x > 1.0) {
        //        gl_FragColor = vec4(0, 0, 0, 1);
        //    } else {
        //        gl_FragColor = texture2D(inputImageTexture, sample_pos);
        //    }
            gl_FragColor = texture2D(inputImageTexture, sample_pos);
        
        }
        """
}
