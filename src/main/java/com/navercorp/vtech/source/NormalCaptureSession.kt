/*
 * Creates a camera2 capture session directly from the camera device and starts a repeating request
 * on it. configure has to run first, because the session passed to setRepeatingRequest is the one
 * camera2 delivers to the state callback. Each completed repeating capture may update the
 * inherited captureResultMap, so the map keeps the latest sensor values chosen by auto exposure.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Handler
import android.view.Surface

internal class NormalCaptureSession : SyncCaptureSession() {

     override fun configure(
        camera: CameraDevice,
        outputs: List<Surface>,
        stateCallback: CameraCaptureSession.StateCallback,
        workerThreadHandler: Handler
    ) {
        // Session state changes, including the configured session, arrive on stateCallback on
        // workerThreadHandler's thread.
        camera.createCaptureSession(outputs, stateCallback, workerThreadHandler)
    }

    override fun setRepeatingRequest(
        session: CameraCaptureSession,
        captureRequest: CaptureRequest,
        handler: Handler
    ) {
        session.setRepeatingRequest(
            captureRequest,
            object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    super.onCaptureCompleted(session, request, result)

                    // With auto exposure on, record the sensitivity and exposure time it chose.
                    if (request[CaptureRequest.CONTROL_AE_MODE] == CaptureRequest.CONTROL_AE_MODE_ON) {
                        captureResultMap[CaptureResult.SENSOR_SENSITIVITY] =
                            result[CaptureResult.SENSOR_SENSITIVITY]
                        captureResultMap[CaptureResult.SENSOR_EXPOSURE_TIME] =
                            result[CaptureResult.SENSOR_EXPOSURE_TIME]
                    }
                }
            }, handler
        )
    }
}
