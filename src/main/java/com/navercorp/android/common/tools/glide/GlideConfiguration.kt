/*
 * Gives Glide an OkHttp network stack: it builds an OkHttpClient shaped by
 * Interceptors.setSslTrust and puts it behind each GlideUrl-to-InputStream load.
 */
package com.navercorp.android.common.tools.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import com.bumptech.glide.annotation.GlideModule
import network.Interceptors
import okhttp3.OkHttpClient

@GlideModule
class GlideConfiguration : AppGlideModule() {
    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry,
    ) {
        OkHttpClient.Builder().apply {
            Interceptors.setSslTrust(this)
        }.let {
            // replace removes the default loaders for this model and data pair, so image URLs stop
            // using Glide's built-in HTTP fetcher.
            registry.replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(it.build()),
            )
        }
    }

    /**
     * Legacy modules declared in the manifest are not read; configuration comes from this
     * annotated module.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
