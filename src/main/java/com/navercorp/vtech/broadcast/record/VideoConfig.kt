/*
 * Value type for video output size, frame rate and scale type. Its Builder validates each setter
 * argument and requires both dimensions before build() creates the config.
 */
package com.navercorp.vtech.broadcast.record

import androidx.annotation.NonNull
import com.navercorp.vtech.broadcast.filter.ScaleType

data class VideoConfig(val width: Int,
                       val height: Int,
                       val frameRate: Int,
                       @NonNull val scaleType: ScaleType) {

    class Builder {
        /**
         * 0 marks the dimension as unset; build() rejects it.
         */
        private var width = 0
        private var height = 0
        /**
         * Default frame rate when setFrameRate is never called.
         */
        private var fps = 30
        @NonNull
        private var scaleType = ScaleType.FIT_XY

        @NonNull
        fun setFrameRate(fps: Int): Builder {
            // require throws IllegalArgumentException on zero or negative input.
            require(fps > 0)
            this.fps = fps
            return this
        }

        @NonNull
        fun setHeight(height: Int): Builder {
            require(height > 0)
            this.height = height
            return this
        }

        @NonNull
        fun setScaleType(@NonNull scaleType: ScaleType): Builder {
            this.scaleType = scaleType
            return this
        }

        @NonNull
        fun setSize(width: Int, height: Int): Builder {
            // Both values are checked before either is stored, so a failing call leaves the
            // builder unchanged.
            require(width > 0 && height > 0)
            this.width = width
            this.height = height
            return this
        }

        @NonNull
        fun setWidth(width: Int): Builder {
            require(width > 0)
            this.width = width
            return this

        }

        @NonNull
        fun build(): VideoConfig {
            // Example: setWidth(1280) without any height leaves height at 0, so build throws
            // IllegalArgumentException.
            require(width != 0 && height != 0)
            return VideoConfig(width, height, fps, scaleType)
        }
    }
}
