package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Shared plumbing for the local stand-in servers (portal, dashboard, update service and
 * archive.org): the data folder, a loopback HTTP server on a fixed port, and reply helpers.
 * These are test fixtures, not the real services.
 */
internal object StubData {
    /** The data folder: the `stubs.data` system property, else `stubs/data` under the working directory. */
    val dir: File
        get() = File(System.getProperty("stubs.data") ?: "stubs/data")

    /** Reads a data file as text, replacing each `{key}` placeholder with its value. */
    fun text(name: String, vararg placeholders: Pair<String, String>): String {
        var s = File(dir, name).readText()
        for ((key, value) in placeholders) s = s.replace("{$key}", value)
        return s
    }

    /** Reads a JSON data file whose root is an object. */
    fun json(name: String, vararg placeholders: Pair<String, String>): JsonObject =
        Json.parseToJsonElement(text(name, *placeholders)).jsonObject

    /** Reads a binary data file. */
    fun bytes(name: String): ByteArray = File(dir, name).readBytes()
}

/**
 * A loopback HTTP server on a fixed [port]; every request goes to [handle]. A handler that throws
 * answers 500 with `{"error": …}`.
 */
internal class StubServer(private val name: String, private val port: Int, private val handle: (StubCall) -> Unit) {
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    /** `http://127.0.0.1:<port>/`, with the trailing slash. */
    val baseUrl: String = "http://127.0.0.1:$port/"

    /** Binds and starts serving; does nothing when already running. */
    @Synchronized
    fun start() {
        if (server != null) return
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        // A few threads, so the player and API calls can run at the same time.
        val p = Executors.newFixedThreadPool(8) { r -> Thread(r, "stub-$name").apply { isDaemon = true } }
        s.executor = p
        s.createContext("/") { exchange ->
            val call = StubCall(exchange)
            try {
                handle(call)
            } catch (e: Exception) {
                if (!call.replied) call.error(500, "Stub failure: ${e.message}")
            } finally {
                exchange.close()
            }
        }
        // The server's dispatcher thread takes its daemon flag from the thread that starts it, so
        // starting it from a daemon thread keeps a running stand-in from holding the JVM open.
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s
        pool = p
    }

    /** Stops serving and frees the port. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }
}

/** One request, with its decoded path segments and query parameters, and the reply helpers. */
internal class StubCall(private val exchange: HttpExchange) {
    val method: String = exchange.requestMethod

    /** Decoded path segments: `/live/demo/demo123/101.ts` gives `[live, demo, demo123, 101.ts]`. */
    val segments: List<String> = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map(::decode)

    /** Decoded query parameters; for a repeated name the first value wins. */
    val query: Map<String, String> = buildMap {
        for (part in exchange.requestURI.rawQuery.orEmpty().split('&')) {
            if (part.isEmpty()) continue
            val name = URLDecoder.decode(part.substringBefore('='), Charsets.UTF_8)
            val value = URLDecoder.decode(part.substringAfter('=', ""), Charsets.UTF_8)
            if (name !in this) put(name, value)
        }
    }

    /** True once a reply has been sent. */
    var replied = false
        private set

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun bodyText(): String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    /** The token of an `Authorization: Bearer <token>` header, or null. */
    fun bearer(): String? =
        header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    /** True when the method is [expected]; otherwise answers 405 and gives false. */
    fun requireMethod(vararg expected: String): Boolean {
        if (method in expected) return true
        error(405, "Use ${expected.joinToString(" or ")}")
        return false
    }

    fun json(status: Int, body: JsonElement) = send(status, "application/json; charset=utf-8", body.toString().toByteArray())

    /** Answers `{"error": message}`. */
    fun error(status: Int, message: String) = json(status, buildJsonObject { put("error", JsonPrimitive(message)) })

    fun text(status: Int, contentType: String, text: String) = send(status, contentType, text.toByteArray())

    /**
     * Sends [bytes] as a finite file with its Content-Length. A `Range: bytes=a-b` request gets
     * 206 with that part; HEAD gets the headers only.
     */
    fun file(contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        val range = header("Range")?.let { Regex("""bytes=(\d*)-(\d*)""").matchEntire(it.trim()) }
        if (range == null) return send(200, contentType, bytes)
        val (a, b) = range.destructured
        val first = if (a.isEmpty()) maxOf(0, bytes.size - (b.toIntOrNull() ?: 0)) else a.toInt()
        val last = if (a.isEmpty() || b.isEmpty()) bytes.size - 1 else minOf(b.toInt(), bytes.size - 1)
        if (first >= bytes.size || first > last) {
            exchange.responseHeaders.add("Content-Range", "bytes */${bytes.size}")
            return send(416, contentType, ByteArray(0))
        }
        exchange.responseHeaders.add("Content-Range", "bytes $first-$last/${bytes.size}")
        send(206, contentType, bytes.copyOfRange(first, last + 1))
    }

    private fun send(status: Int, contentType: String, bytes: ByteArray) {
        replied = true
        exchange.responseHeaders.add("Content-Type", contentType)
        if (method == "HEAD") {
            exchange.responseHeaders.add("Content-Length", bytes.size.toString())
            exchange.sendResponseHeaders(status, -1)
            return
        }
        // 0 would mean chunked; an empty body is sent with length -1 instead.
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    /** Percent-decodes a path segment; a '+' stays a '+'. */
    private fun decode(segment: String): String = URLDecoder.decode(segment.replace("+", "%2B"), Charsets.UTF_8)
}

/** An int from a JSON number or numeric string, or null. */
internal fun JsonObject.intOf(key: String): Int? = (this[key] as? JsonPrimitive)?.content?.toDoubleOrNull()?.toInt()

/** A string from a JSON primitive (not null), or null. */
internal fun JsonObject.strOf(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString || it.content != "null" }?.content
