/*
 * Wraps a single boolean flag as the validation check result.
 */
package com.navercorp.android.selective.live.model.live.shortclip

data class CheckCreateShortClipValidationResult(val value: Boolean)
