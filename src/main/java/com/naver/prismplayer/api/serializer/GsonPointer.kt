package com.naver.prismplayer.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * A place in a Gson object tree named by steps separated by `.` ("ci.custom.level"); a step found
 * in [aliasMap] stands for the key it maps to. [set] creates the objects on the way.
 */
class GsonPointer(
    pointer: String,
    aliasMap: Map<String, String>? = null
) {
    private val steps: List<String> = pointer.split('.')
        .filter { it.isNotEmpty() }
        .map { aliasMap?.get(it) ?: it }

    init {
        require(steps.isNotEmpty()) { "empty pointer" }
    }

    /**
     * Puts [value] at this place of [root]; an existing value that is not an object on the way
     * is replaced by an object.
     */
    fun set(root: JsonObject, value: JsonElement) {
        var node = root
        steps.dropLast(1).forEach { step ->
            val child = node.get(step)
            node = if (child != null && child.isJsonObject) {
                child.asJsonObject
            } else {
                JsonObject().also { node.add(step, it) }
            }
        }
        node.add(steps.last(), value)
    }

    /** The value at this place of [root], or null when there is none. */
    fun get(root: JsonObject): JsonElement? {
        var node: JsonElement = root
        steps.forEach { step ->
            if (!node.isJsonObject) return null
            node = node.asJsonObject.get(step) ?: return null
        }
        return node
    }
}
