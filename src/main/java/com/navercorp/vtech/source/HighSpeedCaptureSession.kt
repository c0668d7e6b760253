/*
 * Captures at high frame rates by creating a constrained high-speed session instead of a regular
 * one, and by turning a single request into a repeating burst. While the burst runs, each
 * completed frame whose request had auto exposure on stores its reported sensor sensitivity and
 * exposure time in captureResultMap, which is inherited from SyncCaptureSession.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Handler
import android.view.Surface
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
internal class HighSpeedCaptureSession : SyncCaptureSession() {

    override fun configure(
            camera: CameraDevice,
            outputs: List<Surface>,
            stateCallback: CameraCaptureSession.StateCallback,
            workerThreadHandler: Handler
    ) {
        camera.createConstrainedHighSpeedCaptureSession(outputs, stateCallback, workerThreadHandler)
    }

    /**
     * The cast relies on the session having been made by configure above; a regular session would
     * throw ClassCastException.
     */
    override fun setRepeatingRequest(session: CameraCaptureSession, captureRequest: CaptureRequest, handler: Handler) {
        (session as CameraConstrainedHighSpeedCaptureSession).apply {
            // createHighSpeedRequestList expands the one request into the list that a constrained
            // session accepts, and setRepeatingBurst replays it until it is stopped, with
            // callbacks on the given handler.
            setRepeatingBurst(createHighSpeedRequestList(captureRequest), object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                    super.onCaptureCompleted(session, request, result)

                    // When AE is off, nothing is written, so the last auto-exposure values stay in
                    // the map.
                    when (request.get(CaptureRequest.CONTROL_AE_MODE)) {
                        CaptureRequest.CONTROL_AE_MODE_ON -> {
                            captureResultMap[CaptureResult.SENSOR_SENSITIVITY] = result[CaptureResult.SENSOR_SENSITIVITY]
                            captureResultMap[CaptureResult.SENSOR_EXPOSURE_TIME] = result[CaptureResult.SENSOR_EXPOSURE_TIME]
                        }
                    }
                }
            }, handler)
        }
    }

}
