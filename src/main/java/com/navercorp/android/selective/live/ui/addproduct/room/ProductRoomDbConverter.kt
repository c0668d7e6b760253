package com.navercorp.android.selective.live.ui.addproduct.room

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.navercorp.android.selective.live.model.addproduct.BrandSearchResult
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult
import com.navercorp.android.selective.live.model.addproduct.PlaceSearchResult
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * Room type converters that store lists as JSON text. Add history is a list of ProductResult
 * subclasses, so it goes through a Gson instance that writes a type label with each element and
 * reads it back to pick the class. Search history is a plain string list and uses a default Gson.
 */
class ProductRoomDbConverter {

    private val productAdapterFactory by lazy {
        // Each element's JSON gets a roomSaveType field with the registered label. A subclass not
        // registered here cannot be written, and an unknown label cannot be read back.
        RuntimeTypeAdapterFactory.of(ProductResult::class.java, "roomSaveType")
            .registerSubtype(ItemSearchResult::class.java, "ITEM")
            .registerSubtype(BrandSearchResult::class.java, "BRAND")
            .registerSubtype(PlaceSearchResult::class.java, "PLACE")
            .registerSubtype(LiveShoppingProductResult::class.java, "SHOPPING_PRODUCT")
    }

    /**
     * Built lazily, once per converter instance, on first use.
     */
    private val productGson by lazy {
        GsonBuilder().registerTypeAdapterFactory(productAdapterFactory)
            .create()
    }

    @TypeConverter
    fun productAddHistoryFromJson(json: String): ArrayList<ProductResult> {
        val listType = object : TypeToken<ArrayList<ProductResult>>() {}.type
        return productGson.fromJson(json, listType)
    }

    @TypeConverter
    fun productAddHistoryToJson(history: ArrayList<ProductResult>): String {
        return productGson.toJson(history)
    }

    @TypeConverter
    fun productSearchHistoryFromJson(json: String): ArrayList<String> {
        // Passes the raw ArrayList class, so no element type is given. JSON strings still read
        // back as String elements.
        return Gson().fromJson(json, ArrayList<String>().javaClass)
    }

    @TypeConverter
    fun productSearchHistoryToJson(history: ArrayList<String>): String {
        return Gson().toJson(history)
    }

}
