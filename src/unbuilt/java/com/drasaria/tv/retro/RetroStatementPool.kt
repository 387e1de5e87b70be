package com.drasaria.tv.retro

import androidx.sqlite.db.framework.FrameworkSQLiteStatement

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shares one compiled statement per classId among callers. A caller that finds it busy gets a
 * freshly compiled statement instead of waiting.
 */
class RetroStatementPool(
    private val database: RetroDb_Impl,
    private val classId: Int
) {

    /**
     * Compiled on the first acquire that wins the flag, not at construction.
     */
    private val stmt by lazy { createNewStatement() }

    companion object {
        @JvmStatic
        fun bind(statement: FrameworkSQLiteStatement, o: Any) {
            // Binds an item to the 11 parameters of the classId 0 insert, in its column order;
            // null fields bind as NULL. A non-RetroItemEntity argument throws ClassCastException.
            val value = o as RetroItemEntity
            val _tmpidentifier = value.identifier
            if (_tmpidentifier == null) {
                statement.bindNull(1)
            } else {
                statement.bindString(_tmpidentifier, 1)
            }
            val _tmpchannelKey = value.channelKey
            if (_tmpchannelKey == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(_tmpchannelKey, 2)
            }
            val _tmptitle = value.title
            if (_tmptitle == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(_tmptitle, 3)
            }
            val _tmpyear = value.year
            if (_tmpyear == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(_tmpyear.toLong(), 4)
            }
            // runtimeSeconds, trusted, fetchedAt and favorited are always bound non-null, which
            // the readers rely on.
            statement.bindLong(value.runtimeSeconds.toLong(), 5)
            val _tmpthumbnailUrl = value.thumbnailUrl
            if (_tmpthumbnailUrl == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(_tmpthumbnailUrl, 6)
            }
            val _tmpplayUrl = value.playUrl
            if (_tmpplayUrl == null) {
                statement.bindNull(7)
            } else {
                statement.bindString(_tmpplayUrl, 7)
            }
            // Booleans are stored as 1 or 0.
            val _tmp = if (value.trusted) 1 else 0
            statement.bindLong(_tmp.toLong(), 8)
            statement.bindLong(value.fetchedAt, 9)
            val _tmpdownloadedPath = value.downloadedPath
            if (_tmpdownloadedPath == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(_tmpdownloadedPath, 10)
            }
            val _tmp_1 = if (value.favorited) 1 else 0
            statement.bindLong(_tmp_1.toLong(), 11)
        }
    }

    /**
     * True while the shared statement is handed out.
     */
    private val lock = AtomicBoolean(false)

    // Hands out the shared statement when it is free, otherwise a freshly compiled one.
    fun acquire(): FrameworkSQLiteStatement {
        database.assertNotMainThread()
        // The main-thread check runs before the flag is touched, so a failed check never leaves
        // the shared statement marked busy.
        return if (lock.compareAndSet(false, true)) stmt else createNewStatement()
    }

    fun release(statement: FrameworkSQLiteStatement) {
        // Only the shared statement clears the flag. A freshly compiled one gets nothing else done
        // to it here.
        if (statement === stmt) {
            lock.set(false)
        }
    }

    // 0: insert items, 1: mark an item favorited, otherwise: set an item's download path.
    fun createNewStatement(): FrameworkSQLiteStatement {
        val sql = when (classId) {
                0 -> "INSERT OR REPLACE INTO `retro_items` (`identifier`,`channelKey`,`title`,`year`,`runtimeSeconds`,`thumbnailUrl`,`playUrl`,`trusted`,`fetchedAt`,`downloadedPath`,`favorited`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
                1 -> "UPDATE retro_items SET favorited = ? WHERE identifier = ?"
                else -> "UPDATE retro_items SET downloadedPath = ? WHERE identifier = ?"
            }
        return database.compileStatement(sql) as FrameworkSQLiteStatement
    }
}
