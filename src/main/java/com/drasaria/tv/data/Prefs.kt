/*
 * Persists the app's account credentials, managed-session fields, favorites, last-viewed position
 * and theme settings in one Preferences DataStore, exposed through suspend getters and setters.
 * Each getter takes one snapshot through read() and maps absent keys to null or a default. Each
 * setter runs one edit transaction, so keys written together become visible together. Clearing the
 * account also drops favorites and the last category and channel, while the managed-session and
 * theme keys are cleared separately. Theme values are stored as the ThemeId's name and read back
 * through ThemeId.fromId.
 */
package com.drasaria.tv.data

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.drasaria.tv.ui.ThemeId
import kotlinx.coroutines.flow.first

/**
 * Prefs always calls this on the Application context, so every Prefs instance reads and writes the
 * same store file.
 */
private val Context.dataStore by preferencesDataStore(name = "drasaria")

class Prefs(val context: Application) {
    val kPortal = stringPreferencesKey("portal")
    val kUser = stringPreferencesKey("username")
    val kPass = stringPreferencesKey("password")
    // Preferences keys have no integer-set type, so favorites are stored as strings and parsed
    // back in favorites().
    val kFavorites = stringSetPreferencesKey("favorites")
    val kLastCategory = stringPreferencesKey("last_category")
    val kLastChannel = intPreferencesKey("last_channel")
    // Managed session: device token, config version, labels and a second
    // credential triple (kSecondaryPortal etc.) for the secondary Account.
    val kDeviceToken = stringPreferencesKey("device_token")
    val kConfigVersion = intPreferencesKey("config_version")
    val kPrimaryLabel = stringPreferencesKey("primary_label")
    val kSecondaryLabel = stringPreferencesKey("secondary_label")
    val kSecondaryPortal = stringPreferencesKey("secondary_portal")
    val kSecondaryUser = stringPreferencesKey("secondary_username")
    val kSecondaryPass = stringPreferencesKey("secondary_password")

    // The user's own theme choice; absent when no override is set.
    val kThemeOverride = stringPreferencesKey("theme_override")

    val kServerDefaultTheme = stringPreferencesKey("server_default_theme")

    val kRetroCrtEdge = booleanPreferencesKey("retro_crt_edge")

    val kRetroScanlines = booleanPreferencesKey("retro_scanlines")

    val kRetroStaticSnap = booleanPreferencesKey("retro_static_snap")

    val kRetroShowEverything = booleanPreferencesKey("retro_show_everything")

    // Takes the first emission of the data flow, which suspends until the store has loaded. Each
    // getter calls it once, so all the values a getter returns come from one snapshot.
    suspend fun read() = context.dataStore.data.first()

    suspend fun account(): Account? {
        val p = read()
        // Each elvis returns null from the whole function, so a partly stored triple never yields
        // an Account.
        return Account(p[kPortal] ?: return null, p[kUser] ?: return null, p[kPass] ?: return null)
    }

    suspend fun favorites(): Set<Int> =
        (read()[kFavorites] ?: emptySet()).mapNotNull { it.toIntOrNull() }.toSet()

    suspend fun lastCategory(): String? = read()[kLastCategory]

    suspend fun lastChannel(): Int? = read()[kLastChannel]

    suspend fun managedSession(): ManagedSession? {
        val p = read()
        // Without a device token there is no session, whatever the other session keys hold.
        val deviceToken = p[kDeviceToken] ?: return null
        val secondaryPortal = p[kSecondaryPortal]
        val secondaryUser = p[kSecondaryUser]
        val secondaryPass = p[kSecondaryPass]
        // The secondary account only counts when the whole triple is stored.
        val secondary = if (secondaryPortal != null && secondaryUser != null && secondaryPass != null)
            Account(secondaryPortal, secondaryUser, secondaryPass) else null
        return ManagedSession(
            deviceToken,
            p[kConfigVersion] ?: 0,
            p[kPrimaryLabel],
            secondary,
            p[kSecondaryLabel]
        )
    }

    suspend fun themeOverride(): ThemeId? = ThemeId.fromId(read()[kThemeOverride])

    suspend fun serverDefaultTheme(): ThemeId? = ThemeId.fromId(read()[kServerDefaultTheme])

    // The three retro effects read as on, and show-everything as off, until a setter writes them.
    suspend fun retroCrtEdge(): Boolean = read()[kRetroCrtEdge] ?: true

    suspend fun retroScanlines(): Boolean = read()[kRetroScanlines] ?: true

    suspend fun retroStaticSnap(): Boolean = read()[kRetroStaticSnap] ?: true

    suspend fun retroShowEverything(): Boolean = read()[kRetroShowEverything] ?: false

    /** Clears the account triple and the content state that belonged to it. */
    suspend fun clearAccount() {
        // All six removals run in one transaction, so a reader never sees the credentials gone
        // while the old favorites or last position remain.
        context.dataStore.edit {
            it.remove(kPortal)
            it.remove(kUser)
            it.remove(kPass)
            it.remove(kFavorites)
            it.remove(kLastCategory)
            it.remove(kLastChannel)
        }
    }

    /** Clears the managed-session fields. */
    suspend fun clearManagedSession() {
        // Removing the device token alone is enough to make managedSession() return null, but the
        // other keys are dropped too so a later session starts without stale labels or secondary
        // credentials.
        context.dataStore.edit {
            it.remove(kDeviceToken)
            it.remove(kConfigVersion)
            it.remove(kPrimaryLabel)
            it.remove(kSecondaryLabel)
            it.remove(kSecondaryPortal)
            it.remove(kSecondaryUser)
            it.remove(kSecondaryPass)
        }
    }

    /** Clears the user's theme override. */
    suspend fun clearThemeOverride() {
        context.dataStore.edit {
            it.remove(kThemeOverride)
        }
    }

    /** Saves the primary account triple. */
    suspend fun saveAccount(a: Account) {
        context.dataStore.edit {
            it[kPortal] = a.portal
            it[kUser] = a.username
            it[kPass] = a.password
        }
    }

    /** Saves a whole managed session at once. */
    suspend fun saveManagedSession(
        token: String,
        configVersion: Int,
        primaryLabel: String,
        secondary: Account?,
        secondaryLabel: String?,
    ) {
        context.dataStore.edit {
            it[kDeviceToken] = token
            it[kConfigVersion] = configVersion
            it[kPrimaryLabel] = primaryLabel
            // The secondary triple is written or removed as a whole, which keeps the
            // all-or-nothing rule that managedSession() relies on. Passing null clears a
            // previously stored secondary account.
            if (secondary != null) {
                it[kSecondaryPortal] = secondary.portal
                it[kSecondaryUser] = secondary.username
                it[kSecondaryPass] = secondary.password
            } else {
                it.remove(kSecondaryPortal)
                it.remove(kSecondaryUser)
                it.remove(kSecondaryPass)
            }
            // The label is handled apart from the secondary account, so either can be stored
            // without the other.
            if (secondaryLabel != null) it[kSecondaryLabel] = secondaryLabel else it.remove(kSecondaryLabel)
        }
    }

    /** Replaces the favorite set with the given channel IDs. */
    suspend fun setFavorites(ids: Set<Int>) {
        context.dataStore.edit {
            // IDs become decimal strings, for example {3, 41} becomes {"3", "41"}. An empty set is
            // stored as an empty set rather than removing the key, and favorites() reads both
            // cases the same way.
            it[kFavorites] = ids.map { id -> id.toString() }.toSet()
        }
    }

    /** Records the most recently browsed category. */
    suspend fun setLastCategory(id: String) {
        context.dataStore.edit {
            it[kLastCategory] = id
        }
    }

    /** Records the most recently played channel. */
    suspend fun setLastChannel(streamId: Int) {
        context.dataStore.edit {
            it[kLastChannel] = streamId
        }
    }

    /** Writes the retro-theme CRT-edge setting. */
    suspend fun setRetroCrtEdge(on: Boolean) {
        context.dataStore.edit {
            it[kRetroCrtEdge] = on
        }
    }

    /** Writes the retro-theme scanlines setting. */
    suspend fun setRetroScanlines(on: Boolean) {
        context.dataStore.edit {
            it[kRetroScanlines] = on
        }
    }

    /** Writes the retro-theme show-everything setting. */
    suspend fun setRetroShowEverything(on: Boolean) {
        context.dataStore.edit {
            it[kRetroShowEverything] = on
        }
    }

    /** Writes the retro-theme static-snap setting. */
    suspend fun setRetroStaticSnap(on: Boolean) {
        context.dataStore.edit {
            it[kRetroStaticSnap] = on
        }
    }

    /** Records the server's default theme; `null` removes it. */
    suspend fun setServerDefaultTheme(id: ThemeId?) {
        context.dataStore.edit {
            // A null argument removes the key, so the stored value reads as absent again instead
            // of keeping an old default.
            if (id != null) it[kServerDefaultTheme] = id.name
            else it.remove(kServerDefaultTheme)
        }
    }

    /** Records the user's own theme choice, overriding the server default. */
    suspend fun setThemeOverride(id: ThemeId) {
        context.dataStore.edit {
            // There is no null path here; clearThemeOverride() is the only method that removes the
            // override.
            it[kThemeOverride] = id.name
        }
    }
}
