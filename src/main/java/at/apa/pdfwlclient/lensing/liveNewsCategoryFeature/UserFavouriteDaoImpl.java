/*
 * Stores and reads the user's favourite live-news categories in the Room table
 * user_favourite_table. The constructor builds a reusable insert adapter and a reusable delete-all
 * statement once. saveFavourites and resetFavourites use them inside write transactions run
 * through CoroutinesRoom, and loadFavourites performs one suspending read. The two LiveData
 * getters instead hand a query to Room's invalidation tracker, which reruns it after each change
 * to the table. Every read path maps rows to UserFavouriteCategories the same way and orders them
 * by sorting_priority ascending.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserFavouriteDaoImpl implements FavouriteCategoryRepository {
    /**
     * Every adapter, statement, transaction and query in this class is bound to this one database.
     */
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused for every saveFavourites call.
     */
    private final EntityInsertionAdapter<UserFavouriteCategories> insertionAdapter;
    /**
     * Prepared once and lent out through acquire/release, so each reset reuses the same compiled
     * DELETE.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public UserFavouriteDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binds one entity to the six placeholders in the column order of createQuery: id,
        // category, checked, guid, startpage_checked, sorting_priority.
        this.insertionAdapter = new EntityInsertionAdapter<UserFavouriteCategories>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final UserFavouriteCategories favourite) {
                // Nullable fields take an explicit bindNull, since bindLong and bindString need a
                // value. For example, an entity with a null categoryId and a null guid binds NULL
                // at positions 1 and 4.
                if (favourite.getCategoryId() == null) {
                    statement.bindNull(1);
                } else {
                    // The boxed id is unboxed to int and widened to long for the statement.
                    statement.bindLong(1, favourite.getCategoryId().intValue());
                }
                if (favourite.getCategory() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, favourite.getCategory());
                }
                // Booleans are stored as 1 or 0; the readers below treat any nonzero value as
                // true.
                statement.bindLong(3, favourite.isChecked() ? 1L : 0L);
                if (favourite.getGuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, favourite.getGuid());
                }
                statement.bindLong(5, favourite.isStartPageChecked() ? 1L : 0L);
                // sorting_priority is bound with no null branch, and all readers order their
                // results by this value.
                statement.bindLong(6, favourite.getSortingPriority());
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts with an existing one on a uniqueness
                // constraint replaces it instead of aborting, so saving an existing category again
                // overwrites it.
                return "INSERT OR REPLACE INTO `user_favourite_table` (`id`,`category`,`checked`,`guid`,`startpage_checked`,`sorting_priority`) VALUES (?,?,?,?,?,?)";
            }
        };
        // The update adapter is created but never kept.
        new EntityDeletionOrUpdateAdapter<UserFavouriteCategories>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final UserFavouriteCategories favourite) {
                if (favourite.getCategoryId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, favourite.getCategoryId().intValue());
                }
                if (favourite.getCategory() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, favourite.getCategory());
                }
                statement.bindLong(3, favourite.isChecked() ? 1L : 0L);
                if (favourite.getGuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, favourite.getGuid());
                }
                statement.bindLong(5, favourite.isStartPageChecked() ? 1L : 0L);
                statement.bindLong(6, favourite.getSortingPriority());
                if (favourite.getCategoryId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, favourite.getCategoryId().intValue());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `user_favourite_table` SET `id` = ?,`category` = ?,`checked` = ?,`guid` = ?,`startpage_checked` = ?,`sorting_priority` = ? WHERE `id` = ?";
            }
        };
        // Compiled once and handed out by acquire/release, so repeated resets reuse one prepared
        // statement.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row is removed and the table is left empty.
                return "DELETE FROM user_favourite_table";
            }
        };
    }

    @Override
    public Object saveFavourites(final List<UserFavouriteCategories> favourites, final Continuation<? super Unit> continuation) {
        // The true flag marks the block as transactional, so CoroutinesRoom runs it as a write.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                UserFavouriteDaoImpl.this.database.beginTransaction();
                try {
                    // Inserts the list elements one by one, in order. An empty list inserts
                    // nothing, and the transaction still commits.
                    UserFavouriteDaoImpl.this.insertionAdapter.insert(favourites);
                    // Success is marked only after every insert returns. If an insert throws
                    // partway, endTransaction runs without it and rolls back the rows already
                    // written, so a save is all or nothing.
                    UserFavouriteDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserFavouriteDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object resetFavourites(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is taken before the transaction and released in finally, after
                // endTransaction, so it goes back to the shared pool even when the delete throws.
                final SupportSQLiteStatement statement = UserFavouriteDaoImpl.this.deleteAllStatement.acquire();
                UserFavouriteDaoImpl.this.database.beginTransaction();
                try {
                    // Clearing the table also invalidates it, which reruns both LiveData queries
                    // below.
                    statement.executeUpdateDelete();
                    UserFavouriteDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserFavouriteDaoImpl.this.database.endTransaction();
                    UserFavouriteDaoImpl.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object loadFavourites(final Continuation<? super List<UserFavouriteCategories>> continuation) {
        // The query takes zero bind arguments because the SQL has no placeholders; it serves this
        // single read and is released in the finally below.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from user_favourite_table  ORDER BY sorting_priority ASC ", 0);
        // false means this is a plain read and is not wrapped in a transaction.
        return CoroutinesRoom.execute(this.database, false, new Callable<List<UserFavouriteCategories>>() {
            @Override
            public List<UserFavouriteCategories> call() {
                // Rows arrive with the lowest sorting_priority first; rows with equal priority
                // have no defined order among themselves.
                final Cursor query = DBUtil.query(UserFavouriteDaoImpl.this.database, acquire, false, null);
                try {
                    // Column positions are looked up by name once per query. A missing column
                    // throws instead of silently reading the wrong field.
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    final int categoryIndex = CursorUtil.getColumnIndexOrThrow(query, "category");
                    final int checkedIndex = CursorUtil.getColumnIndexOrThrow(query, "checked");
                    final int guidIndex = CursorUtil.getColumnIndexOrThrow(query, "guid");
                    final int startPageCheckedIndex = CursorUtil.getColumnIndexOrThrow(query, "startpage_checked");
                    final int sortingPriorityIndex = CursorUtil.getColumnIndexOrThrow(query, "sorting_priority");
                    // The list is sized to the row count, so an empty table gives an empty list,
                    // never null.
                    final ArrayList<UserFavouriteCategories> list = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        final String category = query.getString(categoryIndex);
                        // Any nonzero stored value reads as true; insert only ever writes 1 or 0.
                        final boolean checked = query.getInt(checkedIndex) != 0;
                        final String guid = query.getString(guidIndex);
                        final boolean startPageChecked = query.getInt(startPageCheckedIndex) != 0;
                        final int sortingPriority = query.getInt(sortingPriorityIndex);
                        // The constructor takes five fields, and the id is set afterwards through
                        // setCategoryId.
                        final UserFavouriteCategories userFavouriteCategory = new UserFavouriteCategories(category, checked, guid, startPageChecked, sortingPriority);
                        Integer categoryId;
                        // isNull is checked first so that a NULL id stays null instead of being
                        // read by getInt as a number.
                        if (query.isNull(idIndex)) {
                            categoryId = null;
                        } else {
                            categoryId = query.getInt(idIndex);
                        }
                        userFavouriteCategory.setCategoryId(categoryId);
                        list.add(userFavouriteCategory);
                    }
                    return list;
                } finally {
                    // Runs whether or not mapping throws: the cursor is closed and the one-shot
                    // query returned to Room's pool.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<List<UserFavouriteCategories>> getAllCategoriesLiveData() {
        // Unlike the one in loadFavourites, this query object lives as long as the LiveData,
        // because call runs again on every change.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from user_favourite_table  ORDER BY sorting_priority ASC ", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[] { "user_favourite_table" }, false, new Callable<List<UserFavouriteCategories>>() {
            @Override
            protected void finalize() {
                acquire.release();
            }

            // Maps rows exactly as loadFavourites does.
            @Override
            public List<UserFavouriteCategories> call() {
                final Cursor query = DBUtil.query(UserFavouriteDaoImpl.this.database, acquire, false, null);
                try {
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    final int categoryIndex = CursorUtil.getColumnIndexOrThrow(query, "category");
                    final int checkedIndex = CursorUtil.getColumnIndexOrThrow(query, "checked");
                    final int guidIndex = CursorUtil.getColumnIndexOrThrow(query, "guid");
                    final int startPageCheckedIndex = CursorUtil.getColumnIndexOrThrow(query, "startpage_checked");
                    final int sortingPriorityIndex = CursorUtil.getColumnIndexOrThrow(query, "sorting_priority");
                    final ArrayList<UserFavouriteCategories> list = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        final String category = query.getString(categoryIndex);
                        final boolean checked = query.getInt(checkedIndex) != 0;
                        final String guid = query.getString(guidIndex);
                        final boolean startPageChecked = query.getInt(startPageCheckedIndex) != 0;
                        final int sortingPriority = query.getInt(sortingPriorityIndex);
                        final UserFavouriteCategories userFavouriteCategory = new UserFavouriteCategories(category, checked, guid, startPageChecked, sortingPriority);
                        Integer categoryId;
                        if (query.isNull(idIndex)) {
                            categoryId = null;
                        } else {
                            categoryId = query.getInt(idIndex);
                        }
                        userFavouriteCategory.setCategoryId(categoryId);
                        list.add(userFavouriteCategory);
                    }
                    return list;
                } finally {
                    // Only the cursor is closed here; the query is kept for the next rerun.
                    query.close();
                }
            }
        });
    }

    @Override
    public LiveData<List<UserFavouriteCategories>> getFavouritesLiveData() {
        // Only rows whose startpage_checked is 1 qualify, which matches how insert stores true,
        // and they are still ordered by sorting_priority.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from user_favourite_table WHERE startpage_checked = 1  ORDER BY sorting_priority ASC  ", 0);
        // This observes the whole table, so any write to it reruns this filtered query, even one
        // that changes no start-page row.
        return this.database.getInvalidationTracker().createLiveData(new String[] { "user_favourite_table" }, false, new Callable<List<UserFavouriteCategories>>() {
            @Override
            protected void finalize() {
                acquire.release();
            }

            // Uses the same mapping as the other readers. The result holds only start-page
            // favourites and is empty when none are flagged.
            @Override
            public List<UserFavouriteCategories> call() {
                final Cursor query = DBUtil.query(UserFavouriteDaoImpl.this.database, acquire, false, null);
                try {
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    final int categoryIndex = CursorUtil.getColumnIndexOrThrow(query, "category");
                    final int checkedIndex = CursorUtil.getColumnIndexOrThrow(query, "checked");
                    final int guidIndex = CursorUtil.getColumnIndexOrThrow(query, "guid");
                    final int startPageCheckedIndex = CursorUtil.getColumnIndexOrThrow(query, "startpage_checked");
                    final int sortingPriorityIndex = CursorUtil.getColumnIndexOrThrow(query, "sorting_priority");
                    final ArrayList<UserFavouriteCategories> list = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        final String category = query.getString(categoryIndex);
                        final boolean checked = query.getInt(checkedIndex) != 0;
                        final String guid = query.getString(guidIndex);
                        final boolean startPageChecked = query.getInt(startPageCheckedIndex) != 0;
                        final int sortingPriority = query.getInt(sortingPriorityIndex);
                        final UserFavouriteCategories userFavouriteCategory = new UserFavouriteCategories(category, checked, guid, startPageChecked, sortingPriority);
                        Integer categoryId;
                        if (query.isNull(idIndex)) {
                            categoryId = null;
                        } else {
                            categoryId = query.getInt(idIndex);
                        }
                        userFavouriteCategory.setCategoryId(categoryId);
                        list.add(userFavouriteCategory);
                    }
                    return list;
                } finally {
                    // The query is left unreleased, because the finalize override above releases
                    // it once the callable is gone.
                    query.close();
                }
            }
        });
    }
}
