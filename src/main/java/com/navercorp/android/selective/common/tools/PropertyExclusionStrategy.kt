/*
 * Gson exclusion strategy that drops every field whose name equals fieldName ignoring case, so
 * "Id" also matches "id"; it never skips whole classes.
 */
package com.navercorp.android.selective.common.tools

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * The type Property exclusion strategy.
 */
class PropertyExclusionStrategy(private val fieldName: String): ExclusionStrategy {
    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.name.lowercase() ==
                fieldName.lowercase()
    }

}
