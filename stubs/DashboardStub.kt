package stubs

import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Stand-in for the DrasaRia management dashboard, serving loopback for tests and the start
 * command; not the real service.
 *
 * `POST /v1/redeem` trades an activation code from `dashboard.json` for a fresh device token;
 * `GET /v1/config`, `POST /v1/checkin` and `POST /v1/signout` need `Authorization: Bearer <token>`
 * and answer 401 for an unknown or revoked token. `{portal}` in the data file becomes
 * [PortalStub.baseUrl].
 */
object DashboardStub {
    private val server = StubServer("dashboard", 18081, ::handle)

    /** `http://127.0.0.1:18081/` */
    val baseUrl: String get() = server.baseUrl

    /** One redeemed device: whether its token is revoked, and a command waiting for its next check-in. */
    private class Device {
        var revoked = false
        var pendingCommand: String? = null
    }

    private var data = JsonObject(emptyMap())
    private var configVersion = 0
    private var primary: JsonObject? = null
    private var secondary: JsonObject? = null
    private val devices = LinkedHashMap<String, Device>()

    /** The body of the last accepted check-in, for tests to check what the app sent. */
    @Volatile var lastCheckin: JsonObject? = null
        private set

    init {
        reset()
    }

    /** Starts serving on port 18081; does nothing when already running. */
    fun start() = server.start()

    /** Stops serving. */
    fun stop() = server.stop()

    /** Queues [command] (`sign_out`, `reload` or `refresh_lineup`) for every active device's next check-in. */
    @Synchronized
    fun queueCommand(command: String) {
        for (d in devices.values) if (!d.revoked) d.pendingCommand = command
    }

    /** Publishes a new config: the version goes up by one and the two playlists swap places. */
    @Synchronized
    fun bumpConfig() {
        configVersion++
        primary = secondary.also { secondary = primary }
    }

    /** Revokes every device token; their next call gets 401. */
    @Synchronized
    fun revokeAll() {
        for (d in devices.values) d.revoked = true
    }

    /** Goes back to the data file: no devices, the first config, no check-in seen. */
    @Synchronized
    fun reset() {
        data = load()
        configVersion = data.intOf("configVersion")!!
        val playlists = data["playlists"]!!.jsonObject
        primary = playlists["primary"] as? JsonObject
        secondary = playlists["secondary"] as? JsonObject
        devices.clear()
        lastCheckin = null
    }

    private fun load(): JsonObject = StubData.json("dashboard.json", "portal" to PortalStub.baseUrl)

    @Synchronized
    private fun handle(call: StubCall) {
        val path = call.segments.joinToString("/")
        if (path !in setOf("v1/redeem", "v1/config", "v1/checkin", "v1/signout")) return call.error(404, "Not found")
        if (!call.requireMethod(if (path == "v1/config") "GET" else "POST")) return
        if (path == "v1/redeem") return redeem(call)
        val token = call.bearer()
        val device = token?.let { devices[it] }
        if (device == null || device.revoked) return call.error(401, "This device is not signed in")
        when (path) {
            "v1/config" -> call.json(200, config())
            "v1/checkin" -> checkin(call, device)
            "v1/signout" -> {
                device.revoked = true
                call.json(200, JsonObject(emptyMap()))
            }
        }
    }

    /** Reads a JSON object body sent as `application/json`; answers 400 or 415 and gives null otherwise. */
    private fun jsonBody(call: StubCall): JsonObject? {
        if (call.header("Content-Type")?.startsWith("application/json") != true) {
            call.error(415, "Send the body as application/json")
            return null
        }
        val body = runCatching { Json.parseToJsonElement(call.bodyText()) as? JsonObject }.getOrNull()
        if (body == null) call.error(400, "The body must be a JSON object")
        return body
    }

    private fun redeem(call: StubCall) {
        val body = jsonBody(call) ?: return
        val code = body.strOf("code")?.trim()?.uppercase()
        if (code.isNullOrEmpty()) return call.error(400, "Enter the activation code")
        if (body.strOf("model") == null || body.strOf("osVersion") == null || body.strOf("appVersion") == null) {
            return call.error(400, "model, osVersion and appVersion are required")
        }
        val codes = data["codes"]!!.jsonArray.map { it.jsonPrimitive.content }
        if (code !in codes) return call.error(404, "That code isn't valid")
        val token = UUID.randomUUID().toString().replace("-", "")
        devices[token] = Device()
        call.json(200, buildJsonObject { put("token", token) })
    }

    private fun config(): JsonObject = buildJsonObject {
        put("configVersion", configVersion)
        put("playlists", buildJsonObject {
            put("primary", primary ?: JsonNull)
            put("secondary", secondary ?: JsonNull)
        })
        put("settings", data["settings"]!!)
    }

    private fun checkin(call: StubCall, device: Device) {
        val body = jsonBody(call) ?: return
        val sent = (body["configVersion"] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull
        val buffering = (body["buffering"] as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull
        if (body.strOf("appVersion") == null || sent == null || buffering == null) {
            return call.error(400, "appVersion, configVersion (a number) and buffering (true or false) are required")
        }
        if (body["watchingNow"]?.let { it is JsonPrimitive && it.isString } == false) {
            return call.error(400, "watchingNow must be text when present")
        }
        if (body["wifiSignal"]?.let { it is JsonPrimitive && !it.isString && it.intOrNull != null } == false) {
            return call.error(400, "wifiSignal must be a whole number when present")
        }
        lastCheckin = body
        val command = device.pendingCommand
        device.pendingCommand = null
        call.json(200, buildJsonObject {
            put("configChanged", sent != configVersion)
            put("configVersion", configVersion)
            put("revoked", false)
            put("command", command)
        })
    }
}
