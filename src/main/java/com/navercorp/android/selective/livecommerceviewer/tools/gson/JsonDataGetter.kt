/*
 * Reads JSON text from app assets and turns it into objects with Gson. It can parse a whole file
 * into one class, or parse the array under a named key into a list. Every path reads the file
 * through readAssetText.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.gson

import android.content.Context
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import org.json.JSONArray
import org.json.JSONObject

internal object JsonDataGetter {

    private val TAG = JsonDataGetter::class.java.simpleName

    fun <T> parseJsonFile(jsonFile: String, classOfT: Class<T>, context: Context): T =
        Gson().fromJson(readAssetText(context, jsonFile), classOfT)

    fun <T> parseAssetJson(context: Context, jsonFile: String, classOfT: Class<T>): T =
        Gson().fromJson(readAssetText(context, jsonFile), classOfT)

    /**
     * The stream is closed by use even if reading throws, and the bytes are decoded with the
     * platform default charset.
     */
    fun readAssetText(context: Context, jsonFile: String): String = context.assets.open(jsonFile).use {
        return String(it.readBytes())
    }

    fun <T> getJsonList(
        jsonFile: String,
        classOfT: Class<T>,
        name: String = "list",
        context: Context
    ): List<T> {
        // A missing asset, malformed JSON or absent key is reported through reportRetrofitError
        // and returns an empty list instead of throwing.
        val jObject: JSONArray = try {
            JSONObject(readAssetText(context, jsonFile)).getJSONArray(name)
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportRetrofitError(
                TAG,
                "getJsonListObjectData > error:${e.message}",
                e
            )
            return emptyList()
        }
        val returnList = mutableListOf<T>()
        for (i in 0 until jObject.length()) {
            // Each element is turned back into text and parsed on its own, and a Gson failure here
            // is not caught.
            returnList.add(Gson().fromJson(jObject[i].toString(), classOfT))
        }
        return returnList
    }
}
