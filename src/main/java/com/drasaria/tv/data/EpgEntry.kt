package com.drasaria.tv.data

/** One programme of a channel; [start] and [end] are epoch milliseconds. */
data class EpgEntry(val title: String, val description: String, val start: Long, val end: Long)
