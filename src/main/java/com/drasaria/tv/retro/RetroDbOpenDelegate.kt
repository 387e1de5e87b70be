/*
 * Gives Room's open helper the version 1 schema: createAllTables makes retro_items, dropAllTables
 * removes it, and each open is passed on to the database object.
 */
package com.drasaria.tv.retro

import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Schema version 1 of [RetroDb]: creates and drops `retro_items` for Room's open helper.
 */
class RetroDbOpenDelegate(private val database: RetroDb_Impl) : RoomOpenHelper.Delegate(1) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        // identifier is the primary key, so a replacing insert works per item; year and
        // downloadedPath are the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `retro_items` (`identifier` TEXT NOT NULL, `channelKey` TEXT NOT NULL, `title` TEXT NOT NULL, `year` INTEGER, `runtimeSeconds` INTEGER NOT NULL, `thumbnailUrl` TEXT NOT NULL, `playUrl` TEXT NOT NULL, `trusted` INTEGER NOT NULL, `fetchedAt` INTEGER NOT NULL, `downloadedPath` TEXT, `favorited` INTEGER NOT NULL, PRIMARY KEY(`identifier`))")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `retro_items`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        database.onOpened(db)
    }
}
