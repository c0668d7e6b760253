/*
 * Turns Camera2's callback-based device API into blocking calls. open starts a dedicated handler
 * thread, asks the CameraManager to open the device and waits on a ConditionVariable until
 * onOpened, onError or onDisconnected releases it. Those callbacks run on that thread and set the
 * opened flag and error under the same lock that start, updateRequest, capture and stop take. The
 * expected order is open, start, then updateRequest or capture, stop, and close, which waits for
 * onClosed before quitting the thread.
 */
package com.navercorp.vtech.source

import android.annotation.SuppressLint
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import com.navercorp.vtech.source.core.SourceException

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class SyncCamera(
    internal val requestHighSpeed: Boolean
) : CameraDevice.StateCallback() {

    private var cameraDevice: CameraDevice? = null
    private var opened: Boolean = false
    private var captureRequestBuilder: CaptureRequest.Builder? = null
    /**
     * The session type is fixed once from requestHighSpeed, and every start reuses this same
     * session object.
     */
    private val captureSession: SyncCaptureSession = if(requestHighSpeed){
        HighSpeedCaptureSession()
    } else{
        NormalCaptureSession()
    }
    private var cameraHandler: Handler? = null
    /**
     * Created closed, so open's block waits until a state callback opens it.
     */
    private val openCondition = ConditionVariable()
    /**
     * Created open, so calling close on a camera that was never opened returns at once instead of
     * waiting forever.
     */
    private val closeCondition = ConditionVariable(true)

    private var errorCallback: ((CameraDevice, SourceException) -> Unit)? = null
    private var error: SourceException? = null
    /**
     * Throws NullPointerException when read before open or after close, because cameraHandler is
     * null then.
     */
    internal  val handler: Handler
        get() = this.cameraHandler!!


    private val lock = ReentrantLock()

    fun isOpened(): Boolean = opened

    @SuppressLint("MissingPermission")
    internal fun open(
        cameraManager: CameraManager,
        cameraId: String,
        errorCallback: (CameraDevice, SourceException) -> Unit
    ) {
        // opened is only true between onOpened and the next onClosed, onError or onDisconnected.
        if(opened){
            throw IllegalStateException("camera is already opened")
        }
        val handlerThread = HandlerThread("InternalCamera")
        handlerThread.start()
        this.cameraHandler = Handler(handlerThread.looper)

    // Reset before openCamera so that an open left over from an earlier callback cannot let block
    // return early.
    openCondition.close()

        this.errorCallback = errorCallback

        try {
            cameraManager.openCamera(cameraId, this, cameraHandler)
        } catch (e: Exception) {
            // No state callback follows a failed openCamera, so the thread is quit here before the
            // exception is rethrown.
            cameraHandler?.looper?.quit()
            this.cameraHandler = null
            throw e
        }
        // Waits with no timeout for onOpened, onError or onDisconnected to run on the handler
        // thread.
        openCondition.block()

        // On failure, error holds the exception that onError or onDisconnected stored.
        if (!isOpened()) {
            cameraHandler?.looper?.quit()
            this.cameraHandler = null
            throw SourceException("Can't open the camera. error Info : ${error?.message}")
        }

        // This single builder is shared by all later requests, so settings applied to it carry
        // over between calls.
        captureRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
    }

    /**
     * Reads the value last written into the builder, not a value reported by the camera.
     */
    internal fun <T> getRequestParam(key: CaptureRequest.Key<T>): T? {
        lock.withLock {
            return captureRequestBuilder!!.get(key)
        }
    }

    internal fun start(
        outputs: List<Surface>
    ) {
        lock.withLock {
            if(!opened){
                throw IllegalStateException("camera is closed")
            }
            captureSession.open(
                cameraDevice!!,
                captureRequestBuilder!!,
                outputs,
                this.cameraHandler!!
            )
        }
    }

    internal fun updateRequest(
        request: CaptureRequest.Builder.() -> Unit
    ) {
        lock.withLock {
            if(!opened){
                throw IllegalStateException("camera is closed")
            }
            // apply changes the shared builder itself, so each update builds on the previous ones.
            val captureRequest = captureRequestBuilder!!.apply(request).build()
            if(!opened){
                throw IllegalStateException("camera is closed")
            }
            captureSession.updateRepeatingRequest(captureRequest, this.cameraHandler!!)
        }
    }

    internal fun capture(
        requestDirector: CaptureRequest.Builder.() -> Unit
    ) {
        lock.withLock {
            if(!opened){
                throw IllegalStateException("camera is closed")
            }
            val captureRequest = captureRequestBuilder!!.apply(requestDirector).build()
            // Sends one request without replacing the repeating request; nothing happens if start
            // has not created a session.
            captureSession.capture(captureRequest, cameraHandler!!)
        }
    }

    internal fun stop(
    ) {
        lock.withLock {
            if(!opened){
                throw IllegalStateException("camera is closed")
            }
            // Only the capture session is closed; opened stays true, so start may be called again.
            captureSession.close()
        }
    }

    internal fun close(){
            captureRequestBuilder = null
            if(null!=cameraDevice){
                // onClosed opens this again once the device has finished closing.
                closeCondition.close()
                cameraDevice!!.close()
            }
            cameraDevice = null
        // Waits with no timeout; if no device was closed, the condition is still open and this
        // returns at once.
        closeCondition.block()
            cameraHandler?.looper?.quit()
            cameraHandler = null
    }

    override fun onClosed(camera: CameraDevice) {
        lock.withLock {
            // Clearing opened and error here lets open be called again on the same object.
            super.onClosed(camera)
            opened = false
            error = null
            closeCondition.open()
        }
    }

    override fun onDisconnected(camera: CameraDevice) {
        lock.withLock {
            opened = false
            val sourceException = SourceException("InternalCamera2 : onDisconnected")
            // The callback runs on the handler thread while the lock is held, before error is
            // stored.
            errorCallback?.invoke(camera, sourceException)
            error = sourceException
            // Releases a waiting open; when no open is waiting, this only leaves the condition
            // open until the next open closes it.
            openCondition.open()
        }
    }

    override fun onError(camera: CameraDevice, error: Int) {
        lock.withLock {
            opened = false
            val sourceException = SourceException("InternalCamera2 : onError : $error")
            errorCallback?.invoke(camera, sourceException)
            this.error = sourceException
            openCondition.open()
        }
    }

    override fun onOpened(camera: CameraDevice) {
        lock.withLock {
            opened = true
            error = null
            cameraDevice = camera
            openCondition.open()
        }
    }

}
