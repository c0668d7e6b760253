package com.naver.prismplayer.api.serializer

import org.json.JSONObject

/**
 * A JSON Pointer ("/a/b/c", RFC 6901: `~1` stands for `/` and `~0` for `~` in a step) into an
 * org.json object tree, for writing a value (pcpt's user data). [set] creates the objects on the way.
 */
class JSONPointer(pointer: String) {
    private val steps: List<String> = pointer.split('/')
        .drop(1)
        .map { it.replace("~1", "/").replace("~0", "~") }

    init {
        require(pointer.startsWith('/') && steps.isNotEmpty()) { "invalid pointer: '$pointer'" }
    }

    /**
     * Puts [value] at this place of [root]; an existing value that is not an object on the way is
     * replaced by an object.
     */
    fun set(root: JSONObject, value: Any?) {
        var node = root
        steps.dropLast(1).forEach { step ->
            node = node.optJSONObject(step) ?: JSONObject().also { node.put(step, it) }
        }
        node.put(steps.last(), value ?: JSONObject.NULL)
    }
}
