/*
 * Stateless function object that releases the face-detector context it is given.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectorContext

object FaceDetectorReleaser : (FaceDetectorContext) -> Unit {
    override fun invoke(context: FaceDetectorContext) {
        context.release()
    }
}
