package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.core.renderer.Framebuffer
import com.navercorp.vtech.filterrecipe.core.renderer.Program
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

import java.nio.FloatBuffer

/**
 * FilterRecipe DSL 실행 시 texture, program, buffer 등을 제공하는 context입니다.
 */
interface FilterRecipeDSLContext {
    /**
     * FilterRecipe의 이미지 종류가 Source일 경우 texture id를 반환합니다.
     *
     * texture id의 cache 생성, renewing, 삭제를 전적으로 담당합니다.
     *
     * @param image Source image
     */
    fun requestTexture(image: Image): Texture

    /**
     * FilterRecipe의 이미지 종류가 Filter일 경우 program id 를 반환합니다.
     *
     * program id에 대한 caching, renewing 삭제를 전적으로 담당합니다.
     *
     * @param renderer Filter renderer
     */
    fun requestProgram(renderer: FilterRenderer<*>): Program

    /**
     * FilterRecipe의 최종 출력물인 화면 영역에 rendering을 할 때 쓰이는 framebuffer입니다.
     */
    val defaultFramebuffer: Framebuffer

    /**
     * 기본 position buffer입니다.
     */
    val defaultPositionBuffer: FloatBuffer

    /**
     * 기본 texture coordinate buffer입니다.
     */
    val defaultTextureCoordinateBuffer: FloatBuffer

    /**
     * vertical flipping에 사용되는 texture coordinate buffer입니다.
     */
    val verticalFlipTextureCoordinateBuffer: FloatBuffer

    /**
     * texture id를 특정 framebuffer의 texture로 부착하기 위하여 texture streaming하는데 사용되는 copier program입니다.
     */
    val copierProgram: Program

    /**
     *  texture id를 특정 framebuffer의 OES texture로 부착하기 위하여 texture streaming하는데 사용되는 OES copier program입니다.
     */
    val oesCopierProgram: Program
}
