/*
 * A reusable function object that releases whatever face detector context it is given.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectorContext

object FaceDetectorReleaser2 : (FaceDetectorContext) -> Unit {
    override fun invoke(context: FaceDetectorContext) {
        context.release()
    }
}
