package stubs

import java.security.MessageDigest
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Stand-in for the DrasaRia update service, serving loopback for tests and the start command;
 * not the real service.
 *
 * `GET /v1/update` describes the latest build from `update.json`, with an absolute `url` at
 * `/apk/app-<versionCode>.apk` and the SHA-256 of the bytes served there (`update.apk`, a few
 * random bytes, not a real APK).
 */
object UpdateStub {
    private val server = StubServer("update", 18082, ::handle)

    /** `http://127.0.0.1:18082/` */
    val baseUrl: String get() = server.baseUrl

    private var data = JsonObject(emptyMap())

    /** The offered version; the app offers it only when above its own code, 10. */
    @Volatile var versionCode = 0

    /** When true, the reply carries a SHA-256 that does not match the APK. */
    @Volatile var corruptSha = false

    init {
        reset()
    }

    /** Starts serving on port 18082; does nothing when already running. */
    fun start() = server.start()

    /** Stops serving. */
    fun stop() = server.stop()

    /** Goes back to the data file's version, with a correct SHA-256. */
    @Synchronized
    fun reset() {
        data = StubData.json("update.json")
        versionCode = data.intOf("versionCode")!!
        corruptSha = false
    }

    private fun apk(): ByteArray = StubData.bytes(data.strOf("apk")!!)

    private fun handle(call: StubCall) {
        if (!call.requireMethod("GET", "HEAD")) return
        val path = call.segments.joinToString("/")
        when (path) {
            "v1/update" -> {
                val sha = MessageDigest.getInstance("SHA-256").digest(apk())
                // A corrupt hash flips the bits of its first byte.
                if (corruptSha) sha[0] = sha[0].toInt().inv().toByte()
                call.json(200, buildJsonObject {
                    put("versionCode", versionCode)
                    put("versionName", data.strOf("versionName"))
                    put("notes", data.strOf("notes"))
                    put("required", data["required"]!!.jsonPrimitive.booleanOrNull)
                    put("url", "${baseUrl}apk/app-$versionCode.apk")
                    put("sha256", sha.joinToString("") { "%02x".format(it) })
                })
            }
            "apk/app-$versionCode.apk" -> call.file("application/vnd.android.package-archive", apk())
            else -> call.error(404, "Not found")
        }
    }
}
