package com.drasaria.tv.data

/**
 * poster, rating, year, ext, categoryId and plot may be null, so callers must handle their
 * absence.
 */
data class VodItem(
    val id: Int, val name: String, val poster: String?, val rating: String?, val year: String?,
    val added: Long, val ext: String?, val categoryId: String?, val plot: String? = null,
)
