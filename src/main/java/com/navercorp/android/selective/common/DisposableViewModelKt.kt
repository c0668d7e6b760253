/*
 * Lets an Rx chain end with bind(owner), registering the disposable and returning it unchanged.
 */
@file:JvmName("DisposableViewModelKt")

package com.navercorp.android.selective.common

import io.reactivex.disposables.Disposable

fun Disposable.bind(disposeBagAware: DisposeBagAware): Disposable {
    disposeBagAware.bind(this)
    return this
}
