package com.drasaria.tv.ui

/** A position as h:mm:ss, or m:ss under an hour. */
fun clockText(ms: Long): String {
    val s = ms.coerceAtLeast(0L) / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

/** A length such as "45 min" or "1 h 38 min"; null when it is not known. */
fun lengthText(secs: Int): String? = when {
    secs <= 0 -> null
    secs >= 3600 -> "${secs / 3600} h ${secs / 60 % 60} min"
    else -> "${secs / 60} min"
}

/** True for a title added (Unix seconds) within the last week. */
fun isNew(added: Long): Boolean = added > 0 && System.currentTimeMillis() / 1000 - added < 7 * 24 * 3600L
