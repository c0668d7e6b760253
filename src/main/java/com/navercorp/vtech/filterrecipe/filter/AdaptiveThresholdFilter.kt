package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

/**
 * 입력의 루미넌스를 박스 블러한 국부 평균과 비교하여 각 픽셀을 0.0 또는 1.0 에 매핑하는
 * 적응형 임계값 필터.
 * 
 * @param input 입력.
 * @param blurSize 블러 사이즈 픽셀 단위.
 */
class AdaptiveThresholdFilter(
    val input: Image,
    val blurSize: Float = 1f
) : CompositeFilter {
    /**
     * @see CompositeFilter.outputImage
     */
    override fun outputImage(): Image {
        // Luminance is computed once and used both as the blur source and as the per-pixel value,
        // so both sides compare the same channel.
        val lum = LuminanceFilter(input)
        val blur = BoxBlurFilter(lum, blurSize)
        // Order matters: the blurred mean must be input1 and the raw luminance input2. Swapping
        // them flips the threshold.
        return AdaptiveThresholdPrivateFilter(blur.outputImage(), lum)
    }
}

/**
 * [Image]를 이미지의 각 영역에있는 색상 밝기에 의해 결정되는 바이너리 지정 하는 [AdaptiveThresholdFilter] 작업 반환.
 * 
 * @param blurRadiusInPixels 블러 사이즈 픽셀 단위.
 */
fun Image.adaptiveThreshold(blurRadiusInPixels: Float): Image {
    // blurRadiusInPixels becomes the BoxBlurFilter size.
    return AdaptiveThresholdFilter(this, blurRadiusInPixels).outputImage()
}

/**
 * [AdaptiveThresholdFilter] 사용하는 내부 필터.
 *
 * @param input1 블러 처리된 루마 이미지.
 * @param input2 원본 컬러 이미지에 대한 루마 이미지.
 */
private class AdaptiveThresholdPrivateFilter(input1: Image, input2: Image) :
        TwoInputFilter(input1, input2) {
    override fun toRenderer(): TwoInputFilterRenderer<AdaptiveThresholdPrivateFilter> {
        return AdaptiveThresholdPrivateFilterRenderer(this)
    }
}

/**
 * A pixel becomes 1.0 when its luminance is at least the local mean minus 0.05. For a mean of 0.50
 * the edge is 0.45, so 0.46 gives 1.0 and 0.44 gives 0.0.
 */
private class AdaptiveThresholdPrivateFilterRenderer(override val descriptor: AdaptiveThresholdPrivateFilter) :
        TwoInputFilterRenderer<AdaptiveThresholdPrivateFilter>() {
    /**
     * 아래 쉐이더 소스는 적응형 임계값 필터에 대 한 블록 필터의 출력을 사용하여 바이너리 임계값을 결정한다.
     * 0.05 오프셋이 원하는 임계값에 충분하지 않은 경우, 쉐이더를 다시 만들거나이 쉐이더에 추가 제어를 추가해야합니다.
     */
    override val fragmentShader: String = """varying highp vec2 textureCoordinate;
 varying highp vec2 textureCoordinate2;
 
 uniform sampler2D inputImageTexture;
 uniform sampler2D inputImageTexture2; 
 
 void main()
 {
     highp float blurredInput = texture2D(inputImageTexture, textureCoordinate).r;
     highp float localLuminance = texture2D(inputImageTexture2, textureCoordinate2).r;
     highp float thresholdResult = step(blurredInput - 0.05, localLuminance);
     
     gl_FragColor = vec4(vec3(thresholdResult), 1.0);
 }
 """
}
