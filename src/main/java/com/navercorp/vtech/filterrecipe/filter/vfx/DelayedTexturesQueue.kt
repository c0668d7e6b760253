package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.renderer.Texture

import java.util.LinkedList
import java.util.Queue

/**
 * 큐는 [firstDelayTime], [secondDelayTime] 변수에 의해 두가지 타입의 큐로 나뉘어 관리됩니다.
 * 1. firstQueue : capacity 는 [firstDelayTime] - [secondDelayTime]
 * 2. secondQueue : capacity 는 [secondDelayTime]
 *
 * 큐에 texture 를 추가하는 연산, [add]가 실행되는 경우,
 * secondQueue 의 포화상태가 될 경우와 아닌경우에 따라 texture 가 서로 교환되는 방식으로 삽입됩니다.
 *
 */
class DelayedTexturesQueue(
    firstDelayTime: Int,
    secondDelayTime: Int,
) {
    private val firstCapacity = firstDelayTime - secondDelayTime
    private val secondCapacity = secondDelayTime

    private val firstQueue: Queue<Texture> = LinkedList()
    private val secondQueue: Queue<Texture> = LinkedList()

    fun add(texture: Texture) {
        if (this.isFull()) throw IllegalArgumentException("DelayedTexturesQueue is full")

        // Once secondQueue is at capacity, its oldest texture moves to firstQueue, so secondQueue
        // always holds the newest textures. Example: delays 5 and 2 give capacities 3 and 2; the
        // fifth add fills both.
        if (secondQueue.size == secondCapacity) {
            firstQueue.add(secondQueue.poll()!!)
        }
        secondQueue.add(texture)
    }

    /**
     * @param block
     * This block is called for each texture, those of firstQueue before those of secondQueue.
     */
    fun forEach(block: (Texture) -> Unit) {
        // Oldest first across both queues, since textures only move from secondQueue into
        // firstQueue.
        firstQueue.forEach { block(it) }
        secondQueue.forEach { block(it) }
    }

    fun isFull(): Boolean {
        return firstQueue.size == firstCapacity && secondQueue.size == secondCapacity
    }

    fun peekFirst(): Texture {
        if (!this.isFull()) throw IllegalArgumentException("peekFirst() should be called when queue is full")
        return firstQueue.peek()!!
    }

    /**
     * Expects both queues non-empty. Removing one from each and moving one across leaves
     * firstQueue full and secondQueue one short, so the next add refills it without a spill.
     */
    fun pollFirst(): Texture {
        val polledTexture = firstQueue.poll()!!
        val addedTexture = secondQueue.poll()!!
        firstQueue.add(addedTexture)
        return polledTexture
    }

    fun peekSecond(): Texture {
        if (!this.isFull()) throw IllegalArgumentException("peekSecond() should be called when queue is full")
        return secondQueue.peek()!!
    }
}
