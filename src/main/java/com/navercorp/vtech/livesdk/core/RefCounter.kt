package com.navercorp.vtech.livesdk.core

import java.util.concurrent.atomic.AtomicInteger

/**
 * Something whose references are counted; closing a reference gives one back.
 */
interface RefCounter {
    val refCount: AtomicInteger
}
