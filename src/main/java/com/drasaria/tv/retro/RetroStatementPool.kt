/*
 * Keeps one reusable compiled SQL statement for the statement kind chosen by classId and lends it
 * to one writer at a time. acquire gives out the cached statement when the atomic flag is clear
 * and compiles a new one when the flag is taken. release clears the flag only when the cached
 * statement comes back. Callers acquire, bind parameters, execute and then release, and the
 * companion's bind fills the insert statement's eleven parameters from a RetroItemEntity.
 */
package com.drasaria.tv.retro

import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.atomic.AtomicBoolean

class RetroStatementPool(
    private val database: RetroDb_Impl,
    private val classId: Int
) {

    /**
     * Compiled lazily by the first acquire that wins the flag, so a pool that is never used never
     * compiles SQL.
     */
    private val stmt by lazy { createNewStatement() }

    companion object {
        /**
         * Parameter indexes 1 to 11 follow the column order in the classId 0 INSERT text, so
         * reordering either one requires changing the other; o must be a RetroItemEntity or the
         * cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(statement: SupportSQLiteStatement, o: Any) {
            val value = o as RetroItemEntity
            val _tmpidentifier = value.identifier
            if (_tmpidentifier == null) {
                statement.bindNull(1)
            } else {
                statement.bindString(1, _tmpidentifier)
            }
            val _tmpchannelKey = value.channelKey
            if (_tmpchannelKey == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, _tmpchannelKey)
            }
            val _tmptitle = value.title
            if (_tmptitle == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, _tmptitle)
            }
            val _tmpyear = value.year
            if (_tmpyear == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(4, _tmpyear.toLong())
            }
            statement.bindLong(5, value.runtimeSeconds.toLong())
            val _tmpthumbnailUrl = value.thumbnailUrl
            if (_tmpthumbnailUrl == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(6, _tmpthumbnailUrl)
            }
            val _tmpplayUrl = value.playUrl
            if (_tmpplayUrl == null) {
                statement.bindNull(7)
            } else {
                statement.bindString(7, _tmpplayUrl)
            }
            // trusted and favorited are stored as 1 or 0, the form RetroQueryCallable reads back
            // with != 0.
            val _tmp = if (value.trusted) 1 else 0
            statement.bindLong(8, _tmp.toLong())
            statement.bindLong(9, value.fetchedAt)
            val _tmpdownloadedPath = value.downloadedPath
            if (_tmpdownloadedPath == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(10, _tmpdownloadedPath)
            }
            val _tmp_1 = if (value.favorited) 1 else 0
            statement.bindLong(11, _tmp_1.toLong())
        }
    }

    /**
     * Set to true while the cached statement is lent out and cleared when it is returned.
     */
    private val lock = AtomicBoolean(false)

    // Hands out the shared statement when it is free, otherwise a freshly compiled one.
    fun acquire(): SupportSQLiteStatement {
        database.assertNotMainThread()
        // When two threads call at once, the first compareAndSet flips false to true and gets the
        // cached statement; the second sees true and receives its own freshly compiled copy.
        return if (lock.compareAndSet(false, true)) stmt else createNewStatement()
    }

    fun release(statement: SupportSQLiteStatement) {
        // This is an identity check, so handing back an extra copy made by createNewStatement
        // leaves the flag as it is.
        if (statement === stmt) {
            lock.set(false)
        }
    }

    // 0: insert items, 1: mark an item favorited, otherwise: set an item's download path.
    fun createNewStatement(): SupportSQLiteStatement {
        val sql = when (classId) {
                0 -> "INSERT OR REPLACE INTO `retro_items` (`identifier`,`channelKey`,`title`,`year`,`runtimeSeconds`,`thumbnailUrl`,`playUrl`,`trusted`,`fetchedAt`,`downloadedPath`,`favorited`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
                1 -> "UPDATE retro_items SET favorited = ? WHERE identifier = ?"
                else -> "UPDATE retro_items SET downloadedPath = ? WHERE identifier = ?"
            }
        return database.compileStatement(sql)
    }
}
