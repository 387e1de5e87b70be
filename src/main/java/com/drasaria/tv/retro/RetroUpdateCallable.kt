/*
 * Writes a download path for one item by binding it into the DAO's pooled update statement and
 * running that statement inside a transaction.
 */
package com.drasaria.tv.retro

import java.util.concurrent.Callable

// 0: sets the download path of an item.
class RetroUpdateCallable private constructor(
    private val owner: Any,
    private val path: String,
    private val identifier: Any?,
    private val classId: Int
) : Callable<Any?> {

    /**
     * This is the only constructor callers can use, so classId is always 0 and owner is always a
     * RetroDao_Impl.
     */
    constructor(
        dispatcher: RetroDao_Impl,
        path: String,
        identifier: String?
    ) : this(
        owner = dispatcher,
        path = path,
        identifier = identifier,
        classId = 0
    )

    override fun call(): Any? {
        // The when has only an else branch, so every classId runs this update.
        when (classId) {
                else -> {
                    val _stmtPool = (this.owner as RetroDao_Impl).downloadStatement
                    val database_ = (this.owner as RetroDao_Impl).db
                    val _stmt = _stmtPool.acquire()
                    // Index 1 is the SET value and index 2 is the WHERE identifier, following the
                    // SQL in RetroStatementPool.
                    _stmt.bindString(1, this.path)
                    // A null identifier binds NULL, and identifier = NULL is never true in SQL, so
                    // the update then changes no rows.
                    val _tmpidentifier = this.identifier as String?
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
                        // Released in the outer finally, so the statement goes back to the pool
                        // even when the transaction throws.
                        _stmtPool.release(_stmt)
                    }
                    return Unit
                }
            }
    }
}
