package com.drasaria.tv.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import coil.size.Dimension
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MenuItem
import com.drasaria.tv.retro.RetroChannelDef
import com.drasaria.tv.retro.RetroController
import com.drasaria.tv.retro.RetroScheduler.ScheduleEntry
import java.io.File
import java.util.LinkedHashMap
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.`buildDeserializationNamesMap$putOrThrow`
import kotlinx.serialization.json.internal.namingStrategy

private class LiveScreenLambda28(private val first: Any?, private val classId: Int, private val second: Any?) : Function0<Any> {
    override fun invoke(): Any {
        // Every branch returns Unit except the last, which returns the name map.
        when (classId) {
            0 -> {
                (first as AppViewModel).setTheme(second as ThemeId)
                return Unit
            }
            1 -> {
                (first as AppViewModel).openMenu(second as MenuItem)
                return Unit
            }
            2 -> {
                (second as MutableState<RetroChannelDef?>).value = first as RetroChannelDef
                return Unit
            }
            3 -> {
                // Tunes into the channel at the point its schedule has reached now.
                val controller = first as RetroController
                val def = second as RetroChannelDef
                // A channel without items leaves the player and flags untouched.
                val items = controller.channelItems[def.key] ?: emptyList()
                val entry = if (items.isEmpty()) {
                    null
                } else {
                    val now = controller.nowTick
                    // Only a one-second window from now is scheduled; the entry covering now is
                    // picked, with its end exclusive.
                    Dimension.schedule(items, controller.commercialPool, now, now + 1000)
                        .firstOrNull { it.startMs <= now && now < it.endMs }
                }
                // If no entry covers now, nothing changes.
                if (entry != null) {
                    controller.playingChannel = def
                    controller.fullscreen = true
                    val item = entry.item
                    // The downloaded file is used only while it still exists; otherwise playUrl is
                    // streamed.
                    val uri = item.downloadedPath
                        ?.takeIf { File(it).exists() }
                        ?.let { Uri.fromFile(File(it)) }
                        ?: Uri.parse(item.playUrl)
                    controller.player.setMediaItem(MediaItem.fromUri(uri))
                    controller.player.prepare()
                    // Seeks to the offset into the entry; for example, now 65000 and start 60000
                    // seeks to 5000 ms, and it never goes below 0.
                    controller.player.seekTo((controller.nowTick - entry.startMs).coerceAtLeast(0L))
                    controller.player.play()
                }
                return Unit
            }
            4 -> {
                val item = (second as ScheduleEntry).item
                val controller = first as RetroController
                // Only trusted items not yet favorited are archived and downloaded; the download
                // callback does nothing.
                if (item.trusted && !item.favorited) {
                    controller.saveToMyArchive(item)
                    controller.download(item) { }
                }
                return Unit
            }
            else -> {
                // Maps every accepted element name (including @JsonNames aliases) to its index.
                val map = LinkedHashMap<String, Int>()
                val json = second as Json
                val descriptor = first as SerialDescriptor
                // Names are lowercased only for enums when the Json configuration decodes enums
                // case-insensitively.
                val ignoreCase = json.configuration.decodeEnumsCaseInsensitive && descriptor.kind == SerialKind.ENUM
                namingStrategy(descriptor, json)
                for (index in 0 until descriptor.elementsCount) {
                    val names = descriptor.getElementAnnotations(index).filterIsInstance<JsonNames>().singleOrNull()
                    if (names != null) {
                        for (name in names.names) {
                            val key = if (ignoreCase) name.lowercase() else name
                            `buildDeserializationNamesMap$putOrThrow`(map, descriptor, key, index)
                        }
                    }
                    // The plain element name is added only in the case-insensitive case.
                    val elementName = if (ignoreCase) descriptor.getElementName(index).lowercase() else null
                    if (elementName != null) {
                        `buildDeserializationNamesMap$putOrThrow`(map, descriptor, elementName, index)
                    }
                }
                // An empty result returns emptyMap instead of the LinkedHashMap.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
        }
    }
}
