package com.navercorp.android.selective.livecommerceviewer.tools.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Combines six flows: once each has emitted, every new value of any of them emits transform of the
 * latest values of all six.
 */
internal fun <T1, T2, T3, T4, T5, T6, R> combineLatestOf(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    transform: suspend (T1, T2, T3, T4, T5, T6) -> R,
): Flow<R> = combine(
    combine(flow1, flow2, flow3) { value1, value2, value3 -> Triple(value1, value2, value3) },
    combine(flow4, flow5, flow6) { value4, value5, value6 -> Triple(value4, value5, value6) },
) { first, second ->
    transform(first.first, first.second, first.third, second.first, second.second, second.third)
}
