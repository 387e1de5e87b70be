/*
 * Describes one series episode with season, number, file extension, duration in seconds and time
 * added.
 */
package com.drasaria.tv.data

data class Episode(
    val id: Int,
    val season: Int,
    val num: Int,
    val title: String,
    val ext: String,
    val durationSecs: Int,
    val plot: String,
    val added: Long,
)
