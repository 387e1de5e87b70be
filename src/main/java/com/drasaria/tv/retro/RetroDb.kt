package com.drasaria.tv.retro

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The Retro TV cache, file `retro-tv.db`. No Room compiler runs: `Room.databaseBuilder` finds the
 * hand-written [RetroDb_Impl] beside this class by name.
 */
@Database(entities = [RetroItemEntity::class], version = 1, exportSchema = false)
abstract class RetroDb : RoomDatabase() {
    /** The one DAO over `retro_items`. */
    abstract fun dao(): RetroDao

    companion object {
        /** The open database shared by every controller; opened under a lock on this object. */
        @Volatile
        var instance: RetroDb? = null
    }
}
