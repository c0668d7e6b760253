/*
 * Unchecked exception base whose overridden message is passed to RuntimeException's constructor.
 */
package com.navercorp.android.selective.live.model.live.shortclip

sealed class ShortClipApiErrors(override val message: String) : RuntimeException(message)
