/*
 * Keeps a reusable pool of Gson instances that all carry adapters for LiveStatus, Uri and the
 * Kotlin unsigned integer types. acquire takes an instance from the pool, or builds a fresh one
 * when the pool is empty. release puts an instance back, and withGson wraps a block between the
 * two calls. One shared lock guards the list.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.naver.prismplayer.api.serializer.EnumSerializer
import com.naver.prismplayer.api.serializer.UriSerializer
import com.naver.prismplayer.live.LiveStatus
import java.util.LinkedList

internal object GsonPool {
    private val lock = Any()
    private val gsonPool = LinkedList<Gson>()

    /**
     * The pool only grows through release, so callers that hit an empty pool at the same time each
     * get a newly built instance.
     */
    fun acquire(): Gson = synchronized(lock) {
        if (gsonPool.isEmpty()) GsonBuilder()
            .registerTypeAdapter(LiveStatus::class.java, EnumSerializer(LiveStatus::class.java))
            .registerTypeAdapter(Uri::class.java, UriSerializer())
            .registerTypeAdapter(UByte::class.java, UByteTypeAdapter())
            .registerTypeAdapter(UShort::class.java, UShortTypeAdapter())
            .registerTypeAdapter(UInt::class.java, UIntTypeAdapter())
            .registerTypeAdapter(ULong::class.java, ULongTypeAdapter())
            .create()
        else gsonPool.removeFirst()
    }

    fun release(gson: Gson): Unit = synchronized(lock) { gsonPool.add(gson) }


    inline fun <R> withGson(block: (Gson) -> R): R {
        val gson = acquire()
        val result = block(gson)
        release(gson)
        return result
    }
}
