package com.drasaria.tv.retro

import android.content.Context

import androidx.core.provider.FontRequestWorker

import java.util.concurrent.Callable

import okhttp3.Dispatcher
import okhttp3.Request

// 0: sets the download path of an item; 1: loads a font synchronously.
class RetroUpdateCallable private constructor(
    private val owner: Any,
    private val path: String,
    private val identifier: Any?,
    private val classId: Int
) : Callable<Any?> {

    /**
     * classId 0 writes path into downloadedPath of the row with this identifier.
     */
    constructor(
        dispatcher: Dispatcher,
        path: String,
        identifier: String?
    ) : this(
        owner = dispatcher,
        path = path,
        identifier = identifier,
        classId = 0
    )

    /**
     * classId 1 hands path, context and builder to getFontSync.
     */
    constructor(
        path: String,
        context: Context,
        builder: Request.Builder
    ) : this(
        owner = builder,
        path = path,
        identifier = context,
        classId = 1
    )

    override fun call(): Any? {
        when (classId) {
                0 -> {
                    val _stmtPool = (this.owner as Dispatcher).runningSyncCalls as RetroStatementPool
                    val database_ = (this.owner as Dispatcher).executorServiceOrNull as RetroDb_Impl
                    val _stmt = _stmtPool.acquire()
                    // Parameter 1 is the new downloadedPath and parameter 2 is the identifier. A
                    // null identifier matches no row, so nothing is written.
                    _stmt.bindString(this.path, 1)
                    val _tmpidentifier = this.identifier as String?
                    if (_tmpidentifier == null) {
                        _stmt.bindNull(2)
                    } else {
                        _stmt.bindString(_tmpidentifier, 2)
                    }
                    // The statement is released in the outer finally, so it is freed even when
                    // beginTransaction itself throws.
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
                else -> {
                    return try {
                        FontRequestWorker.getFontSync(
                            this.path,
                            (this.identifier as? Context)!!,
                            (this.owner as? Request.Builder)!!,
                        )
                    } catch (_: Throwable) {
                        // Any Throwable becomes a result with code -3 instead of propagating. This
                        // includes the !! failures on arguments of the wrong type.
                        FontRequestWorker.TypefaceResult(-3)
                    }
                }
            }
    }
}
