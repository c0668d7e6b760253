/*
 * Matches Media3 HttpDataSourceException and its subclasses; every other throwable gives false.
 */
package com.naver.prismplayer.analytics

import androidx.media3.datasource.HttpDataSource

internal object HttpErrorPredicate : (Throwable) -> Boolean {
    override fun invoke(e: Throwable): Boolean = e is HttpDataSource.HttpDataSourceException
}
