/*
 * Turns any value into a Gson tree, a JSON string or an OkHttp JSON request body. toJsonObject is
 * the base that toJsonString and toRequestBody build on. Failures are logged and become an empty
 * object, an empty string or null rather than being thrown.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

public fun Any?.toJsonObject(excludeField : String? = null) : JsonObject {
    return try {
        when (excludeField) {
            null -> {
                // asJsonObject throws for anything that is not a JSON object, such as a String,
                // number, list or null (JsonNull). Those cases reach the catch and return an empty
                // JsonObject.
                GsonBuilder().create().toJsonTree(this).asJsonObject
            }
            else -> {
                // Every field with that name is skipped at any depth, not only on the top-level
                // object.
                val strategy = object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes?): Boolean {
                        return f?.name.equals(excludeField)
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                }
                GsonBuilder().addSerializationExclusionStrategy(strategy).create().toJsonTree(this).asJsonObject
            }
        }
    } catch (throwable : Throwable) {
        ShoppingLiveViewerLogger.e("AnyExtension", "toJsonObject > error message:${throwable.message}", throwable)
        JsonObject()
    }
}

public fun Any?.toJsonString() : String {
    return try {
        // null becomes the text null, and collections are written as arrays because toJsonObject
        // rejects them. Other non-object values, such as a plain String, come out as {} through
        // toJsonObject's catch.
        if(this == null) "null" else {
            if(this is Collection<*>) {
                Gson().toJsonTree(this).asJsonArray.toString()
            } else {
                toJsonObject().toString()
            }
        }
    } catch (throwable : Throwable) {
        ShoppingLiveViewerLogger.e("AnyExtension", "toJsonString > error message:${throwable.message}", throwable)
        ""
    }
}

/**
 * The value as a Gson tree (JsonNull for null).
 */
public fun Any?.toJson(): com.google.gson.JsonElement = Gson().toJsonTree(this)

@JvmName("toJsonStringOf")
public fun toJsonString(value: Any?): String = value.toJsonString()

public fun Any.toRequestBody(): RequestBody? {
    return try {
        // Because this goes through toJsonObject, a non-object receiver sends {} instead of
        // failing.
        toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull())
    } catch (t : Throwable) {
        ShoppingLiveViewerLogger.e("AnyExtension", "toRequestBody() error > $this", t)
        null
    }
}
