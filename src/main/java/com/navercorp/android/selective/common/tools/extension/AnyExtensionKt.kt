/*
 * Turns any value into a Gson JsonObject tree; results that aren't objects throw.
 */
package com.navercorp.android.selective.common.tools.extension

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

fun Any?.toJsonObject(): JsonObject =
    GsonBuilder().create().toJsonTree(this).asJsonObject
