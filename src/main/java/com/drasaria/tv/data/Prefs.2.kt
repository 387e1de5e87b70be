package com.drasaria.tv.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Kept top-level so each process has one DataStore for this file name, since two active instances
 * on the same file conflict.
 */
private val Context.dataStore by preferencesDataStore(name = "drasaria")
