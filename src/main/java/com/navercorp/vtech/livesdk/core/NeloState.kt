package com.navercorp.vtech.livesdk.core

/**
 * A state that the logger reports in a [NeloStateEvent].
 */
interface NeloState
