/*
 * Base for a filter's renderer: a subclass supplies the vertex and fragment shader sources and a
 * process() recipe, and inherits four settings containers to fill for its draw.
 */
package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.core.renderer.RenderSettings
import com.navercorp.vtech.filterrecipe.core.renderer.SamplerSettings
import com.navercorp.vtech.filterrecipe.core.renderer.UniformSettings
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttributeSettings

/**
 * Filter의 실제 구현이 들어가는 renderer입니다.
 *
 * @see Filter
 *
 * @see LayerRenderer
 */
abstract class FilterRenderer<out T : Filter> : ImageRenderer<T> {
    /**
     * Each renderer instance gets its own containers, created empty.
     */
    protected val uniformSettings: UniformSettings = UniformSettings()

    protected val attributeSettings: VertexAttributeSettings = VertexAttributeSettings()

    protected val samplerSettings: SamplerSettings = SamplerSettings()

    protected val renderSettings: RenderSettings = RenderSettings()

    abstract val vertexShader: String

    abstract val fragmentShader: String

    abstract fun process(): FilterRecipeDSL
}
