package com.drasaria.tv

import android.util.Xml
import androidx.compose.runtime.MutableLongState
import com.drasaria.tv.data.EpgEntry
import java.io.InputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.xmlpull.v1.XmlPullParser

/**
 * Builds the XMLTV stream parser for the channels in [ids]. Only programmes
 * overlapping the span from 30 minutes before [now] to 8 hours after it are kept;
 * each channel's entries come back sorted by start time.
 */
internal fun parseGuide(ids: HashSet<String>, now: Long): (InputStream) -> HashMap<String, ArrayList<EpgEntry>> = { stream ->
    val from = now - 1_800_000L
    val to = now + 28_800_000L
    val parser = Xml.newPullParser()
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
    parser.setInput(stream, null)
    val withOffset = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
    val utc = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
    utc.timeZone = TimeZone.getTimeZone("UTC")
    val result = HashMap<String, ArrayList<EpgEntry>>()
    var eventType = parser.eventType
    while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG && parser.name == "programme") {
            val channel = parser.getAttributeValue(null, "channel")
            if (channel != null && ids.contains(channel)) {
                val start = xmltvTime(withOffset, utc, parser.getAttributeValue(null, "start"))
                val stop = xmltvTime(withOffset, utc, parser.getAttributeValue(null, "stop"))
                // Overlap test against the window. With now at 12:00 it runs 11:30 to 20:00, so a
                // show ending exactly 11:30 or starting exactly 20:00 is dropped.
                if (start != null && stop != null && stop > from && start < to) {
                    var title = ""
                    // Walk the programme's children until its end tag, taking the first title.
                    var depth = 1
                    while (depth > 0) {
                        eventType = parser.next()
                        // On a truncated document the walk stops early, and the entry is still
                        // added.
                        if (eventType == XmlPullParser.END_DOCUMENT) break
                        if (eventType == XmlPullParser.START_TAG) {
                            if (parser.name == "title" && title.isEmpty()) {
                                // nextText() also consumes the end tag, so depth stays.
                                title = parser.nextText()
                                continue
                            }
                            // Every other child, including a later title, raises depth so its end
                            // tag balances.
                            depth++
                        } else if (eventType == XmlPullParser.END_TAG) {
                            depth--
                        }
                    }
                    result.getOrPut(channel) { ArrayList() }
                        .add(EpgEntry(title.trim(), "", start, stop))
                }
            }
        }
        // The inner walk may already have hit the end, so the loop stops rather than stepping past
        // it.
        if (eventType == XmlPullParser.END_DOCUMENT) break
        eventType = parser.next()
    }
    for (list in result.values) {
        // Feed order is not relied on; each channel is sorted once here.
        list.sortBy { it.start }
    }
    result
}

/** Parses an XMLTV timestamp, with its offset or else as UTC; null if missing or unreadable. */
private fun xmltvTime(withOffset: SimpleDateFormat, utc: SimpleDateFormat, value: String?): Long? {
    if (value == null) return null
    val text = value.trim()
    return try {
        // The offset form, such as a trailing +0100, is tried first; a bare timestamp fails it and
        // falls back to UTC.
        withOffset.parse(text)?.time
    } catch (e: ParseException) {
        try {
            // Only the 14 digit characters are read, so an unreadable offset after them is
            // ignored.
            utc.parse(text.take(14))?.time
        } catch (e2: ParseException) {
            null
        }
    }
}

/** Stores the time elapsed since [start] (both in nanoseconds) in [state] as milliseconds. */
internal fun updateState(start: Long, state: MutableLongState): (Long) -> Unit = { nanos ->
    state.longValue = (nanos - start) / 1_000_000L
}
