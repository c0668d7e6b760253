package com.naver.prismplayer.player

import androidx.annotation.IntDef
import com.naver.prismplayer.Feature

interface ErrorInterceptor {
    /**
     * SOURCE retention means the annotation only guides compile-time checks on the type values and
     * is not present at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ResultFactory.TYPE_NONE,
        ResultFactory.TYPE_RETRY,
        ResultFactory.TYPE_RESTART,
        ResultFactory.TYPE_RELOAD
    )
    annotation class ResultType

    /**
     * Called with the failure, how many attempts came before and the retry time already spent, so
     * delays can grow or stop.
     */
    fun resolve(error: Throwable, attempt: Int, elapsedRetryTime: Long, player: Player): Result?

    data class Result @JvmOverloads constructor(
        @ResultType val type: Int,
        val delayMs: Long = 0,
        val invalidateSurface: Boolean = false,
        val deniedFeatures: Set<Feature> = setOf(),
        val extras: Map<String, Any> = mapOf()
    )

    companion object ResultFactory {
        const val TYPE_NONE = 0
        const val TYPE_RETRY = 1
        const val TYPE_RESTART = 2
        const val TYPE_RELOAD = 3

        const val EXTRA_REASON_KEY = "EI_EXTRA_REASON"

        // JvmOverloads lets Java callers pass any leading subset of the arguments and take the
        // defaults for the rest.
        @JvmOverloads
        fun createRestart(
            delayMs: Long = 0,
            invalidateSurface: Boolean = false,
            deniedFeatures: Set<Feature> = setOf(),
            extras: Map<String, Any> = mapOf()
        ): Result = Result(TYPE_RESTART, delayMs, invalidateSurface, deniedFeatures, extras)

        @JvmOverloads
        fun createRetry(
            delayMs: Long = 0,
            invalidateSurface: Boolean = false,
            deniedFeatures: Set<Feature> = setOf(),
            extras: Map<String, Any> = mapOf()
        ): Result = Result(TYPE_RETRY, delayMs, invalidateSurface, deniedFeatures, extras)

        // A reload carries only defaults: no delay, no surface invalidation, no denied features
        // and no extras.
        fun reset(): Result = Result(TYPE_RELOAD)
    }
}
