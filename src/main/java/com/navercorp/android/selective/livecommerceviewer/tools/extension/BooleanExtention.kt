/*
 * Null-aware Boolean checks. null counts as not true and is never false; isNullOrTrue treats it as
 * true. Each check also exists as a property and as a plain function with its own JVM name, so all
 * forms can coexist.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

public const val DEFAULT_TRUE: Boolean = true
public const val DEFAULT_FALSE: Boolean = false

internal fun Boolean?.isTrue() = this == true

/**
 * Same result as this != true.
 */
internal fun Boolean?.isNotTrue() = this == null || this == DEFAULT_FALSE

internal fun Boolean?.isFalse() = this == false

/**
 * Example: true ifTrue 5 gives 5, while false or null gives null.
 */
public infix fun <T> Boolean?.ifTrue(param: T): T? {
    return if (this == true) param else null
}

public inline fun Boolean.runIfTrue(block: () -> Unit) {
    if (this) {
        block()
    }
}

/**
 * Falls back only when the receiver is null, and the result can still be null if default is.
 */
public fun Boolean?.orDefault(default: Boolean?): Boolean? = this ?: default

internal fun Boolean?.isNullOrTrue() = this == null || this == true

/**
 * The same checks read as properties and called with the value as argument, as callers use them.
 */
@get:JvmName("isTrueValue")
internal val Boolean?.isTrue: Boolean
    get() = this == true

@get:JvmName("isNotTrueValue")
internal val Boolean?.isNotTrue: Boolean
    get() = this == null || this == DEFAULT_FALSE

@get:JvmName("isFalseValue")
internal val Boolean?.isFalse: Boolean
    get() = this == false

@JvmName("isTrueOf")
internal fun isTrue(value: Boolean?) = value == true

@JvmName("isNotTrueOf")
internal fun isNotTrue(value: Boolean?) = value == null || value == DEFAULT_FALSE

@JvmName("isFalseOf")
internal fun isFalse(value: Boolean?) = value == false

@JvmName("isNullOrTrueOf")
internal fun isNullOrTrue(value: Boolean?) = value == null || value == true
