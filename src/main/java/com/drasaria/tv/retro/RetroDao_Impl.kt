package com.drasaria.tv.retro

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

/**
 * Room-style [RetroDao]: the bodies are [RetroWriteCallable], [RetroUpdateCallable] and
 * [RetroQueryCallable], run by [CoroutinesRoom]. [RetroDb_Impl.dao] sets the fields.
 */
class RetroDao_Impl : RetroDao {
    /** The database the statements belong to. */
    lateinit var db: RetroDb_Impl

    /** The INSERT OR REPLACE of whole items (pool classId 0). */
    lateinit var insertStatement: RetroStatementPool

    /** The UPDATE of favorited (pool classId 1). */
    lateinit var favoriteStatement: RetroStatementPool

    /** The UPDATE of downloadedPath (pool classId 2). */
    lateinit var downloadStatement: RetroStatementPool

    override suspend fun insertAll(items: List<RetroItemEntity>) {
        CoroutinesRoom.execute(db, true, RetroWriteCallable(this, items, 0))
    }

    override suspend fun markFavorite(identifier: String) {
        CoroutinesRoom.execute(db, true, RetroWriteCallable(this, identifier, 1))
    }

    override suspend fun setDownloadedPath(path: String, identifier: String) {
        CoroutinesRoom.execute(db, true, RetroUpdateCallable(this, path, identifier))
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun channelItems(channelKey: String): List<RetroItemEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM retro_items WHERE channelKey = ? ORDER BY identifier", 1)
        statement.bindString(1, channelKey)
        return CoroutinesRoom.execute(db, false, RetroQueryCallable(this, statement, 0)) as List<RetroItemEntity>
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun favoritedItems(): List<RetroItemEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM retro_items WHERE favorited = ? ORDER BY title", 1)
        statement.bindLong(1, 1L)
        return CoroutinesRoom.execute(db, false, RetroQueryCallable(this, statement, 1)) as List<RetroItemEntity>
    }

    override suspend fun lastFetchedAt(): Long? {
        val statement = RoomSQLiteQuery.acquire("SELECT MAX(fetchedAt) FROM retro_items", 0)
        return CoroutinesRoom.execute(db, false, RetroQueryCallable(this, statement, 2)) as Long?
    }
}
