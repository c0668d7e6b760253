package com.navercorp.vtech.filterrecipe.filter

/**
 * The sepia colour matrix (rows r, g, b, a of a 4x4, read as the shader's mat4 does), as in the classic
 * sepia tone: each output channel is a weighted sum of the input's r, g and b; alpha is kept.
 */
fun createSepiaToneColorMatrix(): FloatArray = floatArrayOf(
    0.3588f, 0.7044f, 0.1368f, 0.0f,
    0.2990f, 0.5870f, 0.1140f, 0.0f,
    0.2392f, 0.4696f, 0.0912f, 0.0f,
    0.0f, 0.0f, 0.0f, 1.0f
)
