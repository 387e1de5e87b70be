/*
 * Describes one live channel; icon, guide id and category may be absent.
 */
package com.drasaria.tv.data

data class Channel(
    val streamId: Int,
    val num: Int,
    val name: String,
    val icon: String?,
    val epgId: String?,
    val categoryId: String?,
)
