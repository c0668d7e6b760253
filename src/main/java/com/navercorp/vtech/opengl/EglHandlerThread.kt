package com.navercorp.vtech.opengl

import android.os.HandlerThread
import android.view.Surface

import androidx.annotation.VisibleForTesting

@VisibleForTesting
class EglHandlerThread: HandlerThread {
    private val surface: Surface?
    constructor(id: String, surface: Surface? = null) : super(id) {
        this.surface = surface
    }

    constructor(id: String, priority: Int, surface: Surface? = null) : super(id, priority) {
        this.surface = surface
    }

    /**
     * Read only after run() has started on this thread; reading eglCtx or eglSurface earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _eglCtx: EglCtx
    val eglCtx: EglCtx
        get() = _eglCtx

    private lateinit var _eglSurface: EglSurface
    val eglSurface: EglSurface
        get() = _eglSurface

    override fun run() {
        // Contexts are active on some particular thread. So each the thread basically must have own
        // EGL context.
        _eglCtx = EglCtx.Builder().build()
        // Surface to represent context and draw a buffer
        _eglSurface = surface?.let { EglSurface.createWindowSurface(_eglCtx, it) } ?: EglSurface.createDummyOffscreenSurface(
            _eglCtx
        )
        // Bind before super.run() so every message handled by the looper runs with this context
        // current.
        _eglSurface.makeCurrent()
        try {
            super.run()
        } finally {
            // Unbind first, then release the surface before the context it was created from.
            _eglCtx.makeNothingCurrent()
            _eglSurface.release()
            _eglCtx.release()
        }
    }
}
