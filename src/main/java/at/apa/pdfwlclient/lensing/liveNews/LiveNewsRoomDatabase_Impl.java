/*
 * Concrete Room database for the live-news feature: an article table with a full-text FTS4 index,
 * plus a table of user category favourites. createOpenHelper builds the SQLite open helper, whose
 * delegate creates, drops, migrates and validates the schema at version 7. The two DAO accessors
 * each create their DAO lazily, and every caller of the same database object then gets that
 * instance. The FTS index holds no text of its own: four triggers mirror each insert, update and
 * delete on livenews_table into it. Those triggers are dropped before a migration and recreated
 * after it, and clearAllTables and the invalidation tracker act on the same three tables.
 */
package at.apa.pdfwlclient.lensing.liveNews;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.FavouriteCategoryRepository;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.UserFavouriteDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class LiveNewsRoomDatabase_Impl extends LiveNewsRoomDatabase {

    /**
     * Cached DAO, created on first use by newsDao(); volatile so a thread that reads it as
     * non-null also sees the fully built object.
     */
    private volatile LiveNewsDao liveNewsDao;

    private volatile FavouriteCategoryRepository userFavouriteCategoriesDao;

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second null
     * check under the lock stops two racing threads from each building a DAO, so every caller gets
     * the same instance.
     */
    @Override
    public LiveNewsDao newsDao() {
        LiveNewsDao liveNewsDao;
        LiveNewsDao liveNewsDao2 = this.liveNewsDao;
        if (liveNewsDao2 != null) {
            return liveNewsDao2;
        }
        synchronized (this) {
            if (this.liveNewsDao == null) {
                this.liveNewsDao = new LiveNewsDaoImpl(this);
            }
            liveNewsDao = this.liveNewsDao;
        }
        return liveNewsDao;
    }

    /**
     * Same lazy double-checked pattern as newsDao(), here yielding a UserFavouriteDaoImpl typed as
     * FavouriteCategoryRepository.
     */
    @Override
    public FavouriteCategoryRepository categoryDao() {
        FavouriteCategoryRepository favouriteCategoryRepository;
        FavouriteCategoryRepository favouriteCategoryRepository2 = this.userFavouriteCategoriesDao;
        if (favouriteCategoryRepository2 != null) {
            return favouriteCategoryRepository2;
        }
        synchronized (this) {
            if (this.userFavouriteCategoriesDao == null) {
                this.userFavouriteCategoriesDao = new UserFavouriteDaoImpl(this);
            }
            favouriteCategoryRepository = this.userFavouriteCategoriesDao;
        }
        return favouriteCategoryRepository;
    }

    /**
     * Empties both tables in one transaction; the BEFORE DELETE trigger clears livenews_fts too.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database allows main-thread queries,
        // because the deletes and the VACUUM below run synchronously.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Each row deleted here fires the BEFORE DELETE trigger, so this one statement also
            // does one FTS index delete per article.
            db.execSQL("DELETE FROM `livenews_table`");
            db.execSQL("DELETE FROM `user_favourite_table`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if a delete throws; when setTransactionSuccessful was not
            // reached the deletes roll back, and the cleanup below still runs.
            super.endTransaction();
            // Forces a full WAL checkpoint so the deletions reach the main database file before
            // VACUUM; the returned cursor is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call was nested
            // in an outer transaction the caller still holds.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Maps the FTS table to its content table, so an observer registered on livenews_fts is
        // tracked through livenews_table, where the writes actually happen; the empty map below
        // means no views are declared.
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("livenews_fts", "livenews_table");
        // The trailing names are the tracked tables; observers of any of them are notified when
        // that table is written.
        return new InvalidationTracker(this, hashMap, new HashMap<String, Set<String>>(0), "livenews_table", "livenews_fts", "user_favourite_table");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The helper takes the context and file name from the Room configuration; a null name
        // gives an in-memory database.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        // Schema version 7; RoomOpenHelper compares it with the stored user_version to choose
        // between creating, migrating or destructively recreating the schema.
        builder.callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(7) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // guid is the primary key, so two articles with the same guid cannot both be
                // stored, and every column is NOT NULL.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `livenews_table` (`caption` TEXT NOT NULL, `image` TEXT NOT NULL, `category` TEXT NOT NULL, `guid` TEXT NOT NULL, `link` TEXT NOT NULL, `paidcontent` INTEGER NOT NULL, `userbookmarked` INTEGER NOT NULL, `published` TEXT NOT NULL, `source` TEXT NOT NULL, `authors` TEXT NOT NULL, `location` TEXT NOT NULL, `sticky` TEXT NOT NULL, `breaking` TEXT NOT NULL, `headline` TEXT NOT NULL, `webstoryId` TEXT NOT NULL, `readingTime` TEXT NOT NULL, `content` TEXT NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`guid`))");
                // External-content FTS4 table: content=`livenews_table` makes it index those
                // columns without keeping its own copy, so it holds only the token index and reads
                // text back from the article table by rowid.
                supportSQLiteDatabase.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `livenews_fts` USING FTS4(`caption` TEXT NOT NULL, `category` TEXT NOT NULL, `paidcontent` INTEGER NOT NULL, `guid` TEXT NOT NULL, `published` TEXT NOT NULL, `authors` TEXT NOT NULL, `location` TEXT NOT NULL, `headline` TEXT NOT NULL, `content` TEXT NOT NULL, `title` TEXT NOT NULL, content=`livenews_table`)");
                // Before an update or delete, the old row's index entry is removed by docid, which
                // equals the article's rowid; this must run before the row changes, because the
                // FTS table rereads the old text from livenews_table to remove it.
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_BEFORE_UPDATE BEFORE UPDATE ON `livenews_table` BEGIN DELETE FROM `livenews_fts` WHERE `docid`=OLD.`rowid`; END");
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_BEFORE_DELETE BEFORE DELETE ON `livenews_table` BEGIN DELETE FROM `livenews_fts` WHERE `docid`=OLD.`rowid`; END");
                // After an update or insert, the new values are indexed under the same rowid, so
                // an update becomes a delete followed by an insert of its index entry.
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_AFTER_UPDATE AFTER UPDATE ON `livenews_table` BEGIN INSERT INTO `livenews_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_AFTER_INSERT AFTER INSERT ON `livenews_table` BEGIN INSERT INTO `livenews_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
                // id is a nullable autoincrementing key, so inserting with id null lets SQLite
                // assign it; startpage_checked and sorting_priority default to 0 for rows written
                // without them.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `user_favourite_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `category` TEXT, `checked` INTEGER NOT NULL, `guid` TEXT, `startpage_checked` INTEGER NOT NULL DEFAULT 0, `sorting_priority` INTEGER NOT NULL DEFAULT 0)");
                // Unique index on category: an insert repeating an existing category violates the
                // constraint, while SQLite still allows several rows whose category is NULL.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_favourite_table_category` ON `user_favourite_table` (`category`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity hash, the same value passed to RoomOpenHelper below,
                // which Room reads on open to detect a stored schema that no longer matches this
                // code.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4cea8c6b2741b2a3d53617fabab8696')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Used for destructive recreation; dropping livenews_table also removes its four
                // triggers, since SQLite drops triggers with their table, and the callbacks are
                // told afterwards.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `livenews_table`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `livenews_fts`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `user_favourite_table`");
                List list = LiveNewsRoomDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        ((RoomDatabase.Callback) it2.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Forwards the first-creation event to every registered RoomDatabase.Callback;
                // mCallbacks may be null when none were added.
                List list = LiveNewsRoomDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        ((RoomDatabase.Callback) it2.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The connection is stored and the invalidation tracker initialised on it before
                // the user callbacks run, so writes those callbacks make are already tracked.
                LiveNewsRoomDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                LiveNewsRoomDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = LiveNewsRoomDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        ((RoomDatabase.Callback) it2.next()).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Recreates the four FTS sync triggers dropped in onPreMigrate with the same SQL
                // as createAllTables, so migrated and fresh databases end up with identical
                // triggers.
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_BEFORE_UPDATE BEFORE UPDATE ON `livenews_table` BEGIN DELETE FROM `livenews_fts` WHERE `docid`=OLD.`rowid`; END");
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_BEFORE_DELETE BEFORE DELETE ON `livenews_table` BEGIN DELETE FROM `livenews_fts` WHERE `docid`=OLD.`rowid`; END");
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_AFTER_UPDATE AFTER UPDATE ON `livenews_table` BEGIN INSERT INTO `livenews_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
                supportSQLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_livenews_fts_AFTER_INSERT AFTER INSERT ON `livenews_table` BEGIN INSERT INTO `livenews_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops the FTS sync triggers before migrations run, so statements that rebuild or
                // copy livenews_table do not fire them against an FTS table whose shape may be
                // changing.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds in the file. The Column arguments are name, type, NOT NULL, primary key
                // position (0 for none) and default value, so here only guid has position 1.
                HashMap hashMap = new HashMap(18);
                hashMap.put("caption", new TableInfo.Column("caption", "TEXT", true, 0, null, 1));
                hashMap.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, 1));
                hashMap.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                hashMap.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
                hashMap.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap.put("paidcontent", new TableInfo.Column("paidcontent", "INTEGER", true, 0, null, 1));
                hashMap.put("userbookmarked", new TableInfo.Column("userbookmarked", "INTEGER", true, 0, null, 1));
                hashMap.put("published", new TableInfo.Column("published", "TEXT", true, 0, null, 1));
                hashMap.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, 1));
                hashMap.put("authors", new TableInfo.Column("authors", "TEXT", true, 0, null, 1));
                hashMap.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
                hashMap.put("sticky", new TableInfo.Column("sticky", "TEXT", true, 0, null, 1));
                hashMap.put("breaking", new TableInfo.Column("breaking", "TEXT", true, 0, null, 1));
                hashMap.put("headline", new TableInfo.Column("headline", "TEXT", true, 0, null, 1));
                hashMap.put("webstoryId", new TableInfo.Column("webstoryId", "TEXT", true, 0, null, 1));
                hashMap.put("readingTime", new TableInfo.Column("readingTime", "TEXT", true, 0, null, 1));
                hashMap.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("livenews_table", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "livenews_table");
                // The first mismatch returns at once with both shapes in the message, and the
                // later tables are not checked.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "livenews_table(at.apa.pdfwlclient.lensing.liveNews.LiveNews).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashSet hashSet = new HashSet(10);
                hashSet.add("caption");
                hashSet.add("category");
                hashSet.add("paidcontent");
                hashSet.add("guid");
                hashSet.add("published");
                hashSet.add("authors");
                hashSet.add("location");
                hashSet.add("headline");
                hashSet.add("content");
                hashSet.add("title");
                // FTS tables are compared by column set and by the options parsed from this create
                // statement, such as the content table, rather than by column types.
                FtsTableInfo ftsTableInfo = new FtsTableInfo("livenews_fts", hashSet, "CREATE VIRTUAL TABLE IF NOT EXISTS `livenews_fts` USING FTS4(`caption` TEXT NOT NULL, `category` TEXT NOT NULL, `paidcontent` INTEGER NOT NULL, `guid` TEXT NOT NULL, `published` TEXT NOT NULL, `authors` TEXT NOT NULL, `location` TEXT NOT NULL, `headline` TEXT NOT NULL, `content` TEXT NOT NULL, `title` TEXT NOT NULL, content=`livenews_table`)");
                FtsTableInfo read2 = FtsTableInfo.read(supportSQLiteDatabase, "livenews_fts");
                if (!ftsTableInfo.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "livenews_fts(at.apa.pdfwlclient.lensing.liveNews.LivenewsFTS).\n Expected:\n" + ftsTableInfo + "\n Found:\n" + read2);
                }
                HashMap hashMap2 = new HashMap(6);
                // id is not NOT NULL but has primary key position 1, matching the nullable INTEGER
                // key declared in createAllTables.
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap2.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                hashMap2.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
                hashMap2.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, 1));
                // Defaults are compared as text, so the expected default is the string "0".
                hashMap2.put("startpage_checked", new TableInfo.Column("startpage_checked", "INTEGER", true, 0, "0", 1));
                hashMap2.put("sorting_priority", new TableInfo.Column("sorting_priority", "INTEGER", true, 0, "0", 1));
                HashSet hashSet2 = new HashSet(0);
                HashSet hashSet3 = new HashSet(1);
                // The unique category index is part of the expected shape, so a file missing it
                // fails validation even if every column matches.
                hashSet3.add(new TableInfo.Index("index_user_favourite_table_category", true, Arrays.asList("category")));
                TableInfo tableInfo2 = new TableInfo("user_favourite_table", hashMap2, hashSet2, hashSet3);
                TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "user_favourite_table");
                // This is only reached when the first two tables matched, so a true result here
                // means all three are as expected.
                if (tableInfo2.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "user_favourite_table(at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.UserFavouriteCategories).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read3);
            }
        }, "a4cea8c6b2741b2a3d53617fabab8696", "b344dcbb734b58e3df4edebce9f1ec78"));
        // The factory in the configuration decides the concrete SQLite implementation; this class
        // supplies only the configuration and the callback.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }
}
