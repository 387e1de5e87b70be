/*
 * Runs a prepared Room query on the DAO's database and turns the cursor into a Kotlin value, with
 * classId choosing how it is decoded. Branches 0 and 1 map every row to a RetroItemEntity and
 * return an ArrayList. The other branch returns the first column of the first row as a Long or
 * null. The caller builds the RoomSQLiteQuery with its arguments already bound and passes it in
 * together with the RetroDao_Impl whose db is queried. Each branch closes the cursor and releases
 * the query in a finally block, so both happen whether decoding succeeds or throws. Because call()
 * returns Any?, the caller has to cast the result to the type its classId produces.
 */
package com.drasaria.tv.retro

import android.database.Cursor

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow

import java.util.concurrent.Callable

// 0 and 1: read item lists; otherwise: read a single nullable long.
class RetroQueryCallable(
    private val dispatcher: RetroDao_Impl,
    private val statement: RoomSQLiteQuery,
    private val classId: Int
) : Callable<Any?> {

    override fun call(): Any? {
        // Only 0 and 1 select row decoding; any other value, negative included, goes to the scalar
        // branch and returns Long? rather than a list.
        when (classId) {
                0 -> {
                    val database_ = this.dispatcher.db
                    val statement = this.statement
                    // The null argument means no CancellationSignal is attached, so this query
                    // cannot be cancelled once it has started.
                    val _cursor: Cursor = database_.query(statement, null)
                    try {
                            // Column positions are looked up by name once, before the loop, so the
                            // query may return these columns in any order or with extra ones;
                            // getColumnIndexOrThrow throws IllegalArgumentException if any of the
                            // eleven names is absent.
                            val _cursorIndexOfIdentifier =
                        getColumnIndexOrThrow(_cursor, "identifier")
                            val _cursorIndexOfChannelKey =
                        getColumnIndexOrThrow(_cursor, "channelKey")
                            val _cursorIndexOfTitle =
                        getColumnIndexOrThrow(_cursor, "title")
                            val _cursorIndexOfYear = getColumnIndexOrThrow(_cursor, "year")
                            val _cursorIndexOfRuntimeSeconds =
                        getColumnIndexOrThrow(_cursor, "runtimeSeconds")
                            val _cursorIndexOfThumbnailUrl =
                        getColumnIndexOrThrow(_cursor, "thumbnailUrl")
                            val _cursorIndexOfPlayUrl =
                        getColumnIndexOrThrow(_cursor, "playUrl")
                            val _cursorIndexOfTrusted =
                        getColumnIndexOrThrow(_cursor, "trusted")
                            val _cursorIndexOfFetchedAt =
                        getColumnIndexOrThrow(_cursor, "fetchedAt")
                            val _cursorIndexOfDownloadedPath =
                        getColumnIndexOrThrow(_cursor, "downloadedPath")
                            val _cursorIndexOfFavorited =
                        getColumnIndexOrThrow(_cursor, "favorited")
                            // Presized to the cursor's row count; an empty result skips the loop
                            // and returns an empty list, not null.
                            val _result = ArrayList<RetroItemEntity>(_cursor.getCount())
                            // The cursor starts before the first row, so the first moveToNext
                            // lands on row 0 and the loop stops after the last row.
                            while (_cursor.moveToNext()) {
                                val _item: RetroItemEntity
                                // Each text column first goes into a nullable temporary, so a NULL
                                // cell is captured as Kotlin null before the non-null checks at
                                // construction.
                                val _tmpIdentifier: String?
                                if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                                    _tmpIdentifier = null
                                } else {
                                    _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier)
                                }
                                val _tmpChannelKey: String?
                                if (_cursor.isNull(_cursorIndexOfChannelKey)) {
                                    _tmpChannelKey = null
                                } else {
                                    _tmpChannelKey = _cursor.getString(_cursorIndexOfChannelKey)
                                }
                                val _tmpTitle: String?
                                if (_cursor.isNull(_cursorIndexOfTitle)) {
                                    _tmpTitle = null
                                } else {
                                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
                                }
                                // year stays nullable all the way into the entity, so a NULL year
                                // becomes a null Int rather than 0.
                                val _tmpYear: Int?
                                if (_cursor.isNull(_cursorIndexOfYear)) {
                                    _tmpYear = null
                                } else {
                                    _tmpYear = _cursor.getInt(_cursorIndexOfYear)
                                }
                                // runtimeSeconds and fetchedAt are read without an isNull test,
                                // matching their non-null types in the entity; fetchedAt uses
                                // getLong so the full 64-bit value is kept.
                                val _tmpRuntimeSeconds: Int
                                _tmpRuntimeSeconds = _cursor.getInt(_cursorIndexOfRuntimeSeconds)
                                val _tmpThumbnailUrl: String?
                                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                                    _tmpThumbnailUrl = null
                                } else {
                                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
                                }
                                val _tmpPlayUrl: String?
                                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                                    _tmpPlayUrl = null
                                } else {
                                    _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl)
                                }
                                // Booleans are stored as integers: any non-zero value, for example
                                // 2, gives true and only 0 gives false; RetroStatementPool.bind
                                // writes them back as 1 or 0.
                                val _tmpTrusted: Boolean
                                val _tmp: Int
                                _tmp = _cursor.getInt(_cursorIndexOfTrusted)
                                _tmpTrusted = _tmp != 0
                                val _tmpFetchedAt: Long
                                _tmpFetchedAt = _cursor.getLong(_cursorIndexOfFetchedAt)
                                val _tmpDownloadedPath: String?
                                if (_cursor.isNull(_cursorIndexOfDownloadedPath)) {
                                    _tmpDownloadedPath = null
                                } else {
                                    _tmpDownloadedPath = _cursor.getString(_cursorIndexOfDownloadedPath)
                                }
                                val _tmpFavorited: Boolean
                                val _tmp_1: Int
                                _tmp_1 = _cursor.getInt(_cursorIndexOfFavorited)
                                _tmpFavorited = _tmp_1 != 0
                                // The !! operators require identifier, channelKey, title,
                                // thumbnailUrl and playUrl to be non-NULL; a NULL in any of them
                                // throws NullPointerException and aborts the whole list, while
                                // year and downloadedPath pass through as null.
                                _item = RetroItemEntity(_tmpIdentifier!!,_tmpChannelKey!!,_tmpTitle!!,_tmpYear,_tmpRuntimeSeconds,_tmpThumbnailUrl!!,_tmpPlayUrl!!,_tmpTrusted,_tmpFetchedAt,_tmpDownloadedPath,_tmpFavorited)
                                _result.add(_item)
                            }
                            return _result
                    } finally {
                        // The finally block runs on both return and exception, and it closes the
                        // cursor before the query is released.
                        _cursor.close()
                        // release hands the RoomSQLiteQuery back to Room's shared pool for reuse,
                        // so the same callable instance should not be called again after it
                        // finishes.
                        statement.release()
                    }
                }
                // Decodes exactly as branch 0 does; the two cases differ only in which query the
                // caller passed, so a change to the row mapping has to be made in both.
                1 -> {
                    val database_ = this.dispatcher.db
                    val statement = this.statement
                    val _cursor: Cursor = database_.query(statement, null)
                    try {
                            val _cursorIndexOfIdentifier =
                        getColumnIndexOrThrow(_cursor, "identifier")
                            val _cursorIndexOfChannelKey =
                        getColumnIndexOrThrow(_cursor, "channelKey")
                            val _cursorIndexOfTitle =
                        getColumnIndexOrThrow(_cursor, "title")
                            val _cursorIndexOfYear = getColumnIndexOrThrow(_cursor, "year")
                            val _cursorIndexOfRuntimeSeconds =
                        getColumnIndexOrThrow(_cursor, "runtimeSeconds")
                            val _cursorIndexOfThumbnailUrl =
                        getColumnIndexOrThrow(_cursor, "thumbnailUrl")
                            val _cursorIndexOfPlayUrl =
                        getColumnIndexOrThrow(_cursor, "playUrl")
                            val _cursorIndexOfTrusted =
                        getColumnIndexOrThrow(_cursor, "trusted")
                            val _cursorIndexOfFetchedAt =
                        getColumnIndexOrThrow(_cursor, "fetchedAt")
                            val _cursorIndexOfDownloadedPath =
                        getColumnIndexOrThrow(_cursor, "downloadedPath")
                            val _cursorIndexOfFavorited =
                        getColumnIndexOrThrow(_cursor, "favorited")
                            val _result = ArrayList<RetroItemEntity>(_cursor.getCount())
                            while (_cursor.moveToNext()) {
                                val _item: RetroItemEntity
                                val _tmpIdentifier: String?
                                if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                                    _tmpIdentifier = null
                                } else {
                                    _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier)
                                }
                                val _tmpChannelKey: String?
                                if (_cursor.isNull(_cursorIndexOfChannelKey)) {
                                    _tmpChannelKey = null
                                } else {
                                    _tmpChannelKey = _cursor.getString(_cursorIndexOfChannelKey)
                                }
                                val _tmpTitle: String?
                                if (_cursor.isNull(_cursorIndexOfTitle)) {
                                    _tmpTitle = null
                                } else {
                                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
                                }
                                val _tmpYear: Int?
                                if (_cursor.isNull(_cursorIndexOfYear)) {
                                    _tmpYear = null
                                } else {
                                    _tmpYear = _cursor.getInt(_cursorIndexOfYear)
                                }
                                val _tmpRuntimeSeconds: Int
                                _tmpRuntimeSeconds = _cursor.getInt(_cursorIndexOfRuntimeSeconds)
                                val _tmpThumbnailUrl: String?
                                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                                    _tmpThumbnailUrl = null
                                } else {
                                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
                                }
                                val _tmpPlayUrl: String?
                                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                                    _tmpPlayUrl = null
                                } else {
                                    _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl)
                                }
                                val _tmpTrusted: Boolean
                                val _tmp: Int
                                _tmp = _cursor.getInt(_cursorIndexOfTrusted)
                                _tmpTrusted = _tmp != 0
                                val _tmpFetchedAt: Long
                                _tmpFetchedAt = _cursor.getLong(_cursorIndexOfFetchedAt)
                                val _tmpDownloadedPath: String?
                                if (_cursor.isNull(_cursorIndexOfDownloadedPath)) {
                                    _tmpDownloadedPath = null
                                } else {
                                    _tmpDownloadedPath = _cursor.getString(_cursorIndexOfDownloadedPath)
                                }
                                val _tmpFavorited: Boolean
                                val _tmp_1: Int
                                _tmp_1 = _cursor.getInt(_cursorIndexOfFavorited)
                                _tmpFavorited = _tmp_1 != 0
                                _item = RetroItemEntity(_tmpIdentifier!!,_tmpChannelKey!!,_tmpTitle!!,_tmpYear,_tmpRuntimeSeconds,_tmpThumbnailUrl!!,_tmpPlayUrl!!,_tmpTrusted,_tmpFetchedAt,_tmpDownloadedPath,_tmpFavorited)
                                _result.add(_item)
                            }
                            return _result
                    } finally {
                        _cursor.close()
                        statement.release()
                    }
                }
                else -> {
                    // Reads a single scalar: only the first row and column 0 are examined, and any
                    // further rows or columns are ignored.
                    val database_ = this.dispatcher.db
                    val statement = this.statement
                    val _cursor: Cursor = database_.query(statement, null)
                    try {
                            // An empty result and a row whose first column is NULL both give null,
                            // so the caller cannot tell them apart; a first cell holding 42 yields
                            // 42L.
                            val _result: Long?
                            if (_cursor.moveToFirst()) {
                                if (_cursor.isNull(0)) {
                                    _result = null
                                } else {
                                    _result = _cursor.getLong(0)
                                }
                            } else {
                                _result = null
                            }
                            return _result
                    } finally {
                        _cursor.close()
                        statement.release()
                    }
                }
            }
    }
}
