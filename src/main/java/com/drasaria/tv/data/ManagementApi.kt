package com.drasaria.tv.data

import android.util.Log
import com.drasaria.tv.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * HTTP client for the management dashboard. All endpoints send
 * `User-Agent: DrasaRia/0.1 (Android TV)`.
 *
 * Endpoint shapes:
 *  - `POST /v1/redeem`  {code, model, osVersion, appVersion} → {token}
 *  - `GET  /v1/config`  Bearer → {configVersion, playlists:{primary?,secondary?}, settings:{defaultTheme}}
 *  - `POST /v1/checkin` Bearer {appVersion, configVersion, watchingNow?, wifiSignal?, buffering}
 *      → {configChanged, configVersion, revoked, command}.
 *  - `POST /v1/signout` Bearer.
 * Every call throws [DeviceRevokedException] on 401 and [ManagementException] on any other
 * non-2xx (the message carries the server's `{"error": …}` when present).
 */
object ManagementApi {
    /** Dashboard base URL without a trailing slash. */
    private val base: String
        get() = BuildConfig.MANAGEMENT_BASE_URL.trimEnd('/')

    /**
     * Redeems [code] for a per-device token. Throws [ManagementException] with the
     * dashboard's error message when the code is refused.
     */
    suspend fun redeem(code: String, model: String, osVersion: String): String = withContext(Dispatchers.IO) {
        Log.i("DrasaRia", "redeem: asking the dashboard for a device token")
        val body = buildJsonObject {
            put("code", code)
            put("model", model)
            put("osVersion", osVersion)
            put("appVersion", "0.7.0")
        }.toString().toRequestBody(jsonMediaType)
        val reply = execute(
            Request.Builder()
                .url("$base/v1/redeem")
                .post(body)
                .header("User-Agent", "DrasaRia/0.1 (Android TV)")
                .build(),
        )
        // A successful reply without a token is treated as a failed redeem.
        val token = reply.str("token")
            ?: throw ManagementException("No device token in the server's reply")
        Log.i("DrasaRia", "redeem: got a device token")
        token
    }

    /** Fetches the current config the dashboard assigned this device. */
    suspend fun fetchConfig(token: String): ManagedConfig = withContext(Dispatchers.IO) {
        Log.i("DrasaRia", "config: fetching from the dashboard")
        val reply = execute(
            Request.Builder()
                .url("$base/v1/config")
                .header("Authorization", "Bearer $token")
                .header("User-Agent", "DrasaRia/0.1 (Android TV)")
                .build(),
        )
        val playlists = reply["playlists"] as? JsonObject
        val settings = reply["settings"] as? JsonObject
        // A missing configVersion is read as 1. A missing playlists or settings object leaves all
        // of its fields null.
        val config = ManagedConfig(
            configVersion = reply.int("configVersion") ?: 1,
            primary = playlists?.get("primary")?.parsePlaylist(),
            secondary = playlists?.get("secondary")?.parsePlaylist(),
            defaultTheme = settings?.str("defaultTheme"),
        )
        Log.i(
            "DrasaRia",
            "config: version=${config.configVersion} primary=${config.primary?.label ?: "none"} " +
                "secondary=${config.secondary?.label ?: "none"}",
        )
        config
    }

    /** Checks in; [watchingNow]/[wifiSignal] are omitted from the payload when null. */
    suspend fun checkin(
        token: String,
        configVersion: Int,
        watchingNow: String?,
        wifiSignal: Int?,
        buffering: Boolean,
    ): CheckinResult = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            put("appVersion", "0.7.0")
            put("configVersion", configVersion)
            // Null values leave the key out entirely rather than sending JSON null.
            watchingNow?.let { put("watchingNow", it) }
            wifiSignal?.let { put("wifiSignal", it) }
            // buffering is always sent, including when false.
            put("buffering", JsonPrimitive(buffering))
        }.toString().toRequestBody(jsonMediaType)
        val reply = execute(
            Request.Builder()
                .url("$base/v1/checkin")
                .post(body)
                .header("Authorization", "Bearer $token")
                .header("User-Agent", "DrasaRia/0.1 (Android TV)")
                .build(),
        )
        // Missing or non-boolean flags count as false. A missing configVersion keeps the version
        // that was sent: if 5 was sent and the reply has no version, the result carries 5.
        val result = CheckinResult(
            configChanged = (reply["configChanged"] as? JsonPrimitive)?.booleanOrNull ?: false,
            configVersion = reply.int("configVersion") ?: configVersion,
            command = reply.str("command"),
            revoked = (reply["revoked"] as? JsonPrimitive)?.booleanOrNull ?: false,
        )
        Log.i(
            "DrasaRia",
            "checkin: sentVersion=$configVersion configChanged=${result.configChanged} " +
                "newVersion=${result.configVersion} command=${result.command ?: "none"}",
        )
        result
    }

    /** Tells the dashboard this device is signing out. */
    suspend fun signOut(token: String) {
        // execute blocks, so the call runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            execute(
                Request.Builder()
                    .url("$base/v1/signout")
                    .post("".toRequestBody(jsonMediaType))
                    .header("Authorization", "Bearer $token")
                    .header("User-Agent", "DrasaRia/0.1 (Android TV)")
                    .build(),
            )
            Log.i("DrasaRia", "signout: told the dashboard")
        }
    }

    /**
     * Runs [request], applies the error contract (401 → [DeviceRevokedException]; other
     * non-2xx → [ManagementException] with the server's `{"error": …}`), and returns the reply
     * JSON object ([ManagementException] if the body is not a JSON object).
     */
    private fun execute(request: Request): JsonObject {
        // use closes the response even when a branch throws. The body is read before the status
        // check so error replies can still be parsed for their message.
        return managementHttp.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            when (response.code) {
                // A 401 is checked before any parsing, so its body is ignored. Callers can tell
                // revocation apart by the exception type.
                401 -> {
                    Log.w("DrasaRia", "dashboard api: 401 (device revoked or customer disabled)")
                    throw DeviceRevokedException("This device was signed out by DrasaRia")
                }
                else -> {
                    // runCatching turns an empty or non-JSON body into null instead of a parse
                    // error. A failing status then falls back to the "Server error (code)"
                    // message.
                    val json = runCatching { managementJson.parseToJsonElement(text) }
                        .getOrNull() as? JsonObject
                    if (!response.isSuccessful) {
                        Log.w("DrasaRia", "dashboard api: HTTP ${response.code}")
                        throw ManagementException(
                            json?.str("error") ?: "Server error (${response.code})",
                        )
                    }
                    // A 2xx reply whose body is not a JSON object, such as an empty body or an
                    // array, is still a failure.
                    json ?: throw ManagementException("Unexpected reply from the server")
                }
            }
        }
    }
}
