/*
 * Runs the DAO's write operations on pooled statements, with classId choosing between inserting a
 * list of entities and flagging one identifier as favorited. items carries a List of
 * RetroItemEntity for classId 0 and a nullable identifier String otherwise, and it is cast to that
 * type inside call. Both branches commit through setTransactionSuccessful before endTransaction,
 * so any exception thrown before that point rolls the work back.
 */
package com.drasaria.tv.retro

import java.util.concurrent.Callable

// 0: inserts a list of items in one transaction; otherwise marks the given identifier favorited.
class RetroWriteCallable(
    private val dispatcher: RetroDao_Impl,
    private val items: Any?,
    private val classId: Int
) : Callable<Any?> {

    override fun call(): Any? {
        when (classId) {
                0 -> {
                    val database_ = this.dispatcher.db
                    // The transaction is opened before the statement is acquired, so all inserts
                    // of one call commit or roll back together; if the third of five inserts
                    // throws, none of the five remain.
                    database_.beginTransaction()
                    try {
                            val _stmtPool = this.dispatcher.insertStatement
                            val _stmt = _stmtPool.acquire()
                            try {
                                // An empty list executes nothing and commits an empty transaction;
                                // INSERT OR REPLACE replaces a row that conflicts on a unique key
                                // instead of failing.
                                for (item in this.items as List<RetroItemEntity>) {
                                    RetroStatementPool.bind(_stmt, item)
                                    _stmt.executeInsert()
                                }
                            } finally {
                                _stmtPool.release(_stmt)
                            }
                        database_.openHelper.writableDatabase.setTransactionSuccessful()
                    } finally {
                        database_.endTransaction()
                    }
                    return Unit
                }
                else -> {
                    val _stmtPool = this.dispatcher.favoriteStatement
                    val database_ = this.dispatcher.db
                    val _stmt = _stmtPool.acquire()
                    // The bound value is always 1, so this branch only ever sets favorited to
                    // true.
                    _stmt.bindLong(1, 1L)
                    // A null identifier binds NULL, which no row's identifier equals in SQL, so
                    // nothing is updated.
                    val _tmpidentifier = this.items as String?
                    if (_tmpidentifier == null) {
                        _stmt.bindNull(2)
                    } else {
                        _stmt.bindString(2, _tmpidentifier)
                    }
                    try {
                        database_.beginTransaction()
                        try {
                            _stmt.executeUpdateDelete()
                            database_.openHelper.writableDatabase.setTransactionSuccessful()
                        } finally {
                            database_.endTransaction()
                        }
                    } finally {
                        _stmtPool.release(_stmt)
                    }
                    return Unit
                }
            }
    }
}
