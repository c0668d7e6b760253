/*
 * Sends broadcast policy stats and quality stats as JSON POST requests to two separate endpoints
 * through one OkHttp client. Each send is exposed as an RxJava Completable that subscribes on the
 * IO scheduler. init must run before either print, and it builds the client with the configured
 * timeouts, DNS and optional TLS settings. release shuts down the dispatcher's executor and clears
 * the client, after which init may be called again. A 2xx response completes the Completable,
 * while I/O failures, other status codes and thrown exceptions are passed to
 * OkHttpUtils.deliverError.
 */
package com.navercorp.vtech.broadcast.stats

import android.util.Range
import androidx.annotation.VisibleForTesting
import arrow.core.toOption
import arrow.core.Option
import arrow.core.Some
import arrow.core.none
import com.google.gson.GsonBuilder
import com.navercorp.vtech.broadcast.stats.model.BroadcastPolicyStats
import com.navercorp.vtech.broadcast.stats.model.BroadcastQualityStats
import com.navercorp.vtech.ktlib.map2
import com.navercorp.vtech.livesdk.core.AnalogApiEndpoint
import com.navercorp.vtech.livesdk.core.DefaultInterceptor
import com.navercorp.vtech.livesdk.core.DefaultSchedulers
import com.navercorp.vtech.livesdk.core.LiveSdkException
import com.navercorp.vtech.livesdk.core.OkHttpUtils
import com.navercorp.vtech.livesdk.core.RangeJsonSerializer
import com.navercorp.vtech.livesdk.core.SchedulerProvider
import io.reactivex.rxjava3.core.Completable
import java.io.IOException
import java.util.concurrent.TimeUnit.SECONDS
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

class OkHttp3AnalogPrinter private constructor(
    analogApiEndpoint: AnalogApiEndpoint,
    private val connectTimeoutInSeconds: Long = 3,
    private val socketTimeoutInSeconds: Long = 3,
    private val callTimeoutInSeconds: Long = connectTimeoutInSeconds + socketTimeoutInSeconds + 1,
    private val dns: Dns = Dns.SYSTEM,
    private val sslSocketFactory: Option<SSLSocketFactory> = none(),
    private val x509TrustManager: Option<X509TrustManager> = none(),
    private val schedulerProvider: SchedulerProvider = DefaultSchedulers.INSTANCE
) : Printer {
    /**
     * The call timeout must be strictly greater than each of the other two timeouts; the default 3
     * + 3 + 1 = 7 passes, while connect 5 with an explicit call timeout of 5 is rejected.
     */
    init {
        require(callTimeoutInSeconds > connectTimeoutInSeconds) { "connectTimeoutInSeconds should be less than callTimeoutInSeconds" }
        require(callTimeoutInSeconds > socketTimeoutInSeconds) { "socketTimeoutInSeconds should be less than callTimeoutInSeconds" }
    }
    @JvmOverloads
    constructor(
        environment: ServerEnvironment,
        connectTimeoutInSeconds: Long = 3,
        socketTimeoutInSeconds: Long = 3,
        callTimeoutInSeconds: Long = connectTimeoutInSeconds + socketTimeoutInSeconds + 1,
    ) : this(
        AnalogApiEndpoint.forEnvironment(environment),
        connectTimeoutInSeconds,
        socketTimeoutInSeconds,
        callTimeoutInSeconds
    )

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    constructor(
        baseUrl: HttpUrl,
        dns: Dns = Dns.SYSTEM,
        sslSocketFactory: SSLSocketFactory,
        x509TrustManager: X509TrustManager,
        schedulerProvider: SchedulerProvider = DefaultSchedulers.INSTANCE,
        connectTimeoutInSeconds: Long = 3,
        socketTimeoutInSeconds: Long = 3,
        callTimeoutInSeconds: Long = connectTimeoutInSeconds + socketTimeoutInSeconds + 1,
    ) : this(
        AnalogApiEndpoint(
            baseUrl.resolve("./device")!!.toString(),
            baseUrl.resolve("./quality")!!.toString()
        ),
        connectTimeoutInSeconds,
        socketTimeoutInSeconds,
        callTimeoutInSeconds,
        dns,
        sslSocketFactory.toOption(),
        x509TrustManager.toOption(),
        schedulerProvider
    )

    enum class ServerEnvironment {
        DEV, REAL
    }

    /**
     * Registers RangeJsonSerializer so android.util.Range values inside the stats serialize
     * through it.
     */
    private val gson = GsonBuilder().registerTypeAdapter(Range::class.java, RangeJsonSerializer).create()
    /**
     * None before init and after release; both print methods check it when called, not on
     * subscription.
     */
    private var client: Option<OkHttpClient> = none()

    /**
     * These builders are shared mutable state: post() changes their body, so each request is built
     * inside a synchronized block on its builder.
     */
    private val deviceRequestBuilder: Request.Builder = Request.Builder().url(analogApiEndpoint.device)
    private val qualityRequestBuilder: Request.Builder = Request.Builder().url(analogApiEndpoint.quality)

    override fun print(stats: BroadcastPolicyStats): Completable {
        check(client.isSome()) { "not initialized" }
        return policyStatsCompletable(stats)
            .subscribeOn(schedulerProvider.ioScheduler())
    }

    override fun print(stats: BroadcastQualityStats): Completable {
        check(client.isSome()) { "not initialized" }
        return qualityStatsCompletable(stats)
            .subscribeOn(schedulerProvider.ioScheduler())
    }

    /**
     * Inside Completable.create, every subscription builds and enqueues a fresh request, so
     * subscribing twice posts the stats twice.
     */
    private fun policyStatsCompletable(stats: BroadcastPolicyStats): Completable = Completable.create { emitter ->
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = OkHttpUtils.JSON_MEDIA_TYPE

            // The body is serialized lazily, only when OkHttp writes it, by streaming Gson output
            // through a UTF-8 writer that use closes afterwards.
            override fun writeTo(sink: BufferedSink) {
                sink.outputStream().writer(Charsets.UTF_8).use {
                    gson.toJson(stats, it)
                }
            }
        }

        // Setting the body and building happen under one lock, so a concurrent send cannot swap in
        // its own body before build() takes the snapshot.
        val request = synchronized(deviceRequestBuilder) { deviceRequestBuilder.post(body).build() }
        client.map { okhttp ->
            okhttp.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    OkHttpUtils.deliverError(emitter, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // use closes the response once its status is read; isSuccessful is true
                        // only for codes 200 to 299.
                        if (response.use { it.isSuccessful }) {
                            emitter.onComplete()
                        } else {
                            val ex = LiveSdkException("unsuccessful printing; Analog server responded with HTTP status code ${response.code}")
                            OkHttpUtils.deliverError(emitter, ex)
                        }
                    } catch (ex: Exception) {
                        OkHttpUtils.deliverError(emitter, ex)
                    }
                }
            })
        }
    }

    /**
     * Same flow as the policy send, but it uses the quality builder and endpoint.
     */
    private fun qualityStatsCompletable(stats: BroadcastQualityStats): Completable = Completable.create { emitter ->
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = OkHttpUtils.JSON_MEDIA_TYPE

            override fun writeTo(sink: BufferedSink) {
                sink.outputStream().writer(Charsets.UTF_8).use {
                    gson.toJson(stats, it)
                }
            }
        }

        val request = synchronized(qualityRequestBuilder) { qualityRequestBuilder.post(body).build() }
        client.map { okhttp ->
            okhttp.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    OkHttpUtils.deliverError(emitter, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response.use { it.isSuccessful }) {
                            emitter.onComplete()
                        } else {
                            val ex = LiveSdkException("unsuccessful printing; Analog server responded with HTTP status code ${response.code}")
                            OkHttpUtils.deliverError(emitter, ex)
                        }
                    } catch (ex: Exception) {
                        OkHttpUtils.deliverError(emitter, ex)
                    }
                }
            })
        }
    }

    override fun init() {
        // A second init without a release in between throws an IllegalStateException.
        check(client.isNone()) { "already initialized" }
        // Read and write both use the socket timeout, and the call timeout bounds the whole
        // exchange. With retries on connection failure turned off, a failed connect surfaces as an
        // error.
        val c = OkHttpClient.Builder()
            .addInterceptor(DefaultInterceptor.instance)
            .callTimeout(callTimeoutInSeconds, SECONDS)
            .connectTimeout(connectTimeoutInSeconds, SECONDS)
            .readTimeout(socketTimeoutInSeconds, SECONDS)
            .writeTimeout(socketTimeoutInSeconds, SECONDS)
            .dns(dns).apply {
                // custom TLS settings only when both factory and trust manager are given
                map2(sslSocketFactory, x509TrustManager) { (f, t) -> sslSocketFactory(f, t) }
            }
            .retryOnConnectionFailure(false)
            .build()
        // The client is published only after it is fully built, which is when the print checks
        // start passing.
        client = Some(c)
    }

    override fun release() {
        // shutdown() stops the dispatcher's executor from taking new tasks; tasks it has already
        // accepted keep running.
        client.map { c -> c.dispatcher.executorService.shutdown() }
        client = none()
    }

}
