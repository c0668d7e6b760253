/*
 * Stand-in for the native librtmppublisher.so behind com.navercorp.vtech.broadcast.publisher.RTMPPublisher, which
 * can't be had on the JVM: one instance per publisher. start() connects to the rtmp:// URL (host and port, 1935 by
 * default), does the RTMP handshake (C0/C1 -> S0/S1/S2 -> C2) and sends a script tag and the codec configuration;
 * push() queues each encoded buffer and a sender thread writes it as an FLV tag (type, size, timestamp, stream id,
 * payload, previous tag size), as the ingest stand-in in stubs/rtmpingest reads them. The counters the bitrate
 * controller reads (sent bytes, estimated bandwidth, buffer duration and bytes) come from that queue; uplinkKbps
 * limits the link to let the queue grow as on a slow network.
 */
package stubs.rtmppublisher

import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.nio.ByteBuffer
import java.util.ArrayDeque
import kotlin.concurrent.thread

class RtmpPublisherStandIn(private val events: Events, private val id: Int = 0) {

    /** The events the native library raises on its publisher object: the publisher's id first, then the codes. */
    interface Events {
        fun onStart(id: Int)
        fun onStop(id: Int)
        fun onError(id: Int, error: Int, errorInfo: Int)
        fun onInfo(id: Int, info: Int, param: Int)
    }

    private class Packet(val type: Int, val timestampMs: Long, val payload: ByteArray)

    private val lock = Object()
    private val queue = ArrayDeque<Packet>()
    private var socket: Socket? = null
    private var out: DataOutputStream? = null
    private var sender: Thread? = null
    private var running = false
    private var queuedBytes = 0
    private var sentBytes = 0L
    private var windowStartNs = 0L
    private var windowBytes = 0L
    private var estimatedKbps = 0
    private var rttMs = 0

    /** The uplink speed in kbit/s; 0 sends as fast as the socket takes it. */
    @Volatile
    var uplinkKbps = 0

    /** Connects and starts sending; 0 on success, -1 (after onError) when the ingest can't be reached. */
    fun start(url: String, app: String, playPath: String, connectTimeoutMs: Int, codecConfig: ByteArray): Int {
        events.onInfo(id, INFO_CONNECTING, 0)
        try {
            val uri = URI(url)
            val s = Socket()
            val begin = System.nanoTime()
            s.connect(InetSocketAddress(uri.host, if (uri.port > 0) uri.port else DEFAULT_PORT), connectTimeoutMs)
            val o = DataOutputStream(s.getOutputStream())
            val input = s.getInputStream()
            o.write(RTMP_VERSION)
            o.write(ByteArray(HANDSHAKE_SIZE))
            o.flush()
            val answer = ByteArray(1 + 2 * HANDSHAKE_SIZE)
            var read = 0
            while (read < answer.size) {
                val n = input.read(answer, read, answer.size - read)
                if (n < 0) throw IOException("ingest closed the handshake")
                read += n
            }
            rttMs = ((System.nanoTime() - begin) / 1_000_000).toInt()
            o.write(answer, 1, HANDSHAKE_SIZE)
            writeTag(o, TAG_SCRIPT, 0, "$app/$playPath".toByteArray())
            writeTag(o, TAG_VIDEO, 0, codecConfig)
            o.flush()
            synchronized(lock) {
                socket = s
                out = o
                running = true
                windowStartNs = System.nanoTime()
            }
        } catch (e: Exception) {
            events.onError(id, ERROR_FAILED_CONNECT, ERROR_INFO_SOCKET_CONNECT)
            return -1
        }
        sender = thread(name = "RtmpPublisherStandIn", isDaemon = true) { send() }
        events.onInfo(id, INFO_CONNECTED, 0)
        events.onStart(id)
        return 0
    }

    fun push(type: Int, buffer: ByteBuffer, size: Int, presentationTimeUs: Long) {
        val data = ByteArray(size)
        buffer.duplicate().get(data, 0, size)
        synchronized(lock) {
            if (!running) return
            queue.addLast(Packet(type, presentationTimeUs / 1000, data))
            queuedBytes += size
            lock.notifyAll()
        }
    }

    fun emptyBuffer(type: Int = 0) {
        synchronized(lock) {
            val kept = queue.filter { type != 0 && it.type != type }
            queue.clear()
            queue.addAll(kept)
            queuedBytes = kept.sumOf { it.payload.size }
        }
    }

    fun stop() {
        val s: Socket?
        synchronized(lock) {
            if (!running) return
            running = false
            s = socket
            socket = null
            lock.notifyAll()
        }
        sender?.join(1000)
        s?.close()
        events.onStop(id)
    }

    fun release() = stop()

    val sendBytes: Int get() = synchronized(lock) { sentBytes.toInt() }

    val estimatedBandwidthKbps: Int get() = synchronized(lock) { estimatedKbps }

    val rtt: Int get() = rttMs

    /** The time span of what waits to be sent, in ms. */
    val bufferDuration: Int
        get() = synchronized(lock) {
            if (queue.isEmpty()) 0 else (queue.peekLast().timestampMs - queue.peekFirst().timestampMs).toInt()
        }

    val bufferBytes: Int get() = synchronized(lock) { queuedBytes }

    private fun send() {
        while (true) {
            val packet: Packet
            val o: DataOutputStream
            synchronized(lock) {
                while (running && queue.isEmpty()) lock.wait()
                if (!running) return
                packet = queue.pollFirst()
                queuedBytes -= packet.payload.size
                o = out ?: return
            }
            try {
                writeTag(o, packet.type, packet.timestampMs, packet.payload)
                o.flush()
            } catch (e: IOException) {
                synchronized(lock) { running = false }
                events.onError(id, ERROR_FAILED_SEND_PACKET, ERROR_INFO_SOCKET)
                return
            }
            val limit = uplinkKbps
            if (limit > 0) Thread.sleep(packet.payload.size * 8L / limit)
            synchronized(lock) {
                sentBytes += packet.payload.size
                windowBytes += packet.payload.size
                val elapsed = System.nanoTime() - windowStartNs
                if (elapsed >= 1_000_000_000L) {
                    estimatedKbps = (windowBytes * 8 * 1_000_000 / elapsed).toInt()
                    windowBytes = 0
                    windowStartNs = System.nanoTime()
                }
            }
        }
    }

    private fun writeTag(o: DataOutputStream, type: Int, timestampMs: Long, payload: ByteArray) {
        o.write(type)
        writeUInt24(o, payload.size)
        writeUInt24(o, (timestampMs and 0xFFFFFF).toInt())
        o.write(((timestampMs shr 24) and 0xFF).toInt())
        writeUInt24(o, 0)
        o.write(payload)
        o.writeInt(TAG_HEADER_SIZE + payload.size)
    }

    private fun writeUInt24(o: DataOutputStream, value: Int) {
        o.write(value shr 16 and 0xFF)
        o.write(value shr 8 and 0xFF)
        o.write(value and 0xFF)
    }

    companion object {
        const val VERSION = "stand-in"
        const val DEFAULT_PORT = 1935
        const val RTMP_VERSION = 3
        const val HANDSHAKE_SIZE = 1536
        const val TAG_HEADER_SIZE = 11
        const val TAG_AUDIO = 8
        const val TAG_VIDEO = 9
        const val TAG_SCRIPT = 18
        // the codes of the library's event callbacks
        const val ERROR_FAILED_CONNECT = 0
        const val ERROR_FAILED_SEND_PACKET = 1
        const val ERROR_INFO_SOCKET = 2
        const val ERROR_INFO_SOCKET_CONNECT = 4
        const val INFO_CONNECTING = 0
        const val INFO_CONNECTED = 1
    }
}
