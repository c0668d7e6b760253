/*
 * Declares a top-level constant naming the API version as a string.
 */
package com.navercorp.android.selective.common.retrofit.api

const val VERSION1 = "v1"
