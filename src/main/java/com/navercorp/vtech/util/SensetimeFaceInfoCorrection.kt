/*
 * Turns a three-angle head pose about its own rotated z axis by an amount measured from the line
 * between the outer eye corners in the image. Each public entry first derives that eye-corner
 * vector from the landmarks and the output size. It then passes the vector to correctHeadPose
 * together with its own pair of yaw and pitch factors. The object holds only constants, so calls
 * share no state.
 */
package com.navercorp.vtech.util

import android.util.Size
import com.navercorp.vtech.filterrecipe.facedetection.Landmark
import com.navercorp.vtech.util.opengl.math.Quaternion
import com.navercorp.vtech.util.opengl.math.Vector3
import glm_.vec2.Vec2
import glm_.vec3.Vec3

/**
 * Component-wise copies between the two vector types, so Vec3 inputs can reach the Vector3 math
 * helpers and results can come back.
 */
internal fun Vector3.toVec3(): Vec3 {
    return Vec3(
        x, y, z
    )
}

internal fun Vec3.toVector3(): Vector3 {
    return Vector3(
        x, y, z
    )
}

object SensetimeFaceInfoCorrection {

    private const val YAW_COMPENSATION_3D = 1F
    private val PITCH_COMPENSATION_3D = Math.toRadians(5.0).toFloat()
    private const val ONE_RADIAN = 1F
    private const val YAW_COMPENSATION_2D = 1F
    private const val PITCH_COMPENSATION_2D = 0F

    private fun correctHeadPose(
        originalHeadPose: Vec3,
        faceHorizontalVector: Vec3,
        yawCompFactor: Float,
        pitchCompFactor: Float
    ): Vec3{
        // x is scaled by yawCompFactor and y is reduced by pitchCompFactor. With the 2D factors
        // (1, 0) all three angles pass through unchanged.
        val alpha = originalHeadPose.x * yawCompFactor
        val theta = originalHeadPose.y - pitchCompFactor
        val gamma = originalHeadPose.z

        val rotation = Quaternion()
        Quaternion.createFromEuler(alpha, theta, gamma, rotation)

        val srcXAxis = Vector3()
        rotation.rotatePoint(Vector3.unitX(), srcXAxis)

        val projectionNormal = Vector3()
        rotation.rotatePoint(Vector3.unitZ(), projectionNormal)

        // projectionNormal is the rotated unit Z. The quaternion built from it and ONE_RADIAN
        // serves only to measure a reference angle.
        val projectionQuaternion = Quaternion(projectionNormal, ONE_RADIAN)

        val dstXAxis = Vector3()
        projectionQuaternion.rotatePoint(srcXAxis, dstXAxis)

        // Both axes are flattened onto z = 0, so compensationLimitAngle is the in-plane angle by
        // which that quaternion moves srcXAxis.
        val groundPlaneNormal = Vector3(srcXAxis.x, srcXAxis.y, 0f)
        val projectedDstXAxis = Vector3(dstXAxis.x, dstXAxis.y, 0f)
        val compensationLimitAngle = Vector3.angle(groundPlaneNormal, projectedDstXAxis)

        val faceHorizontalVector3 = faceHorizontalVector.toVector3()
        val theta2 = Vector3.angle(groundPlaneNormal, faceHorizontalVector3)

        // theta2 is expressed in units of that reference angle. For example, a limit of 0.8 and a
        // theta2 of 0.4 give 0.5, which is then paired with projectionNormal for the compensation
        // quaternion.
        val compensationInterpolationScale = theta2 / compensationLimitAngle
        val faceVectorCross = Vector3()
        Vector3.cross(faceHorizontalVector.toVector3(), groundPlaneNormal, faceVectorCross)
        // The sign of the cross product's z shows which side of the flattened axis the eye vector
        // lies on, and so chooses the turn direction.
        val compensationScale =
            if (faceVectorCross.z >= 0.0f) {
                -1.0f * compensationInterpolationScale
            } else {
                compensationInterpolationScale
            }

        val compensationRotation = Quaternion(projectionNormal, compensationScale)
        // rotation is combined into compensationRotation, and computeEuler writes that product's
        // three angles to beta[0], beta[1] and beta[2].
        compensationRotation.multiply(rotation)
        val beta = FloatArray(3)
        compensationRotation.computeEuler(beta, 0, beta, 1, beta, 2)
        return Vector3(beta).toVec3()
    }

    private fun faceHorizontalVector(face: Landmark, outSize: Size): Vec3 {
        // An output taller than it is wide counts as rotated, which decides which axis gets the
        // aspect correction.
        val rotated = outSize.width < outSize.height
        val faceAspectRatio = face.width.toFloat() / face.height.toFloat()
        val points = listOf(
            face.getLandmarkPoint(Landmark.Name.LEFT_EYE_LEFT),
            face.getLandmarkPoint(Landmark.Name.RIGHT_EYE_RIGHT)
        ).map {
            // Maps 0..face width and 0..face height onto -1..1. For example, x = 150 in a face 200
            // wide gives 0.5.
            Vec2(
                it.x * 2f / face.width.toFloat() - 1f,
                it.y * 2f / face.height.toFloat() - 1f
            )
        }.map {
            // For a 200x100 face (ratio 2), that 0.5 becomes 1.0 when not rotated. When rotated, y
            // is divided by 2 instead.
            if (rotated) {
                Vec2(it.x, it.y * (1 / faceAspectRatio))
            } else {
                Vec2(it.x * faceAspectRatio, it.y)
            }
        }
        // Direction from the LEFT_EYE_LEFT point to the RIGHT_EYE_RIGHT point, with z kept at
        // zero.
        return Vec3(points[1].x - points[0].x, points[1].y - points[0].y, 0f)
    }

    fun correctHeadPoseFor2D(originalHeadPose: Vec3, face: Landmark, outSize: Size): Vec3 {
        val faceHorizontalVector = faceHorizontalVector(face, outSize)
        return correctHeadPose(originalHeadPose, faceHorizontalVector, YAW_COMPENSATION_2D, PITCH_COMPENSATION_2D)
    }

    fun correctHeadPoseFor3D(originalHeadPose: Vec3, face: Landmark, outSize: Size): Vec3 {
        val faceHorizontalVector = faceHorizontalVector(face, outSize)
        // Differs from the 2D path only in subtracting five degrees, converted to radians, from
        // the pose y before correction.
        return correctHeadPose(originalHeadPose, faceHorizontalVector, YAW_COMPENSATION_3D, PITCH_COMPENSATION_3D)
    }
}
