package com.drasaria.tv.data

/**
 * sha256 is hex text that download compares case-insensitively with the computed digest.
 */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val notes: String,
    val required: Boolean,
    val url: String,
    val sha256: String,
)
