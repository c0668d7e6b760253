package com.navercorp.vtech.source

/**
 * Image stabilization of a camera: none, digital (video stabilization) or optical.
 */
enum class ImageStabilizationType {
    OFF,
    DIGITAL,
    OPTICAL
}
