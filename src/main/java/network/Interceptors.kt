package network

import android.content.Context
import okhttp3.OkHttpClient

/**
 * The app's shared OkHttp setup: init() keeps the application context at start, and setSslTrust() gives a
 * client builder the platform's default trust (system certificate store), so image loads trust what the API
 * clients trust.
 */
object Interceptors {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun setSslTrust(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder
}
