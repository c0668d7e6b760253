/*
 * Singleton function object that calls reset() on each FaceDetectorContext it receives.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectorContext

internal object FaceDetectorReset : (FaceDetectorContext) -> Unit {
    override fun invoke(context: FaceDetectorContext) {
        context.reset()
    }
}
