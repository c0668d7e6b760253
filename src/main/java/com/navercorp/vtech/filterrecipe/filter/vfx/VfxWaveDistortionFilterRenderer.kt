/*
 * Renders the input with per-row horizontal jitter, optional vertical scroll and a sine wave, all
 * computed in a fragment shader. The renderer keeps a counter, waveTime, which onProcess advances
 * and uploads with the descriptor's five parameters. The shader derives every offset from waveTime
 * and the pixel's y coordinate, so all pixels in a row shift together.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.size

class VfxWaveDistortionFilterRenderer(
    override val descriptor: VfxWaveDistortionFilter
) :
    OneInputFilterRenderer<VfxWaveDistortionFilter>() {
    /**
     * Belongs to this renderer instance only; it advances 0.1 per onProcess call and is reset to 0
     * once it passes height × scrollSpeed.
     */
    private var waveTime: Float = 0.0f

    override val fragmentShader: String get() {
        // Row offset: random(y × 3) × 0.2 lies in [0, 0.2), is cubed and multiplied by
        // distortionIntensity1 squared, e.g. 0.2³ × 0.8² ≈ 0.0051, then gains up to
        // distortionIntensity2 × 0.001 of fine grain; x and the scrolled y wrap through fract.
        return """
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

    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL {
            waveTime += 0.1f
            // If size.height is 1920 and scrollSpeed is 0.5, the bound is 960, reached after about
            // 9600 calls; with scrollSpeed 0, as VfxVhsFilter passes, the bound is 0, so waveTime
            // resets after every increment and 0 is uploaded.
            if (waveTime > this@VfxWaveDistortionFilterRenderer.descriptor.size.height * this@VfxWaveDistortionFilterRenderer.descriptor.scrollSpeed) {
                waveTime = 0.0f
            }
            // Keys must match the uniform names declared in fragmentShader; the five descriptor
            // values are sent again on every call.
            uniformSettings["waveTime"] = Uniform1f(waveTime)
            uniformSettings["distortionIntensity1"] =
                Uniform1f(this@VfxWaveDistortionFilterRenderer.descriptor.distortionIntensity1)
            uniformSettings["distortionIntensity2"] =
                Uniform1f(this@VfxWaveDistortionFilterRenderer.descriptor.distortionIntensity2)
            uniformSettings["distortionSpeed"] =
                Uniform1f(this@VfxWaveDistortionFilterRenderer.descriptor.distortionSpeed)
            uniformSettings["scrollSpeed"] =
                Uniform1f(this@VfxWaveDistortionFilterRenderer.descriptor.scrollSpeed)
            uniformSettings["waveIntensity"] =
                Uniform1f(this@VfxWaveDistortionFilterRenderer.descriptor.waveIntensity)
        }
    }
}
