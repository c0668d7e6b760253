package com.naver.prismplayer.video.omnidirection

/**
 * The sensor that turns a projected (360) video with the device: the game rotation vector where the
 * device has one, else accelerometer and gyroscope.
 */
enum class InteractionSensor {
    ROTATION_VECTOR,
    ACCEL_GYRO
}
