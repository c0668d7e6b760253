/*
 * Behaves like ReorderingFrameTaskBinding: each call runs the reorderer's reorderingFrameTask.
 */
package com.navercorp.vtech.livesdk.core

internal class ReorderingFrameTaskReference(private val receiver: FrameReorderer<EmptyBase>) : () -> Unit {
    override fun invoke() {
        receiver.reorderingFrameTask()
    }
}
