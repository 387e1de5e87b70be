/*
 * Room database over the single retro_items table. createOpenHelper wires a RoomOpenHelper, keyed
 * by IDENTITY_HASH, into the configured SQLite helper factory under the configured name. When the
 * file opens, onOpened stores the handle and starts invalidation tracking, which watches only
 * retro_items. dao() builds one RetroDao_Impl on first use and returns that same instance
 * afterwards. clearAllTables empties the table inside a transaction.
 */
package com.drasaria.tv.retro;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RetroDb_Impl extends RetroDb {
    /**
     * Schema identity kept in room_master_table: the MD5 of the retro_items CREATE TABLE.
     */
    static final String IDENTITY_HASH = "dd176b131796de782ff8b142cf71bd04";

    /**
     * Volatile so the lock-free read in dao() sees a fully published DAO.
     */
    public volatile RetroDao_Impl _retroDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // No shadow or view tables are registered, so only changes to retro_items notify
        // observers.
        return new InvalidationTracker(this, shadowTables, viewTables, "retro_items");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The same hash is passed as both the identity and the legacy hash, so the schema recorded
        // in room_master_table must match this one value when the file opens.
        RoomOpenHelper openCallback = new RoomOpenHelper(databaseConfiguration, new RetroDbOpenDelegate(this), IDENTITY_HASH, IDENTITY_HASH);
        Context context = databaseConfiguration.context;
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(databaseConfiguration.name).callback(openCallback).build());
    }

    /**
     * Called by the open delegate once the file is open: Room's own open steps.
     */
    final void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public final void clearAllTables() {
        // Must run off the main thread. Because endTransaction sits in finally, the delete is
        // rolled back if execSQL throws before setTransactionSuccessful.
        assertNotMainThread();
        beginTransaction();
        try {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `retro_items`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final List getAutoMigrations(Map linkedHashMap) {
        // Room gets no auto-migrations here and, below, no required auto-migration specs.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // RetroDao is registered as needing no type converters.
        hashMap.put(RetroDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final RetroDao_Impl dao() {
        // Fast path without locking once the DAO exists.
        if (this._retroDao != null) {
            return this._retroDao;
        }
        RetroDao_Impl dispatcher;
        synchronized (this) {
            // Rechecked under the lock so two threads racing past the first check build only one
            // DAO.
            if (this._retroDao == null) {
                // Lazily build the DAO and wire its three query handlers to this database
                RetroDao_Impl created = new RetroDao_Impl();
                created.db = this;
                // Each pool gets this database and its own index: 0, 1 or 2.
                created.insertStatement = new RetroStatementPool(this, 0);
                created.favoriteStatement = new RetroStatementPool(this, 1);
                created.downloadStatement = new RetroStatementPool(this, 2);
                this._retroDao = created;
            }
            dispatcher = this._retroDao;
        }
        return dispatcher;
    }
}
