package com.navercorp.vtech.filtergraph.components.multiclip.internal

import com.navercorp.vtech.filtergraph.MediaFrame
import com.navercorp.vtech.vodsdk.previewer.ByteBufferPool
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Per-clip state backed by a queue of media frames and a buffer pool.
 */
internal class FrameQueueState(var mediaFrameQueue: ConcurrentLinkedQueue<MediaFrame>,
                               val bufferPool: ByteBufferPool) : ClipPlaybackState()
