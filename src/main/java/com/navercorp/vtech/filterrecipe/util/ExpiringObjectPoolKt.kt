/*
 * Supplies the identity key used by ExpiringObjectPool and its default hooks: a deleter that does
 * nothing and a validator that accepts every object. Each default is one shared instance cast to
 * the requested type, and neither reads its argument.
 */
@file:JvmName("ExpiringObjectPoolKt")

package com.navercorp.vtech.filterrecipe.util

// Objects are keyed by identity, not by equals/hashCode.
internal fun Any?.toKey(): Int {
    return System.identityHashCode(this)
}

private object DefaultDeleter : ExpiringObjectPool.Deleter<Any?> {
    override fun free(obj: Any?) = Unit
}

internal fun <T> defaultDeleter(): ExpiringObjectPool.Deleter<T> {
    return (DefaultDeleter as ExpiringObjectPool.Deleter<T>)
}

private object DefaultValidator : ExpiringObjectPool.Validator<Any?> {
    override fun validate(obj: Any?, params: Map<String, Any?>): Boolean = true
}

internal fun <T> defaultValidator(): ExpiringObjectPool.Validator<T> {
    return (DefaultValidator as ExpiringObjectPool.Validator<T>)
}
