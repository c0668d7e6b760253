/*
 * Callback that runs reorderingFrameTask on its FrameReorderer each time it is invoked.
 */
package com.navercorp.vtech.livesdk.core

internal class ReorderingFrameTaskBinding(private val receiver: FrameReorderer<EmptyBase>): () -> Unit {
    override fun invoke() {
        receiver.reorderingFrameTask()
    }
}
