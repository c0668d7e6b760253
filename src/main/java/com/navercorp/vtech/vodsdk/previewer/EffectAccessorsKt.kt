/*
 * Looks up named shader uniforms and vertex attributes on an Effect. A missing name becomes an
 * IllegalArgumentException that carries the name, so callers never receive null; the internal
 * functions delegate to the private require helpers.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.vodsdk.renderengine.Effect

internal fun Effect.findUniform(name: String): Effect.Uniform {
    return this.requireUniform(name)
}

internal fun Effect.findVertexAttribute(name: String): Effect.VertexAttribute {
    return this.requireVertexAttribute(name)
}

private fun Effect.requireUniform(name: String): Effect.Uniform {
    return this.getUniform(name)
        ?: throw IllegalArgumentException("Failed to find a uniform named `$name`")
}

private fun Effect.requireVertexAttribute(name: String): Effect.VertexAttribute {
    return this.getVertexAttribute(name)
        ?: throw IllegalArgumentException("Failed to find a vertex attribute named `$name`")
}
