/*
 * Base for face detectors whose work runs on the render thread, built around a lock-guarded state
 * machine over IDLE, INITIALIZING, INITIALIZED, RESETTING, RELEASING and RELEASED.
 * initializeIfNeeded, called on the render thread, records the DSL context and a Handler for that
 * thread and then runs the subclass setup. reset and release, callable from any thread, poll while
 * an initialization (or, for release, a reset) is in progress. They then run the resetInternal DSL
 * on the render thread, posting it and blocking on a latch when called from elsewhere. detect only
 * wraps an image in a FaceDetectionResult, which later reaches the detection hooks through the
 * internal bridges.
 */
package com.navercorp.vtech.filterrecipe.facedetection

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSLContext
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.executeDSL
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

abstract class FaceDetectorContext {
    /**
     * Guards every read and write of state, and is held only for state transitions; initBlock and
     * the reset DSL always run outside it, so other threads can keep polling.
     */
    private val faceDetectorContextLock = ReentrantLock()
    @GuardedBy("faceDetectorContextLock")
    @Volatile
    private var state: FaceDetectorContextState = FaceDetectorContextState.IDLE

    /**
     * Set by initializeIfNeeded and cleared by reset or by a failed initialization; reset and
     * release dereference both with !!, so they depend on the INITIALIZED state having set them.
     */
    private var filterRecipeDSLContext: FilterRecipeDSLContext? = null
    private var renderThreadHandler: Handler? = null

    @RenderThread
    protected open fun detectLandmark(input: Texture) : (FilterRecipeDSLContext) -> List<Landmark> {
        // Default refusal: unless a subclass overrides this, reading landmarks from a
        // FaceDetectionResult throws.
        throw UnsupportedOperationException("landmark is not supported")
    }

    @RenderThread
    internal fun detectLandmarkInternal(input: Texture) : (FilterRecipeDSLContext) -> List<Landmark> = detectLandmark(input)

    @RenderThread
    protected open fun detectSegmentation(input: Texture) : (FilterRecipeDSLContext) -> Segmentation {
        throw UnsupportedOperationException("segmentation is not supported")
    }

    @RenderThread
    internal fun detectSegmentationInternal(input: Texture) : (FilterRecipeDSLContext) -> Segmentation = detectSegmentation(input)

    @AnyThread
    fun detect(image: Image) : FaceDetectionResult {
        // Only RELEASED is rejected here; the returned result runs no detection until its
        // landmarks or segmentation property is first read.
        if (isReleased()) {
            throw IllegalArgumentException("FaceDetectorContext has been released")
        }

        return FaceDetectionResult(this,image)
    }

    @RenderThread
    fun <T : FaceDetectorContext> T.initializeIfNeeded(
            filterRecipeDSLContext: FilterRecipeDSLContext,
            initBlock: T.() -> Unit = {}
    ) : Boolean {
        // Claims initialization under the lock, so that a concurrent reset or release sees
        // INITIALIZING and spins instead of tearing down half-built state.
        faceDetectorContextLock.withLock {
            when(state) {
                FaceDetectorContextState.IDLE -> {
                    state = FaceDetectorContextState.INITIALIZING
                }
                FaceDetectorContextState.RESETTING,
                FaceDetectorContextState.RELEASING,
                FaceDetectorContextState.RELEASED -> {
                    // true signals that the detector is being reset, is being released or is
                    // already released, so nothing was initialized; false means it is ready.
                    return true
                }
                FaceDetectorContextState.INITIALIZED -> {
                    return false
                }
                FaceDetectorContextState.INITIALIZING -> {
                    throw IllegalStateException("cannot be happened")
                }
            }
        }

        try {
            this.filterRecipeDSLContext = filterRecipeDSLContext
            // myLooper() is null on a thread without a Looper, so the !! throws, and the catch
            // below rolls the state back to IDLE.
            renderThreadHandler = Handler(Looper.myLooper()!!)

            initBlock()
        } catch (e: Throwable) {
            this.filterRecipeDSLContext = null
            renderThreadHandler = null
            faceDetectorContextLock.withLock {
                state = FaceDetectorContextState.IDLE
            }
            throw e
        }

        faceDetectorContextLock.withLock {
            state = FaceDetectorContextState.INITIALIZED
        }

        return false
    }

    @AnyThread
    fun isInitialized() : Boolean = faceDetectorContextLock.withLock {
        state == FaceDetectorContextState.INITIALIZED
    }

    fun isReleased() : Boolean = faceDetectorContextLock.withLock {
        state == FaceDetectorContextState.RELEASED
    }

    @AnyThread
    fun release(){
        // Sleeps 1 ms between checks and drops the lock in between, so that an in-flight
        // initialization or reset can finish.
        var waiting = true
        while(waiting) {
            faceDetectorContextLock.withLock {
                when(state) {
                    FaceDetectorContextState.RELEASING,
                    FaceDetectorContextState.RELEASED -> {
                        throw IllegalStateException("FaceDetectorContext has already released")
                    }
                    FaceDetectorContextState.IDLE -> {
                        // Never initialized, so there is no render-thread state to reset; only the
                        // subclass resources are freed, while the lock is held.
                        releaseInternal()
                        state = FaceDetectorContextState.RELEASED
                        return
                    }
                    FaceDetectorContextState.INITIALIZED -> {
                        // Once RELEASING is set, initializeIfNeeded returns true and reset throws,
                        // while teardown continues outside the lock.
                        state = FaceDetectorContextState.RELEASING
                        waiting = false
                    }
                    else -> {
                        // wait while initializing or resetting
                    }
                }
            }

            if (waiting) {
                Thread.sleep(1)
            }
        }

        // The reset DSL runs directly when already on the render thread; otherwise it is posted to
        // that thread's Handler, and the latch holds this thread until the posted block finishes.
        if (renderThreadHandler!!.looper == Looper.myLooper()) {
            filterRecipeDSLContext!!.executeDSL(resetInternal())
        }
        else {
            val latch = CountDownLatch(1)
            renderThreadHandler!!.post {
                filterRecipeDSLContext!!.executeDSL(resetInternal())
                latch.countDown()
            }
            latch.await()
        }

        releaseInternal()

        faceDetectorContextLock.withLock {
            state = FaceDetectorContextState.RELEASED
        }
    }

    @AnyThread
    protected abstract fun releaseInternal()

    @AnyThread
    fun reset(){
        var waiting = true
        while(waiting) {
            faceDetectorContextLock.withLock {
                when(state){
                    FaceDetectorContextState.IDLE,
                    FaceDetectorContextState.RESETTING -> {
                        // IDLE has nothing to reset, and a reset already under way is left to
                        // finish, so this returns without waiting.
                        return
                    }
                    FaceDetectorContextState.RELEASING,
                    FaceDetectorContextState.RELEASED -> {
                        throw IllegalStateException("FaceDetectorContext has already released")
                    }
                    FaceDetectorContextState.INITIALIZED -> {
                        state = FaceDetectorContextState.RESETTING
                        waiting = false
                    }
                    else -> { /* wait while initializing */ }
                }
            }

            if (waiting) {
                Thread.sleep(1)
            }
        }

        if (renderThreadHandler!!.looper == Looper.myLooper()) {
            filterRecipeDSLContext!!.executeDSL(resetInternal())
        }
        else {
            val latch = CountDownLatch(1)
            renderThreadHandler!!.post {
                filterRecipeDSLContext!!.executeDSL(resetInternal())
                latch.countDown()
            }
            latch.await()
        }

        // Clearing these lets a later initializeIfNeeded capture a fresh DSL context and Handler;
        // the state returns to IDLE only after they are cleared.
        filterRecipeDSLContext = null
        renderThreadHandler = null

        faceDetectorContextLock.withLock {
            state = FaceDetectorContextState.IDLE
        }
    }

    @RenderThread
    protected abstract fun resetInternal() : FilterRecipeDSL
}
