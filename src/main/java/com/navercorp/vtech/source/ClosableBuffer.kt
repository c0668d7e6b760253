/*
 * Wraps a ByteBuffer together with the action that closing runs.
 */
package com.navercorp.vtech.source

import java.nio.ByteBuffer

class ClosableBuffer(val buffer: ByteBuffer, private val closeFunc: () -> Unit) : AutoCloseable {
    override fun close() { closeFunc.invoke() }
}
