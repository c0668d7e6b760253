package com.naver.prismplayer.player

import androidx.annotation.IntDef
import androidx.media3.exoplayer.ExoPlaybackException
import com.naver.prismplayer.Feature

/**
 * 발생된 Error가 predicate와 일치하는 cause를 포함하고 있는지 확인
 * @param predicate 일치 조건
 */
fun Throwable.containsMatch(predicate: (Throwable) -> Boolean): Boolean {
    return findCause(predicate) != null
}

/**
 * [Throwable], 그리고 그 원인들을 탐색하여 predicate와 일치하는 cause가 있는지 확인
 * @param predicate 일치 조건
 * @return 일치하는 cause, 없으면 `null`
 */
fun Throwable.findCause(predicate: (Throwable) -> Boolean): Throwable? {
    // The receiver itself is tested first, then each cause from outer to inner.
    var e: Throwable? = this
    while (e != null) {
        if (predicate(e)) {
            return e
        }
        e = e.cause
    }
    return null
}

/**
 * [Throwable], 그리고 그 원인들을 탐색하여 첫 번째로 non-`null`을 반환하는 값을 얻음
 * @param block 검사 함수 (일치하면 non-`null` 값 반환)
 * @return 첫 번째 non-`null` 결과, 없으면 `null`
 */
fun <R : Any> Throwable.firstCauseResult(block: (Throwable) -> R?): R? {
    var e: Throwable? = this
    while (e != null) {
        val result = block(e)
        if (result != null) {
            return result
        }
        e = e.cause
    }
    return null
}

/**
 * @param type `-1`이면 모든 [ExoPlaybackException]과 일치
 * @return 일치하는 [ExoPlaybackException], 없으면 `null`
 */
fun Throwable.getExoPlayerException(type: Int = -1): ExoPlaybackException? {
    return firstCauseResult {
        // Returns the outermost ExoPlaybackException whose f3 equals type, or the outermost of any
        // type when type is -1.
        if (it is ExoPlaybackException && (type == -1 || type == it.type)) it else null
    }
}

/** 발생된 Error를 탐색하여 최초의 Error를 반환 */
val Throwable.rootCause: Throwable
    get() {
        // Returns the receiver itself when it has no cause.
        var e = this
        while (e.cause != null) {
            e = e.cause!!
        }
        return e
    }

/** 발생된 Error의 모든 cause 리스트를 반환 */
val Throwable.causeChain: List<Throwable>
    get() {
        // Starts with the receiver, so the list is never empty; its last element is rootCause.
        val list = ArrayList<Throwable>()
        var e: Throwable? = this
        while (e != null) {
            list.add(e)
            e = e.cause
        }
        return list
    }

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
    fun resolve(error: Throwable, attempt: Int, elapsedRetryTime: Long, player: Player): ErrorAction?

    data class ErrorAction @JvmOverloads constructor(
        @ResultType val resultType: Int,
        val delay: Long = 0,
        val isSurfaceInvalidated: Boolean = false,
        val deniedFeatureSet: Set<Feature> = setOf(),
        val extraMap: Map<String, Any> = mapOf()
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
        ): ErrorAction = ErrorAction(TYPE_RESTART, delayMs, invalidateSurface, deniedFeatures, extras)

        @JvmOverloads
        fun createRetry(
            delayMs: Long = 0,
            invalidateSurface: Boolean = false,
            deniedFeatures: Set<Feature> = setOf(),
            extras: Map<String, Any> = mapOf()
        ): ErrorAction = ErrorAction(TYPE_RETRY, delayMs, invalidateSurface, deniedFeatures, extras)

        // A reload carries only defaults: no delay, no surface invalidation, no denied features
        // and no extras.
        fun reset(): ErrorAction = ErrorAction(TYPE_RELOAD)
    }
}
