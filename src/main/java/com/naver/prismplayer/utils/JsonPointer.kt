package com.naver.prismplayer.utils

import com.naver.prismplayer.logger.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

/**
 * JSON Pointer Helper
 */
internal object JsonPointer {

    private const val TAG = "JsonPointer"

    /**
     * 경로를 토큰 목록으로 분해합니다. '..'은 상위 토큰으로 이동하고, '.'과 빈 토큰은 무시합니다.
     */
    private fun parsePath(path: String): List<String> {
        if (!path.startsWith("/")) {
            throw IllegalArgumentException("should start with /")
        }
        // The root path yields no tokens, so resolve returns the source itself.
        if (path == "/") {
            return emptyList()
        }

        val stack = LinkedList<String>()
        // The leading "/" produces an empty first token, which is skipped; e.g. "/a/./b/../c"
        // gives [a, c].
        path.split('/').forEach {
            when {
                it == ".." -> {
                    // ".." above the root throws, which resolve catches and turns into null.
                    if (stack.isEmpty()) {
                        throw IllegalArgumentException("stack underflow")
                    }
                    stack.removeLast()
                }
                it.isEmpty() || it == "." -> {
                    // skip
                }
                else -> {
                    stack.addLast(it)
                }
            }
        }
        return stack
    }

    /**
     * Resolve source of Json with given JsonPointer
     *
     * @param source JsonObject or JsonArray
     * @param path Path of JsonPointer
     * @return Resolved object if exists, otherwise NULL
     */
    fun resolve(source: Any?, path: String): Any? {
        if (source == null) {
            return null
        }

        // A path that fails to parse is logged and resolves to null instead of throwing.
        val segments = runCatching {
            parsePath(path)
        }.onFailure {
            Logger.error(TAG, "Failed to parse path: '$path'", it)
        }.getOrNull() ?: return null

        var result = source
        segments.forEach {
            when (result) {
                is JSONObject -> {
                    /**
                     * Parse path as key and try get.
                     */
                    result = (result as JSONObject).opt(it)
                }
                is JSONArray -> {
                    /**
                     * Parse path as index, try get.
                     */
                    val idx = if (it == "-") {
                        (result as JSONArray).length() - 1
                    } else {
                        // A token that is not a number stops resolution with null; "-" selects the
                        // last element.
                        it.toIntOrNull() ?: return null
                    }
                    result = (result as JSONArray).opt(idx)
                }
                else -> {
                    /**
                     * If current source is not JsonObject nor JsonArray
                     * should stop and return null
                     */
                    return null
                }
            }
        }

        return result
    }
}
