/*
 * Transformer that returns its input unchanged, as the same object.
 */
package com.navercorp.vtech.livesdk.core

object IdentityTransform : Transformer {
    override fun transform(value: Any): Any {
        return value
    }
}
