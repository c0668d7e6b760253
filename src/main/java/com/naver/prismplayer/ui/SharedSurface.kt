/*
 * A Surface over a SurfaceTexture that several holders can share through a reference count. It
 * starts with one reference; incrementRefCount adds one and decrementRefCount removes one,
 * releasing the surface when the count reaches zero. release() releases it at once, whatever the
 * count. Every live instance is registered as a weak reference in a companion list guarded by
 * LOCK, so findByTexture can return the surface already built on a texture.
 */
package com.naver.prismplayer.ui

import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.view.Surface
import com.naver.prismplayer.logger.Logger
import java.lang.ref.WeakReference

@SuppressLint("Recycle")
class SharedSurface(
    val surfaceTexture: SurfaceTexture,
    private val ownSurfaceTexture: Boolean = false,
    private val name: String = ""
) : Surface(surfaceTexture) {

    companion object {
        private const val TAG = "SharedSurface"

        private val LOCK = Object()
        /**
         * Entries are weak, so a surface dropped without release can still be collected; cleared
         * entries are pruned on each add and remove.
         */
        private val referenceList = mutableListOf<WeakReference<SharedSurface>>()
        private var instanceCount = 0

        private fun addToReferenceList(surface: SharedSurface) {
            synchronized(LOCK) {
                referenceList += WeakReference(surface)
                referenceList.removeAll { it.get() == null }
            }
        }

        private fun getListSize(): Int {
            return referenceList.size
        }

        private fun removeFromReferenceList(surface: SharedSurface) {
            synchronized(LOCK) {
                referenceList.removeAll { it.get() == null || it.get() == surface }
            }
        }

        /**
         * Returns the first registered surface on this texture, or null; released surfaces are no
         * longer registered.
         */
        fun findByTexture(texture: SurfaceTexture): SharedSurface? {
            synchronized(LOCK) {
                return referenceList.firstOrNull { it.get()?.surfaceTexture == texture }?.get()
            }
        }

    }

    /**
     * Guards refCount and released, so counting and release on one instance do not interleave.
     */
    private val instanceLock = Object()
    private val serialNumber: String
    private var refCount: Int
    private var released: Boolean = false

    private fun logLabel(instCount: Int = getListSize()): String = ""

    init {
        refCount = 1
        serialNumber = String.format("%04d", ++instanceCount)
        Logger.debug(TAG, "${logLabel()} init() refCount=1")
        addToReferenceList(this)
    }

    private fun releaseSurface(byReferenceCount: Boolean) {
        if (!released) {
            // released is set first, so later calls to this method, as well as increments and
            // decrements, leave the surface alone.
            released = true
            removeFromReferenceList(this)
            val instCount = getListSize()
            Logger.debug(TAG, "${logLabel(instCount)} release(byReferenceCount=$byReferenceCount)")
            // An owned SurfaceTexture is freed with the surface, by reference count or by release().
            if (ownSurfaceTexture) {
                Logger.debug(TAG, "${logLabel(instCount)} release SurfaceTexture")
                surfaceTexture.release()
            }
            super.release()
        }
    }

    fun decrementRefCount(reason: String? = null) {
        synchronized(instanceLock) {
            if (!released) {
                --refCount
                Logger.debug(TAG, "${logLabel()} decrementRefCount() refCount=$refCount, reason=`$reason`")
                if (refCount == 0) {
                    releaseSurface(byReferenceCount = true)
                }
            } else {
                Logger.warn(TAG, "${logLabel()} decrementRefCount() Surface has already been released, reason=`$reason`")
            }
        }
    }

    /**
     * Returns null once the surface is released, so a null result tells the caller that no
     * reference was taken.
     */
    fun incrementRefCount(reason: String? = null): SharedSurface? {
        synchronized(instanceLock) {
            return if (!released) {
                this.refCount++
                Logger.debug(TAG, "${logLabel()} incrementRefCount() refCount=$refCount, reason=`$reason`")
                return this
            } else {
                Logger.warn(TAG, "${logLabel()} incrementRefCount() Surface has already been released, reason=`$reason`")
                return null
            }
        }
    }

    override fun release() {
        synchronized(instanceLock) {
            releaseSurface(byReferenceCount = false)
        }
    }

    override fun toString(): String {
        return "SharedSurface(${logLabel()})"
    }
}
