package com.drasaria.tv.data

/** Movie metadata; [year] is null when unknown. */
data class MovieInfo(
    val plot: String,
    val durationSecs: Int,
    val year: String?,
    val genre: String,
)
