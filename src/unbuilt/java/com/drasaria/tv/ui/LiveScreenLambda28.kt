package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MenuItem
import com.drasaria.tv.retro.RetroChannelDef
import com.drasaria.tv.retro.RetroController
import com.drasaria.tv.retro.RetroScheduler.ScheduleEntry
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
                (first as RetroController).playChannel(second as RetroChannelDef)
                return Unit
            }
            4 -> {
                (first as RetroController).saveEntry(second as ScheduleEntry)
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
