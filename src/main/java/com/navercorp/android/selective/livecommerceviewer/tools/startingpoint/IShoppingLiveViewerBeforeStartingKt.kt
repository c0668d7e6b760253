/*
 * Defines a starting delay of 1500 milliseconds that is private to this file.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

private const val startingDelayMillis: Long = 1500
