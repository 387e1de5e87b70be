package com.drasaria.tv

import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.XtreamException
import com.drasaria.tv.data.json
import com.drasaria.tv.data.parseSeriesInfo

internal fun parseSeriesBody(text: String, card: VodItem): SeriesInfo {
    // Any parse failure becomes an XtreamException with a readable message and code 0; the cause
    // is not kept.
    val root = try { json.parseToJsonElement(text) } catch (e: Exception) { throw XtreamException("Unexpected reply from the server", 0) }
    return parseSeriesInfo(root, card.id, card.name, card.poster)
}
