/*
 * Inline value class that gives a boolean flag its own type.
 */
package com.navercorp.android.selective.live.model.live.inline

@JvmInline
value class LiveRestartAvailable(val value: Boolean)
