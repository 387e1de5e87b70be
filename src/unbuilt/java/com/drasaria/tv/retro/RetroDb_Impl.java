package com.drasaria.tv.retro;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;

public final class RetroDb_Impl extends RetroDb {
    /**
     * Volatile so the unlocked read in dao() sees a fully published instance.
     */
    public volatile Dispatcher _retroDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Only retro_items is tracked, with no shadow or view tables.
        return new InvalidationTracker(this, shadowTables, viewTables, "retro_items");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        RoomOpenHelper openCallback = new RoomOpenHelper(databaseConfiguration, new ConnectionPool(this));
        Context context = databaseConfiguration.context;
        // The database file is named retro-tv.db under the configuration's context.
        return new FrameworkSQLiteOpenHelper(context, "retro-tv.db", openCallback);
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap linkedHashMap) {
        // No auto-migrations are declared; each call returns a fresh empty list.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Registers the DAO type with an empty converter list.
        hashMap.put(Dispatcher.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final Dispatcher dao() {
        // Fast path that skips the lock once the DAO exists.
        if (this._retroDao != null) {
            return this._retroDao;
        }
        Dispatcher dispatcher;
        synchronized (this) {
            // Checked again under the lock so concurrent callers build only one DAO.
            if (this._retroDao == null) {
                // Lazily build the DAO and wire its three query handlers to this database
                Dispatcher created = new Dispatcher();
                created.executorServiceOrNull = this;
                created.readyAsyncCalls = new RetroDao_Impl$1(this, 0);
                created.runningAsyncCalls = new RetroDao_Impl$1(this, 1);
                created.runningSyncCalls = new RetroDao_Impl$1(this, 2);
                this._retroDao = created;
            }
            dispatcher = this._retroDao;
        }
        return dispatcher;
    }
}
