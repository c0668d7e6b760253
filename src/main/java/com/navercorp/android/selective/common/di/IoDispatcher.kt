/*
 * Qualifier that selects the Dispatchers.IO binding from CoroutinesScopesModule.
 */
package com.navercorp.android.selective.common.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher {
}
