/*
 * Reads a JSON asset and converts it to objects with a new Gson instance on each call. Every
 * public method goes through getJsonString, which picks the testdata/ or jsondata/ asset folder
 * and reads the whole file as UTF-8 text. The default context is CommonManager.context, and it
 * throws at call time if that is null.
 */
package com.navercorp.android.selective.common.tools.gson

import android.content.Context
import com.google.gson.Gson
import com.navercorp.android.selective.common.configs.CommonManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * json을 읽어오는 방법을 제공한다.
 */
object JsonDataGetter {
    /**
     * Json 리스트를 가져온다.
     */
    @Throws(IOException::class, JSONException::class)
    fun <T> getJsonListObjectData(
        jsonName: String,
        classOfT: Class<T>,
        name: String = "list",
        context: Context = CommonManager.context!!,
        isTest: Boolean = false,
    ): List<T> {
        // The root must be a JSON object whose key `name` holds an array. A missing key or a
        // non-array value throws JSONException.
        val jsonArray: JSONArray =
            JSONObject(getJsonString(context, jsonName, isTest)).getJSONArray(name)
        val list: MutableList<T> = ArrayList()

        var last = jsonArray.length()
        for (index: Int in 0 until last) {
            // Each element is turned back into a string and parsed on its own, so list entries
            // follow the array order one to one. An empty array gives an empty list.
            list.add(Gson().fromJson(jsonArray.get(index).toString(), classOfT))
        }
        return list
    }

    /**
     * json 단일 개체를 가져온다.
     */
    @Throws(IOException::class)
    fun <T> getJsonObjectData(
        jsonName: String,
        classOfT: Class<T>,
        context: Context = CommonManager.context!!,
        isTest: Boolean = false,
    ): T {
        return Gson().fromJson(
            getJsonString(context, jsonName, isTest),
            classOfT,
        )
    }

    /**
     * json 파일을 가져온다.
     */
    @Throws(IOException::class)
    fun <T> getObjectFromJson(
        context: Context,
        jsonName: String,
        classOfT: Class<T>,
    ): T {
        // This behaves like getJsonObjectData with isTest left false, so it always reads from
        // jsondata/.
        return Gson().fromJson(getJsonString(context, jsonName), classOfT)
    }

    @Throws(IOException::class)
    private fun getJsonString(
        context: Context = CommonManager.context!!,
        jsonName: String,
        isTest: Boolean = false,
    ): String {
        var jsonName = jsonName

        // For example, "user.json" with isTest true opens the asset path "testdata/user.json".
        jsonName = if (isTest) "testdata/$jsonName" else "jsondata/$jsonName"
        // A missing asset makes open throw IOException, and use closes the stream even if reading
        // fails.
        context.assets.open(jsonName).use { stream ->
            return String(stream.readBytes(), Charsets.UTF_8)
        }
    }
}
