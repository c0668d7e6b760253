package com.navercorp.vtech.filtergraph

import java.nio.ByteBuffer

/**
 * A frame whose media sits in a byte buffer; [size] is the number of valid bytes.
 */
interface ByteBufferMediaFrame : MediaFrame {
    val buffer: ByteBuffer

    val size: Int
}
