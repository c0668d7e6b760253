/*
 * Stand-in for the RTMP ingest server that the live broadcast publishes to, which can't be had here: a server on
 * the loopback address that answers the RTMP handshake (C0/C1/C2, S0/S1/S2) and then keeps every FLV tag the
 * publisher sends (audio 8, video 9, script data 18), per connection, in arrival order.
 */
package stubs.rtmpingest

import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class RtmpIngestStandIn {

    /** One FLV tag as it arrived: its type, its timestamp in ms and its payload. */
    class Tag(val type: Int, val timestampMs: Long, val payload: ByteArray)

    /** What one publisher connection sent: its handshake version and its tags. */
    class Session(val version: Int) {
        val tags: MutableList<Tag> = CopyOnWriteArrayList()
        @Volatile
        var closed = false
            internal set
    }

    private var server: ServerSocket? = null
    private val lock = Object()

    /** The sessions since start, in the order they connected. */
    val sessions: MutableList<Session> = CopyOnWriteArrayList()

    /** Starts listening on the loopback address and returns the ingest URL for app and streamKey. */
    fun start(app: String = "live", streamKey: String = "stream"): String {
        val socket = server ?: ServerSocket(0, 8, InetAddress.getLoopbackAddress()).also { server = it }
        thread(name = "RtmpIngestStandIn", isDaemon = true) {
            while (!socket.isClosed) {
                val client = try {
                    socket.accept()
                } catch (e: IOException) {
                    break
                }
                thread(name = "RtmpIngestStandIn-session", isDaemon = true) { serve(client) }
            }
        }
        return "rtmp://127.0.0.1:${socket.localPort}/$app/$streamKey"
    }

    fun stop() {
        server?.close()
        server = null
    }

    /** Waits until some session holds at least count tags of the type; true if it came in time. */
    fun awaitTags(type: Int, count: Int, timeout: Long, unit: TimeUnit): Boolean {
        val deadline = System.nanoTime() + unit.toNanos(timeout)
        synchronized(lock) {
            while (sessions.none { s -> s.tags.count { it.type == type } >= count }) {
                val left = deadline - System.nanoTime()
                if (left <= 0) return false
                lock.wait(TimeUnit.NANOSECONDS.toMillis(left).coerceAtLeast(1))
            }
        }
        return true
    }

    private fun serve(client: Socket) = client.use {
        val input = DataInputStream(it.getInputStream())
        val output = it.getOutputStream()
        // handshake: C0 (version) and C1 (1536 bytes); S0, S1 and S2 (an echo of C1); then C2
        val version = input.readUnsignedByte()
        val c1 = ByteArray(HANDSHAKE_SIZE).also { c1 -> input.readFully(c1) }
        output.write(version)
        output.write(ByteArray(HANDSHAKE_SIZE))
        output.write(c1)
        output.flush()
        input.readFully(ByteArray(HANDSHAKE_SIZE))

        val session = Session(version)
        sessions.add(session)
        try {
            while (true) {
                val type = input.readUnsignedByte()
                val size = readUInt24(input)
                val timestamp = readUInt24(input).toLong() or (input.readUnsignedByte().toLong() shl 24)
                readUInt24(input) // stream id, always 0
                val payload = ByteArray(size).also { p -> input.readFully(p) }
                input.readInt() // previous tag size
                session.tags.add(Tag(type, timestamp, payload))
                synchronized(lock) { lock.notifyAll() }
            }
        } catch (e: EOFException) {
            // the publisher hung up
        } catch (e: IOException) {
            // the connection broke
        } finally {
            session.closed = true
            synchronized(lock) { lock.notifyAll() }
        }
    }

    private fun readUInt24(input: DataInputStream): Int =
        (input.readUnsignedByte() shl 16) or (input.readUnsignedByte() shl 8) or input.readUnsignedByte()

    companion object {
        const val HANDSHAKE_SIZE = 1536
        const val TAG_AUDIO = 8
        const val TAG_VIDEO = 9
        const val TAG_SCRIPT = 18
    }
}
