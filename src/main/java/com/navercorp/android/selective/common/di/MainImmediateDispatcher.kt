/*
 * Qualifier selecting Dispatchers.Main.immediate; unlike its siblings it has BINARY retention.
 */
package com.navercorp.android.selective.common.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainImmediateDispatcher {
}
