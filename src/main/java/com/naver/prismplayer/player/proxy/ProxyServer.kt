/*
 * Runs a local HTTP proxy that forwards each GET's path and query to a real server through a
 * media3 DataSource and streams the upstream bytes back. start finds a free port, launches a
 * NanoHTTPD server on the IO scheduler and reports the proxy base URL on the looper scheduler;
 * while a server exists, further start calls only replace the target URL and factory. Each GET
 * goes to handleHttpGet, which opens a DataSource and wraps it in DataSourceResponse; that
 * response writes the upstream headers itself and reads the body through DataSourceInputStream.
 * stop cancels pending start work and shuts the server down on the IO thread.
 */
package com.naver.prismplayer.player.proxy

import fi.iki.elonen.NanoHTTPD
import android.net.Uri
import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.addDisposable
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.subscribeIo
import io.reactivex.functions.Function
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.ServerSocket
import java.util.logging.Level

class ProxyServer(private val domain: String = "127.0.0.1") {
    /**
     * Written on the IO thread inside start's map step and read from the caller's thread; non-null
     * means a server is running.
     */
    @Volatile
    private var server: LocalHttpServer? = null
    private val disposables = CompositeDisposable()
    /**
     * Written through setRealServerUrl and read on HTTP worker threads through cloneRealServerUrl,
     * both synchronized on this instance.
     */
    private var realServerUrl: Uri = Uri.EMPTY
    /**
     * Stays Uri.EMPTY until the background step of the first start has bound a port.
     */
    private var proxyUrl: Uri = Uri.EMPTY
    private var dataSourceFactory: DataSource.Factory? = null

    @Synchronized
    private fun cloneRealServerUrl(): Uri {
        return realServerUrl.buildUpon().build()
    }

    @Synchronized
    private fun setRealServerUrl(uri: Uri) {
        this.realServerUrl = uri.buildUpon().build()
    }

    fun start(
        realServerUrl: Uri,
        dataSourceFactory: DataSource.Factory,
        callback: (Uri, Throwable?) -> Unit
    ) {
        // Reuses the running server and its port; the callback then runs at once on the caller's
        // thread rather than on the looper scheduler.
        if (server != null) {
            setRealServerUrl(realServerUrl)

            this.dataSourceFactory = dataSourceFactory
            callback(proxyUrl, null)

            return
        }

        setRealServerUrl(realServerUrl)
        this.dataSourceFactory = dataSourceFactory
        disposables.addDisposable(
            Single.just("")
                .map { _ ->
                    // Bind an ephemeral socket to find a free port, then release it for the server.
                    val socket = ServerSocket(0)
                    val port = socket.localPort
                    socket.close()

                    // Exceptions from binding or starting reach the error consumer below, which
                    // reports Uri.EMPTY with the exception.
                    val server = LocalHttpServer(port).apply { start() }
                    this@ProxyServer.proxyUrl = Uri.parse("http://$domain:$port")
                    // The handler is set after start(), so a request arriving in between gets the
                    // base NanoHTTPD response from LocalHttpServer.serve.
                    server.handler = Function { session ->
                        handleHttpGet(session)
                    }
                    // Assigned last, so a non-null server implies proxyUrl and the handler are
                    // already set.
                    this@ProxyServer.server = server

                    port
                }
                .subscribeIo()
                .observeOn(Schedulers.getLooperScheduler())
                .subscribe(
                    { port: Int ->
                        Logger.error("ProxyPlayer", "HTTPD started: $proxyUrl, real: $realServerUrl")
                        callback(proxyUrl, null)
                    },
                    { e: Throwable ->
                        Logger.warn("ProxyPlayer", "HTTPD error: $e")
                        callback(Uri.EMPTY, e)
                    }
                )
        )
    }

    fun stop() {
        // Disposes any start still in flight so its callback is not delivered.
        disposables.clear()
        server?.run {
            // Cleared first so a following start builds a fresh server; inside run, stop()
            // resolves to the server's own stop because the server is the receiver, so this is not
            // a recursive call.
            server = null
            Schedulers.runOnIoThread {
                Logger.error("ProxyPlayer", "HTTPD stop...")
                stop()
                Logger.error("ProxyPlayer", "HTTPD stop...done")
            }
        }
    }

    /**
     * Runs on a NanoHTTPD worker thread; anything thrown here is turned into a 500 response by
     * LocalHttpServer.serve.
     */
    private fun handleHttpGet(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        Logger.error("ProxyPlayer", "HTTP GET: ${session.uri}, ${session.queryParameterString}")
        // Takes path and raw query from the incoming request, then swaps in the real server's
        // scheme and authority, e.g. "/seg/1.ts?x=1" on the proxy becomes
        // "/seg/1.ts?x=1" on the real host and port.
        val requestUri = proxyUrl.buildUriWith {
            path(session.uri)
            // A null or empty query adds no query; encodedQuery keeps the raw string without
            // re-encoding it.
            session.queryParameterString?.run {
                if (isNotEmpty()) {
                    encodedQuery(this)
                }
            }
            val realUrl = cloneRealServerUrl()
            scheme(realUrl.scheme)
            encodedAuthority(realUrl.authority)
        }
        // Position 0 with length -1 asks the data source for the whole resource from its start.
        val dataSpec = DataSpec.Builder()
            .setUri(requestUri)
            .setPosition(0)
            .setLength(-1)
            .setKey(null)
            .setFlags(0)
            .build()
        // Each request gets its own DataSource; without a factory the IllegalStateException
        // becomes a 500.
        val dataSource = dataSourceFactory?.createDataSource() ?: throw IllegalStateException()
        val length = try {
            dataSource.open(dataSpec)
        } catch (e: Exception) {
            // Closed before rethrowing so a failed open does not leave the source's resources
            // held.
            dataSource.close()
            throw e
        }

        val response = DataSourceResponse(
            NanoHTTPD.Response.Status.OK,
            dataSource,
            if (dataSource.responseHeaders["Transfer-Encoding"]?.contains("chunked") == true) {
                -1L
            } else {
                // Body length: -1 when upstream is chunked, otherwise the first Content-Length
                // value (e.g. "1024" gives 1024), otherwise the length returned by open.
                dataSource.responseHeaders["Content-Length"]?.get(0)?.toLong() ?: length
            }
        )

        // Keeps only the first value per header; send writes the upstream headers directly, so
        // these affect only code that reads headers from the response object.
        for ((key, values) in dataSource.responseHeaders) {
            if (key != null && values.isNotEmpty()) {
                response.addHeader(key, values[0])
            }
        }
        return response
    }

    private class LocalHttpServer(
        port: Int
    ) : NanoHTTPD(port) {
        init {
            // Turns off java.util.logging output from NanoHTTPD.
            java.util.logging.Logger.getLogger(NanoHTTPD::class.java.name).level = Level.OFF
        }

        /**
         * Synchronized because the handler is set on the IO thread and read on worker threads.
         */
        @get:Synchronized
        @set:Synchronized
        var handler: Function<IHTTPSession, Response>? = null

        override fun serve(session: IHTTPSession): Response {
            if (session.method == Method.GET) {
                // Read once into a local so the null check and the call see the same handler.
                val handler = this.handler
                if (handler != null) {
                    return try {
                        handler.apply(session)
                    } catch (e: Exception) {
                        NanoHTTPD.newFixedLengthResponse(
                            Response.Status.INTERNAL_ERROR,
                            "text/plain",
                            "Internal Server Error"
                        )
                    }
                }
            }
            // Non-GET requests, and GETs arriving before a handler is set, get the base
            // implementation's default response.
            return super.serve(session)
        }
    }

    /**
     * Adapts a DataSource to the InputStream that NanoHTTPD's Response reads its body from.
     */
    private class DataSourceInputStream(private val dataSource: DataSource) : InputStream() {
        private val singleByteBuffer = ByteArray(1)
        private var bytesRead: Long = 0
        private var closed = false

        @Throws(IOException::class)
        override fun read(): Int {
            return if (read(singleByteBuffer) != -1) {
                // Masking gives 0..255, so a 0xFF byte is returned as 255 and is not mistaken for
                // the -1 end marker.
                singleByteBuffer[0].toInt() and 0xFF
            } else -1
        }

        @Throws(IOException::class)
        override fun read(buffer: ByteArray): Int {
            return read(buffer, 0, buffer.size)
        }

        @Throws(IOException::class)
        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            // DataSource signals end of input with -1, the same value InputStream uses, so it is
            // passed straight through.
            val bytesRead: Int = dataSource.read(buffer, offset, length)
            return if (bytesRead == -1) {
                -1
            } else {
                this.bytesRead += bytesRead.toLong()
                bytesRead
            }
        }

        override fun close() {
            // The flag makes close idempotent, since send closes the stream and NanoHTTPD may
            // close it again.
            if (!closed) {
                dataSource.close()
                closed = true
            }
        }
    }

    class DataSourceResponse(
        status: NanoHTTPD.Response.IStatus?,
        private val dataSource: DataSource,
        totalBytes: Long = -1
    ) : NanoHTTPD.Response(status, null, DataSourceInputStream(dataSource), totalBytes) {

        private fun hasChunkedEncoding(): Boolean {
            val values = dataSource.responseHeaders["Transfer-Encoding"] ?: return false
            for (value in values) {
                if ("chunked".equals(value, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

        @Throws(IOException::class)
        private fun copyStream(stream: OutputStream) {
            // Each read is written as one block, so through ChunkedOutputStream every read of up
            // to 16384 bytes becomes one chunk.
            val buffer = ByteArray(16 * 1024)
            var bytesRead: Int
            // data is the base Response's body stream, the DataSourceInputStream built in the
            // constructor.
            while (data.read(buffer).also { bytesRead = it } >= 0) {
                stream.write(buffer, 0, bytesRead)
            }
        }

        // Writes the upstream response headers as-is instead of the ones kept by the base response.
        @Throws(IOException::class)
        override fun send(outputStream: OutputStream) {
            if (status == null) {
                throw Error("sendResponse(): Status can't be null.")
            }
            val pw = PrintWriter(BufferedWriter(OutputStreamWriter(outputStream)), false)
            // The status line always uses Status.OK's description, whatever status was passed to
            // the constructor.
            pw.append("HTTP/1.1 ").append(Status.OK.description).append(" \r\n")
            // Null keys are skipped, and multiple values share one line, e.g. values ["a", "b"]
            // are written as "Key: a, b".
            for ((key, values) in dataSource.responseHeaders ?: emptyMap()) {
                if (key != null) {
                    pw.append(key).append(": ")
                    var first = true
                    for (value in values) {
                        if (!first) {
                            pw.append(", ")
                        }
                        pw.append(value)
                        first = false
                    }
                    pw.append("\r\n")
                }
            }
            pw.append("\r\n")
            // Flushed here because the body below goes straight to outputStream, bypassing the
            // writer's buffer, and must follow the headers.
            pw.flush()
            // The forwarded Transfer-Encoding header announces chunk framing, so the body bytes
            // are framed again here.
            if (hasChunkedEncoding()) {
                val chunkedOutputStream = ChunkedOutputStream(outputStream)
                copyStream(chunkedOutputStream)
                // Writes the terminating chunk without closing outputStream.
                chunkedOutputStream.finish()
            } else {
                copyStream(outputStream)
            }
            outputStream.flush()
            // Closes the DataSourceInputStream and therefore the DataSource; this is skipped if
            // copying throws.
            data.close()
        }
    }
}

/**
 * HTTP/1.1 chunked transfer coding over [out] (NanoHTTPD keeps its own private): each write is one chunk, and
 * [finish] writes the last, empty one.
 */
private class ChunkedOutputStream(out: java.io.OutputStream) : java.io.FilterOutputStream(out) {

    override fun write(b: Int) {
        write(byteArrayOf(b.toByte()), 0, 1)
    }

    override fun write(b: ByteArray) {
        write(b, 0, b.size)
    }

    /**
     * A zero-length chunk would mark the end of the body, so empty writes are dropped. E.g. 26
     * bytes go out as "1a\r\n", the bytes, then "\r\n".
     */
    override fun write(b: ByteArray, off: Int, len: Int) {
        if (len == 0) return
        out.write(String.format("%x\r\n", len).toByteArray())
        out.write(b, off, len)
        out.write("\r\n".toByteArray())
    }

    fun finish() {
        // The last chunk has size 0 and is followed by an empty trailer.
        out.write("0\r\n\r\n".toByteArray())
    }
}
