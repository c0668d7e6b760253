/*
 * Color effect contract: source path, asset flag, shader kind and alpha, plus a name-to-Shader
 * lookup.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

interface Color {
    var path: String?
    var asset: Boolean
    var shader: Shader
    val alpha: Float

    fun setAlpha(opacity: Float)

    enum class Shader {
        NONE, TABLE, REMAP, LOOKUP, CUSTOM;

        companion object {
            /**
             * Matches case-insensitively, so "lookup" gives LOOKUP. A null or unknown name falls
             * back to NONE.
             */
            fun toShader(shaderType: String?): Shader {
                for (shader in values()) {
                    if (shader.name.equals(shaderType, true)) {
                        return shader
                    }
                }
                return NONE
            }
        }
    }
}
