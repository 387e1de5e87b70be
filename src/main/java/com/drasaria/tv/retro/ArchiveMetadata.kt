/*
 * Holds an item's parsed metadata; videoFile is null when no named file was listed.
 */
package com.drasaria.tv.retro

data class ArchiveMetadata(
    val identifier: String,
    val title: String,
    val year: Int?,
    val licenseUrl: String?,
    val collections: List<String>,
    val videoFile: ArchiveFile?,
)
