package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.util.generateHashId
import com.navercorp.vtech.opengl.GLMemory

/**
 * GlMemorySource는 Source 인터페이스를 구현하여 GLMemory 객체를 소스로 사용하는 클래스입니다.
 * GLMemory 객체의 너비와 높이를 제공하며, 고유한 Hash ID를 생성합니다.
 * toRenderer 메서드를 통해 TextureSourceRenderer 인스턴스를 반환합니다.
 *
 * @property glMemory GLMemory 객체로, 실제 메모리 데이터를 담고 있습니다.
 * @property key Hash ID 생성 시 사용되는 Optional key.
 */
class GlMemorySource(
    internal val glMemory: GLMemory,
    override val key: Any?,
) : Source {
    override fun toRenderer(): SourceRenderer<out Source> = TextureSourceRenderer(this)
    /**
     * Width and height are read from glMemory on every access rather than cached.
     */
    override val height: Int get() = glMemory.height
    override val width: Int get() = glMemory.width
    /**
     * Uses the GLMemory object in place of a null key, so the hash id always has a non-null input.
     */
    override fun hashId(): Int = this.generateHashId(key ?: glMemory)
}
