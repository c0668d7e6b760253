/*
 * Inline wrapper over a nullable String, Serializable so it can go into serialized data.
 */
package com.navercorp.android.selective.live.model.live.inline

import java.io.Serializable

@JvmInline
value class ShoppingProductKey(val value: String?) : Serializable
