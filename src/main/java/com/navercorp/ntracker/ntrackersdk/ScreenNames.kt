package com.navercorp.ntracker.ntrackersdk

/**
 * The name a tracked activity or fragment is logged under: its class's simple name.
 */
internal fun Any.screenNameOf(): String = javaClass.simpleName

/**
 * Tells apart live instances of one screen, so that a screen's start and end share one key.
 */
internal fun Any.instanceIdOf(): Int = System.identityHashCode(this)
