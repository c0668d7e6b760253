/*
 * Blocking wrapper around a CameraCaptureSession, whose subclasses decide how the session is
 * created in configure and how repeating requests are sent in setRepeatingRequest. open passes a
 * state callback to configure and waits until the session is configured or fails, then keeps the
 * session. After that, updateRepeatingRequest and capture submit to it, and they do nothing while
 * no session is held. close closes the session and waits a bounded time for onClosed.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.os.ConditionVariable
import android.os.Handler
import android.util.Log
import android.view.Surface

import arrow.core.Either

import com.navercorp.vtech.source.core.SourceException

import java.util.concurrent.atomic.AtomicReference

internal abstract class SyncCaptureSession {

    private var session: CameraCaptureSession? = null
    /**
     * Upper bound in milliseconds on how long close waits for onClosed.
     */
    private val timeoutMs : Long = 1000;

    /**
     * Created open, so close without an open session does not wait for the timeout.
     */
    private val closedCondition = ConditionVariable(true)

    protected abstract fun configure(camera: CameraDevice,
                                     outputs: List<Surface>,
                                     callback: CameraCaptureSession.StateCallback,
                                     handler: Handler)

    protected abstract fun setRepeatingRequest(
        session: CameraCaptureSession,
        request: CaptureRequest,
        workerHandler: Handler
    )

    var captureResultMap: MutableMap<CaptureResult.Key<*>, Any?> = mutableMapOf()

    internal fun open(
        camera: CameraDevice,
        captureRequest: CaptureRequest.Builder,
        outputs: List<Surface>,
        workerThreadHandler: Handler
    ) {
        // Set on the handler thread and read only after blockCondition is opened, carrying either
        // the session or the failure.
        val resultRef = AtomicReference<Either<SourceException, CameraCaptureSession>>()
        val blockCondition = ConditionVariable()
        configure(camera, outputs, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                resultRef.set(Either.Right(session));
                blockCondition.open()
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                resultRef.set(Either.Left(SourceException("Camera Error : onConfigureFailed : $session")));
                blockCondition.open()
            }

            // Removing the surfaces lets the shared request builder be used with different outputs
            // on the next open.
            override fun onClosed(session: CameraCaptureSession) {
                super.onClosed(session)

                for (surface in outputs) {
                    captureRequest.removeTarget(surface)
                }

                closedCondition.open()
            }
        }, workerThreadHandler)
        // Waits with no timeout for onConfigured or onConfigureFailed.
        blockCondition.block()

        when (val sessionRef = resultRef.get()) {
            is Either.Right -> {
                session = sessionRef.value
            }
            is Either.Left -> {
                // The SourceException is thrown and session keeps whatever value it held before.
                throw sessionRef.value
            }
        }
    }

    internal fun updateRepeatingRequest(captureRequest: CaptureRequest, workerThreadHandler: Handler) {
        session?.let {
            setRepeatingRequest(it, captureRequest, workerThreadHandler)
        }
    }

    internal fun capture(
        captureRequest: CaptureRequest,
        workerThreadHandler: Handler
    ) {
        // The empty callback means capture results and failures are ignored.
        session?.capture(
                captureRequest,
                object : CameraCaptureSession.CaptureCallback() {},
                workerThreadHandler
        )

    }

    internal fun close() {
        session?.run {
            closedCondition.close()
            close()
        }
        // Cleared before waiting, so later calls do nothing even if the close times out.
        session = null
        // A timeout is only logged, and close returns normally.
        if(!closedCondition.block(timeoutMs)){
            Log.e("SyncCaptureSession","session close timeout !")
        }
    }
}
