/*
 * Talks to an Xtream-style panel for one account over HTTP. It builds player_api.php, xmltv.php
 * and stream URLs from the normalized portal base with the credentials embedded, and sends each
 * request through the shared OkHttp client with a fixed User-Agent. fetch and textTimed buffer the
 * whole reply as text. readAction and readXmltv hand the open stream to a caller-supplied lambda
 * instead. The API paths map 401/403 to AuthException and other failed codes to XtreamException,
 * while the guide download reports any failure as an XtreamException.
 */
package com.drasaria.tv.data

import android.util.Base64

import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.io.Reader
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class XtreamClient(val account: Account) {

    val http: OkHttpClient = sharedHttp
    /**
     * Computed once per client from account.portal, so every URL this class builds shares the same
     * scheme, host and any base path.
     */
    val base: HttpUrl = normalizePortal(account.portal)

    /** Base64-decodes a field; leaves it as is when it isn't valid base64, and gives "" for null or blank. */
    fun decode(s: String?): String {
        if (s.isNullOrBlank()) return ""
        return try {
            // Bad base64 makes Base64.decode throw IllegalArgumentException, and the raw input
            // comes back untrimmed; bytes that are not valid UTF-8 do not throw but become
            // replacement characters.
            String(Base64.decode(s, Base64.DEFAULT), Charsets.UTF_8).trim()
        } catch (e: IllegalArgumentException) {
            s
        }
    }

    /**
     * With a null action the URL carries only the credentials, which is the request login relies
     * on to get user_info; extra pairs are appended in the given order and encoded by
     * HttpUrl.Builder.
     */
    fun api(action: String?, vararg extra: Pair<String, String>): HttpUrl {
        val b = base.newBuilder().addPathSegment("player_api.php")
            .addQueryParameter("username", account.username)
            .addQueryParameter("password", account.password)
        if (action != null) b.addQueryParameter("action", action)
        extra.forEach { (k, v) -> b.addQueryParameter(k, v) }
        return b.build()
    }

    /** GET the reply as text. Maps 401/403 → AuthException. */
    private suspend fun fetchBody(url: HttpUrl): String = withContext(Dispatchers.IO) {
        // use closes the response on every path, including the throws inside the when.
        http.newCall(Request.Builder().url(url).header("User-Agent", UA).build()).execute().use { resp ->
            val body = when {
                resp.code == 401 || resp.code == 403 -> throw AuthException("Wrong username or password")
                !resp.isSuccessful -> throw XtreamException("Server error (${resp.code})")
                else -> resp.body?.string().orEmpty()
            }
            // A whitespace-only body is rejected here, so fetch never hands an empty string to the
            // JSON parser.
            if (body.isBlank()) throw XtreamException("Empty reply from the server")
            body
        }
    }

    /** GET + parse JSON. Maps 401/403 → AuthException. */
    suspend fun fetch(url: HttpUrl): JsonElement {
        val body = fetchBody(url)
        // Any parse failure is replaced by a generic XtreamException, and the original cause is
        // not attached.
        return try { json.parseToJsonElement(body) } catch (e: Exception) { throw XtreamException("Unexpected reply from the server") }
    }

    /** Verify credentials and return account info. */
    suspend fun login(): AccountInfo {
        // A reply that is not a JSON object, or has no user_info object, is reported as bad
        // credentials rather than as a server error.
        val root = fetch(api(null)) as? JsonObject ?: throw AuthException("Wrong username or password")
        val ui = root["user_info"] as? JsonObject ?: throw AuthException("Wrong username or password")
        // A missing auth field counts as 0, so only an explicit 1 passes.
        if ((ui.int("auth") ?: 0) != 1) throw AuthException("Wrong username or password")
        val status = ui.str("status") ?: "Unknown"
        if (!status.equals("Active", ignoreCase = true)) throw AuthException("This account is $status")
        // exp_date is in seconds, and a missing, zero or negative value means no expiry (null);
        // for example, 1700000000 becomes 1700000000000 ms.
        val expSec = ui.long("exp_date")?.takeIf { it > 0 }
        return AccountInfo(
            status,
            expSec?.let { it * 1000 },
            ui.int("max_connections"),
            ui.int("active_cons"),
        )
    }

    /** Stream URL: base/kind/username/password/file. */
    fun playUrl(kind: String, file: String): String =
        base.newBuilder().addPathSegment(kind).addPathSegment(account.username)
            .addPathSegment(account.password).addPathSegment(file).build().toString()

    /**
     * Streams an action's reply straight from the socket into [read] as a Reader, never holding
     * the whole body as one String.
     */
    suspend fun <T> readAction(action: String, vararg params: Pair<String, String>, read: (Reader) -> T): T =
        withContext(Dispatchers.IO) {
            val url = api(action, *params)
            http.newCall(Request.Builder().url(url).header("User-Agent", UA).build()).execute().use { resp ->
                when {
                    // Uses the same status mapping as fetchBody, but the when has no else branch,
                    // so a successful response simply falls through; a blank body is not checked
                    // here.
                    resp.code == 401 || resp.code == 403 -> throw AuthException("Wrong username or password")
                    !resp.isSuccessful -> throw XtreamException("Server error (${resp.code})")
                }
                val body = resp.body ?: throw XtreamException("Empty reply from the server")
                try {
                    // The reader is closed as soon as read returns, so read must consume
                    // everything it needs before returning and must not hand back anything lazy
                    // that reads later.
                    body.charStream().use { reader ->
                        read(reader)
                    }
                } catch (e: XtreamException) {
                    // An XtreamException raised inside read keeps its own message, I/O failures
                    // propagate unchanged, and any other exception, such as a parse error, is
                    // reduced to the generic message.
                    throw e
                } catch (e: IOException) {
                    throw e // network or stream trouble passes through as is
                } catch (e: Exception) {
                    throw XtreamException("Unexpected reply from the server")
                }
            }
        }

    /**
     * The XMLTV guide, downloaded with a longer read timeout than the short API calls get.
     * [read] takes the raw stream.
     */
    suspend fun <T> readXmltv(read: (InputStream) -> T): T = withContext(Dispatchers.IO) {
        val url = base.newBuilder().addPathSegment("xmltv.php")
            .addQueryParameter("username", account.username)
            .addQueryParameter("password", account.password)
            .build()
        // This derived client keeps the shared client's settings and changes only the read
        // timeout, which limits each socket read rather than the whole download.
        val slow = http.newBuilder()
            .readTimeout(180, TimeUnit.SECONDS)
            .build()
        slow.newCall(Request.Builder().url(url).header("User-Agent", UA).build()).execute().use { resp ->
            if (!resp.isSuccessful) throw XtreamException("Guide download failed (${resp.code})")
            val body = resp.body ?: throw XtreamException("Empty guide from the server")
            // Hands read the raw bytes without decoding a charset, leaving the XML parser to work
            // out the encoding.
            body.source().inputStream().use { read(it) }
        }
    }

    /** Fetch a get_series_info body as text with logged timing and an honest message on timeout. */
    suspend fun textTimed(vararg params: Pair<String, String>): String = withContext(Dispatchers.IO) {
        // callTimeout covers the whole call, body read included; when 25 s pass, OkHttp raises an
        // InterruptedIOException, which the catch below turns into a readable message.
        val prompt = http.newBuilder().callTimeout(25, TimeUnit.SECONDS).build()
        val url = api("get_series_info", *params)
        val tag = "get_series_info"
        val t0 = System.currentTimeMillis()
        android.util.Log.i("DrasaRia", "$tag: asking panel")
        try {
            prompt.newCall(Request.Builder().url(url).header("User-Agent", UA).build()).execute().use { resp ->
                val gotHeaders = System.currentTimeMillis()
                // contentLength is -1 when the server sends no length, and it is null with no
                // body.
                android.util.Log.i("DrasaRia", "$tag: panel answered (${resp.code}) after ${gotHeaders - t0} ms, size ${resp.body?.contentLength()}")
                when {
                    resp.code == 401 || resp.code == 403 -> throw AuthException("Wrong username or password")
                    !resp.isSuccessful -> throw XtreamException("Server error (${resp.code})")
                }
                val text = resp.body?.string().orEmpty()
                // Integer division of the character count, so 1500 chars logs as 1 KB.
                android.util.Log.i("DrasaRia", "$tag: body ${text.length / 1024} KB took ${System.currentTimeMillis() - gotHeaders} ms")
                if (text.isBlank()) throw XtreamException("Empty reply from the server")
                text
            }
        } catch (e: InterruptedIOException) {
            // Only timeouts are converted here; other IOExceptions and the auth or server
            // exceptions propagate as they are.
            android.util.Log.w("DrasaRia", "$tag: gave up after ${System.currentTimeMillis() - t0} ms", e)
            throw XtreamException("The server is taking too long to answer.")
        }
    }

    /** get_short_epg returns `{"epg_listings":[…]}` with at most `limit` rows.
     *  Returns the entries that carry both timestamps, in start order; empty list if the field is missing. */
    suspend fun shortEpg(streamId: Int, limit: Int): List<EpgEntry> {
        // limit is passed to the panel unchanged, and the panel decides how many rows it actually
        // returns.
        val root = fetch(api("get_short_epg", "stream_id" to streamId.toString(), "limit" to limit.toString()))
            as? JsonObject ?: return emptyList()
        val listings = root["epg_listings"] as? JsonArray ?: return emptyList()
        return listings.mapNotNull { el ->
            val o = el as? JsonObject ?: return@mapNotNull null
            val start = o.long("start_timestamp") ?: return@mapNotNull null
            val stop = o.long("stop_timestamp") ?: return@mapNotNull null
            // Timestamps arrive in seconds and are stored in milliseconds, matching the scaling
            // login applies to exp_date.
            EpgEntry(
                decode(o.str("title")),
                decode(o.str("description")),
                start * 1000,
                stop * 1000,
            )
        }.sortedBy { it.start }
    }

    /**
     * Sent as the User-Agent header on every request this class makes.
     */
    private companion object { const val UA = "DrasaRia/0.1 (Android TV)" }
}
