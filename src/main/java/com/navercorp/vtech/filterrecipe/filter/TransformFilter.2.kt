package com.navercorp.vtech.filterrecipe.filter

import android.graphics.Point
import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.util.Size

import glm_.vec2.Vec2

/**
 * move / resize / scale / translate  / hFlip / vFlip / rotate
 */
fun Image.move(translate: Point) = translate(
        translate.x.toFloat() / this.width,
        translate.y.toFloat() / this.height)

/**
 * Factors are target over current size, e.g. 100 to 200 gives 2.0. A zero-sized image makes them
 * infinite or NaN.
 */
fun Image.resize(
        size: Size) = scale(size.width.toFloat() / this.width,
        size.height.toFloat() / this.height)

fun Image.scale(scaleFactors: PointF) = TransformFilter(
        this,
        scale = scaleFactors
)

fun Image.translate(
        translate: PointF) = TransformFilter(
        this,
        translate = translate)

/**
 * Pixel offsets become fractions of the image size, e.g. x = 50 on a 200-wide image gives 0.25.
 */
fun Image.move(
        x: Int,
        y: Int) = move(Point(x, y))

fun Image.resize(
        width: Int,
        height: Int) = resize(Size(width, height))

fun Image.scale(
        x: Float,
        y: Float) = scale(PointF(x, y))

fun Image.translate(
        x: Float,
        y: Float) = translate(PointF(x, y))

fun Image.resize(
        size: android.util.Size) = resize(size.width, size.height)

fun Image.scale(
        scaleFactor: Float) = scale(PointF(scaleFactor, scaleFactor))

fun Image.translate(
        translate: Vec2) = translate.h3(translate.x, translate.y)

/**
 * |-1 0 0|
 * |0 1  0|
 * |0 0  1|
 */
fun Image.hFlip() = scale(-1f, 1f)

/**
 * |1 0  0|
 * |0 -1 0|
 * |0 0  1|
 */
fun Image.vFlip() = scale(1f, -1f)

/**
 * Degrees turn about the z axis at the image centre; the renderer converts them to radians.
 */
fun Image.rotate(rotateInDegree: Float) = TransformFilter(
        this,
        rotateInDegree = rotateInDegree
)
