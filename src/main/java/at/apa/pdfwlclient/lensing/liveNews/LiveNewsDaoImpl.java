/*
 * Stores, reads and watches news rows in the SQLite table `livenews_table` and searches the
 * full-text table `livenews_fts`, all through one Room database handle. Writes come in as
 * `LiveNews` objects, are flattened column by column into bound SQL parameters, and read paths
 * rebuild `LiveNews` (or the smaller `LivenewsFTS`) objects from cursor columns that are looked up
 * by name. Most methods are suspending: they bind their arguments on the caller's thread and then
 * hand a callable to Room's coroutine executor. `deleteAll` and `getBookmarkedNews` block the
 * calling thread instead, and `observeNews` and `observeBookmarked` return streams that re-run
 * their query whenever the table changes. Each of the four writes runs inside its own database
 * transaction.
 */
package at.apa.pdfwlclient.lensing.liveNews;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data-access object over `livenews_table` and `livenews_fts`. The class keeps no mutable state of
 * its own beyond the database and four reusable write statements that are built once in the
 * constructor. Every per-call query object comes from Room's shared `RoomSQLiteQuery` pool, so
 * each one must be returned with `release()` once it is no longer used.
 */
public final class LiveNewsDaoImpl implements LiveNewsDao {
  /**
   * Database handle shared by every method. It opens the transactions, runs the cursors, and feeds
   * the invalidation tracker that drives both live streams.
   */
  private final RoomDatabase database;

  /**
   * Writes whole `LiveNews` rows. It compiles its insert statement once and binds each entity into
   * it, so `insertAll` never builds SQL per row.
   */
  private final EntityInsertionAdapter<LiveNews> insertionAdapter;

  /**
   * Reusable compiled statement that empties `livenews_table`. `acquire` and `release` must be
   * paired around each use so that the statement can be handed out again.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Reusable statement that sets the bookmark flag to 1 for one guid. It has one placeholder,
   * which is rebound on every call.
   */
  private final SharedSQLiteStatement markBookmarkedStatement;

  /**
   * Mirror of the mark statement that writes 0 instead of 1. Used only by `unmarkBookmarked`.
   */
  private final SharedSQLiteStatement unmarkBookmarkedStatement;

  /**
   * Builds the insertion adapter and the three shared statements against the given database.
   * Nothing is executed here; each query string is compiled lazily the first time its statement is
   * acquired.
   */
  public LiveNewsDaoImpl(final RoomDatabase database) {
    this.database = database;
    // The anonymous adapter binds one `LiveNews` at a time into the statement returned by
    // `createQuery`.
    this.insertionAdapter = new EntityInsertionAdapter<LiveNews>(database) {
      @Override
      public String createQuery() {
        // `OR REPLACE` means that a row clashing with an existing one on a unique or primary-key
        // constraint deletes the old row before inserting the new one. An incoming object
        // therefore overwrites every stored column, including `userbookmarked`, with its own
        // values. The 18 columns listed here fix the parameter positions used in `bind`.
        return "INSERT OR REPLACE INTO `livenews_table` (`caption`,`image`,`category`,`guid`,`link`,`paidcontent`,`userbookmarked`,`published`,`source`,`authors`,`location`,`sticky`,`breaking`,`headline`,`webstoryId`,`readingTime`,`content`,`title`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Maps each getter to the 1-based placeholder matching its column's position in the insert
      // list. For example, `guid` is the 4th column, so it goes to index 4, and `title` is the
      // last of the 18, so it goes to index 18. Reordering the column list without renumbering
      // these indices would silently shift values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement statement, LiveNews value) {
        // Every text column follows the same rule: a null getter result becomes SQL NULL, and any
        // other value is bound as text. No text field is rejected for being null here.
        if (value.getCaption() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getCaption());
        }
        if (value.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getImage());
        }
        if (value.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCategory());
        }
        if (value.getGuid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getGuid());
        }
        if (value.getLink() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLink());
        }
        // `paidcontent` (position 6) and `userbookmarked` (position 7) are bound as integers with
        // no null branch. These are the only numeric columns in the table.
        statement.bindLong(6, value.getPaidcontent());
        statement.bindLong(7, value.getUserBookmarked());
        if (value.getPublished() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getPublished());
        }
        if (value.getSource() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSource());
        }
        if (value.getAuthors() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAuthors());
        }
        if (value.getLocation() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getLocation());
        }
        if (value.getSticky() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSticky());
        }
        if (value.getBreaking() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getBreaking());
        }
        if (value.getHeadline() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getHeadline());
        }
        if (value.getWebstoryId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getWebstoryId());
        }
        if (value.getReadingTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getReadingTime());
        }
        if (value.getContent() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getContent());
        }
        if (value.getTitle() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getTitle());
        }
      }
    };
    // Deletes every row and takes no parameters. The same compiled statement is reused for each
    // `deleteAll` call.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM livenews_table";
        return _query;
      }
    };
    // Sets the flag for any row whose guid equals the bound value. A guid that matches no row
    // updates nothing and raises no error.
    this.markBookmarkedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The single placeholder is filled by `markBookmarked` at index 1 before execution.
        final String _query = "UPDATE livenews_table SET userbookmarked = 1 WHERE guid =? ";
        return _query;
      }
    };
    // Same shape as the mark statement, used by `unmarkBookmarked` to clear the flag.
    this.unmarkBookmarkedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE livenews_table SET userbookmarked = 0 WHERE guid =? ";
        return _query;
      }
    };
  }

  /**
   * Suspending lookup of one row by guid. It returns the first matching row, or null if there is
   * none. The query is bound immediately, but it runs only when Room's executor calls the
   * callable.
   */
  @Override
  public Object findByGuid(final String guid, final Continuation<? super LiveNews> continuation) {
    final String _sql = "SELECT * from livenews_table WHERE guid = ?";
    // Takes a query object with room for one argument from Room's shared pool. It is released in
    // the callable's `finally`, so the query can be run only once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid binds SQL NULL. Because `guid = NULL` is never true in SQL, a null guid finds no
    // row and the method returns null.
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    // The `false` flag runs the read without wrapping it in a transaction. The returned `Object`
    // is either the finished result or Kotlin's suspension marker, following the usual convention
    // for suspend functions seen from Java.
    return CoroutinesRoom.execute(database, false, new Callable<LiveNews>() {
      @Override
      public LiveNews call() {
        // Opens the cursor on Room's executor thread. The `false` and `null` arguments request no
        // cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are resolved by name rather than by position, so the order of columns in the
          // table does not matter. A missing column makes `getColumnIndexOrThrow` throw before any
          // row is read.
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfUserBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
          final int _cursorIndexOfBreaking = CursorUtil.getColumnIndexOrThrow(_cursor, "breaking");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfWebstoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "webstoryId");
          final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingTime");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final LiveNews _result;
          // Only the first row is read. Any further rows with the same guid are ignored, and an
          // empty result falls through to null.
          if (_cursor.moveToFirst()) {
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final int _tmpPaidcontent;
            // For an Android SQLite cursor, `getInt` on a NULL cell yields 0, so a NULL flag reads
            // back as "not paid" or "not bookmarked".
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final int _tmpUserBookmarked;
            _tmpUserBookmarked = _cursor.getInt(_cursorIndexOfUserBookmarked);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpSticky;
            _tmpSticky = _cursor.getString(_cursorIndexOfSticky);
            final String _tmpBreaking;
            _tmpBreaking = _cursor.getString(_cursorIndexOfBreaking);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpWebstoryId;
            _tmpWebstoryId = _cursor.getString(_cursorIndexOfWebstoryId);
            final String _tmpReadingTime;
            _tmpReadingTime = _cursor.getString(_cursorIndexOfReadingTime);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            // The 18 values are passed in the same order as the insert's column list, from caption
            // through title.
            _result = new LiveNews(_tmpCaption,_tmpImage,_tmpCategory,_tmpGuid,_tmpLink,_tmpPaidcontent,_tmpUserBookmarked,_tmpPublished,_tmpSource,_tmpAuthors,_tmpLocation,_tmpSticky,_tmpBreaking,_tmpHeadline,_tmpWebstoryId,_tmpReadingTime,_tmpContent,_tmpTitle);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query returned to the pool on every path, including when
          // a column lookup throws. After `release()` the pooled object may be reused by another
          // query.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Suspending read of every row whose category equals the argument, returned as a list in
   * whatever order SQLite yields. No match gives an empty list, never null.
   */
  @Override
  public Object getNewsByCategory(final String category, final Continuation<? super List<LiveNews>> continuation) {
    final String _sql = "SELECT * from livenews_table WHERE category = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null category binds NULL, and `category = NULL` matches nothing, so the list comes back
    // empty.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    return CoroutinesRoom.execute(database, false, new Callable<List<LiveNews>>() {
      @Override
      public List<LiveNews> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfUserBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
          final int _cursorIndexOfBreaking = CursorUtil.getColumnIndexOrThrow(_cursor, "breaking");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfWebstoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "webstoryId");
          final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingTime");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          // Sizes the list from the cursor's row count up front. For example, 12 matching rows
          // means the list is created with capacity 12 and never grows.
          final List<LiveNews> _result = new ArrayList<LiveNews>(_cursor.getCount());
          // `moveToNext` starts before the first row, so the loop visits each row exactly once and
          // skips the body entirely for an empty result.
          while(_cursor.moveToNext()) {
            final LiveNews _item;
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final int _tmpPaidcontent;
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final int _tmpUserBookmarked;
            _tmpUserBookmarked = _cursor.getInt(_cursorIndexOfUserBookmarked);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpSticky;
            _tmpSticky = _cursor.getString(_cursorIndexOfSticky);
            final String _tmpBreaking;
            _tmpBreaking = _cursor.getString(_cursorIndexOfBreaking);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpWebstoryId;
            _tmpWebstoryId = _cursor.getString(_cursorIndexOfWebstoryId);
            final String _tmpReadingTime;
            _tmpReadingTime = _cursor.getString(_cursorIndexOfReadingTime);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new LiveNews(_tmpCaption,_tmpImage,_tmpCategory,_tmpGuid,_tmpLink,_tmpPaidcontent,_tmpUserBookmarked,_tmpPublished,_tmpSource,_tmpAuthors,_tmpLocation,_tmpSticky,_tmpBreaking,_tmpHeadline,_tmpWebstoryId,_tmpReadingTime,_tmpContent,_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Suspending bulk insert of the given list through the `OR REPLACE` adapter. The `true` flag
   * makes Room run it on its transaction executor.
   */
  @Override
  public Object insertAll(final List<LiveNews> news, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The whole list is written in one transaction. If the third of five rows throws,
        // `setTransactionSuccessful` is never reached and `endTransaction` rolls back the first
        // two as well, so the table is left as it was.
        database.beginTransaction();
        try {
          // Binds and executes the adapter's statement once per element, in list order. When two
          // elements clash on a unique key, the later one wins because of `OR REPLACE`.
          insertionAdapter.insert(news);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Commits only if success was marked just before. Otherwise it rolls back and lets the
          // exception propagate to the suspended caller.
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Suspending update that writes 0 into `userbookmarked` for rows matching the guid. It has no
   * result value; Kotlin's `Unit` signals completion.
   */
  @Override
  public Object unmarkBookmarked(final String guid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Acquires the shared compiled statement inside the callable, so the binding happens on
        // the executor thread rather than the caller's.
        final SupportSQLiteStatement _stmt = unmarkBookmarkedStatement.acquire();
        int _argIndex = 1;
        // A null guid binds NULL and, as with the lookups, updates no row.
        if (guid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, guid);
        }
        // The transaction is opened after binding. `beginTransaction` and `endTransaction` must
        // stay paired in this try/finally, or the database would be left inside an open
        // transaction.
        database.beginTransaction();
        try {
          // Returns the number of changed rows, but the count is discarded. Callers cannot tell
          // whether the guid existed.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The statement is released after the transaction ends on both the success and failure
          // paths, so the next caller can reuse it.
          unmarkBookmarkedStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Same single-row lookup as `findByGuid`, keyed on `webstoryId` instead. It returns the first
   * match or null.
   */
  @Override
  public Object findByWebstoryId(final String webstoryId, final Continuation<? super LiveNews> continuation) {
    final String _sql = "SELECT * from livenews_table WHERE webstoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and yields no row, so the result is null.
    if (webstoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, webstoryId);
    }
    return CoroutinesRoom.execute(database, false, new Callable<LiveNews>() {
      @Override
      public LiveNews call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfUserBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
          final int _cursorIndexOfBreaking = CursorUtil.getColumnIndexOrThrow(_cursor, "breaking");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfWebstoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "webstoryId");
          final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingTime");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final LiveNews _result;
          // When several rows share the id, only the first one the cursor returns is used. Without
          // an ORDER BY, which row that is depends on SQLite.
          if (_cursor.moveToFirst()) {
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final int _tmpPaidcontent;
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final int _tmpUserBookmarked;
            _tmpUserBookmarked = _cursor.getInt(_cursorIndexOfUserBookmarked);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpSticky;
            _tmpSticky = _cursor.getString(_cursorIndexOfSticky);
            final String _tmpBreaking;
            _tmpBreaking = _cursor.getString(_cursorIndexOfBreaking);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpWebstoryId;
            _tmpWebstoryId = _cursor.getString(_cursorIndexOfWebstoryId);
            final String _tmpReadingTime;
            _tmpReadingTime = _cursor.getString(_cursorIndexOfReadingTime);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result = new LiveNews(_tmpCaption,_tmpImage,_tmpCategory,_tmpGuid,_tmpLink,_tmpPaidcontent,_tmpUserBookmarked,_tmpPublished,_tmpSource,_tmpAuthors,_tmpLocation,_tmpSticky,_tmpBreaking,_tmpHeadline,_tmpWebstoryId,_tmpReadingTime,_tmpContent,_tmpTitle);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking, non-suspending wipe of the whole table. It runs on the calling thread and returns
   * only after the delete has committed.
   */
  @Override
  public void deleteAll() {
    // Throws if the thread is inside a suspending Room transaction, where a blocking call like
    // this one is not permitted.
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only in the `finally`, after
    // `endTransaction`.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Deletes all rows in one statement. The transaction ensures that an interruption leaves
      // either the full table or an empty one.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Suspending update that sets `userbookmarked` to 1 for rows with the given guid. Flow and
   * ordering match `unmarkBookmarked`: bind, begin, execute, mark successful, end, release.
   */
  @Override
  public Object markBookmarked(final String guid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = markBookmarkedStatement.acquire();
        int _argIndex = 1;
        if (guid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, guid);
        }
        database.beginTransaction();
        try {
          // If no row has this guid, nothing changes and no error is raised. Bookmarking a news
          // item that was never inserted is therefore silently lost.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          markBookmarkedStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Returns a LiveData that holds every row of the table. It re-queries each time Room's
   * invalidation tracker reports a write to `livenews_table`, for example after `insertAll`,
   * `deleteAll` or a bookmark change.
   */
  @Override
  public LiveData<List<LiveNews>> observeNews() {
    // No WHERE clause and no ORDER BY, so the list holds all rows in whatever order SQLite returns
    // them.
    final String _sql = "SELECT  * from livenews_table ";
    // Zero arguments are bound. This one pooled query is kept for the whole life of the returned
    // LiveData instead of being taken per run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells the tracker which writes trigger a refresh. The `false` flag
    // means each refresh runs outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"livenews_table"}, false, new Callable<List<LiveNews>>() {
      @Override
      public List<LiveNews> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfUserBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
          final int _cursorIndexOfBreaking = CursorUtil.getColumnIndexOrThrow(_cursor, "breaking");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfWebstoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "webstoryId");
          final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingTime");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          // Each refresh builds a fresh list, so an emitted list is never mutated by a later
          // refresh.
          final List<LiveNews> _result = new ArrayList<LiveNews>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveNews _item;
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final int _tmpPaidcontent;
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final int _tmpUserBookmarked;
            _tmpUserBookmarked = _cursor.getInt(_cursorIndexOfUserBookmarked);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpSticky;
            _tmpSticky = _cursor.getString(_cursorIndexOfSticky);
            final String _tmpBreaking;
            _tmpBreaking = _cursor.getString(_cursorIndexOfBreaking);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpWebstoryId;
            _tmpWebstoryId = _cursor.getString(_cursorIndexOfWebstoryId);
            final String _tmpReadingTime;
            _tmpReadingTime = _cursor.getString(_cursorIndexOfReadingTime);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new LiveNews(_tmpCaption,_tmpImage,_tmpCategory,_tmpGuid,_tmpLink,_tmpPaidcontent,_tmpUserBookmarked,_tmpPublished,_tmpSource,_tmpAuthors,_tmpLocation,_tmpSticky,_tmpBreaking,_tmpHeadline,_tmpWebstoryId,_tmpReadingTime,_tmpContent,_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query object must survive for the next refresh, so
          // releasing it in this `finally` would break every later run.
          _cursor.close();
        }
      }

      // The query is re-run on every invalidation, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspending full-text search over `livenews_fts`, narrowed by category. It returns lightweight
   * `LivenewsFTS` rows rather than full `LiveNews` objects.
   */
  @Override
  public Object searchFts(final String query, final String category,
      final Continuation<? super List<LivenewsFTS>> continuation) {
    // `LIKE` treats `%` and `_` in the category as wildcards, and a plain value matches that
    // category only, case-insensitively for ASCII letters. `MATCH` against the table name searches
    // all of its indexed columns with SQLite's full-text query syntax.
    final String _sql = "SELECT * from livenews_fts WHERE category LIKE ? AND livenews_fts MATCH ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The first placeholder is the category filter, the second the full-text match.
    int _argIndex = 1;
    // A null category binds NULL, and `LIKE NULL` is never true, so no rows are returned whatever
    // the search text.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    // The index is set directly to 2 rather than incremented. The call order of the two arguments
    // in the Java signature (query, then category) is the reverse of the placeholder order.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Runs as a read outside a transaction. The query is released in the callable's `finally`
    // after this single run.
    return CoroutinesRoom.execute(database, false, new Callable<List<LivenewsFTS>>() {
      @Override
      public List<LivenewsFTS> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Only ten columns are read here, the ones that `LivenewsFTS` takes. If any of these
          // names is missing from the full-text table, the lookup throws before rows are read.
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          // Pre-sized from the row count, as in the other list queries. No match gives an empty
          // list.
          final List<LivenewsFTS> _result = new ArrayList<LivenewsFTS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LivenewsFTS _item;
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final int _tmpPaidcontent;
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            // The ten values go to `LivenewsFTS` in the order its constructor takes them, with
            // `paidcontent` third. This differs from the `LiveNews` order.
            _item = new LivenewsFTS(_tmpCaption,_tmpCategory,_tmpPaidcontent,_tmpGuid,_tmpPublished,_tmpAuthors,_tmpLocation,_tmpHeadline,_tmpContent,_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Suspending read of rows whose category is any of the given values. The SQL is built per call
   * because the number of placeholders depends on the list's size.
   */
  @Override
  public Object loadByCategories(final List<String> categories, final Continuation<? super List<LiveNews>> continuation) {
    // Builds `SELECT * FROM livenews_table WHERE category IN (` followed by one placeholder per
    // list element and a closing parenthesis.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM livenews_table WHERE category IN (");
    // A null list throws `NullPointerException` here, before any SQL is built.
    final int _inputSize = categories.size();
    // For three categories this appends `?,?,?`, giving `IN (?,?,?)`. For an empty list it appends
    // nothing, giving `IN ()`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, so the pool hands out a query with exactly as many
    // slots as there are placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    // Binds the elements in list order to indices 1, 2, 3 and so on. A null element binds NULL,
    // which `IN` never matches, so that element contributes no rows. Duplicate categories do not
    // duplicate rows.
    for (String _item : categories) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs as a read outside a transaction and releases the query after this one run.
    return CoroutinesRoom.execute(database, false, new Callable<List<LiveNews>>() {
      @Override
      public List<LiveNews> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfUserBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
          final int _cursorIndexOfBreaking = CursorUtil.getColumnIndexOrThrow(_cursor, "breaking");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfWebstoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "webstoryId");
          final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingTime");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final List<LiveNews> _result = new ArrayList<LiveNews>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveNews _item_1;
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final int _tmpPaidcontent;
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final int _tmpUserBookmarked;
            _tmpUserBookmarked = _cursor.getInt(_cursorIndexOfUserBookmarked);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpSticky;
            _tmpSticky = _cursor.getString(_cursorIndexOfSticky);
            final String _tmpBreaking;
            _tmpBreaking = _cursor.getString(_cursorIndexOfBreaking);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpWebstoryId;
            _tmpWebstoryId = _cursor.getString(_cursorIndexOfWebstoryId);
            final String _tmpReadingTime;
            _tmpReadingTime = _cursor.getString(_cursorIndexOfReadingTime);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item_1 = new LiveNews(_tmpCaption,_tmpImage,_tmpCategory,_tmpGuid,_tmpLink,_tmpPaidcontent,_tmpUserBookmarked,_tmpPublished,_tmpSource,_tmpAuthors,_tmpLocation,_tmpSticky,_tmpBreaking,_tmpHeadline,_tmpWebstoryId,_tmpReadingTime,_tmpContent,_tmpTitle);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking, non-suspending read of all rows whose `userbookmarked` is exactly 1. It runs on the
   * calling thread and returns the list directly.
   */
  @Override
  public List<LiveNews> getBookmarkedNews() {
    // Only the value 1 counts as bookmarked. A row holding any other number, or NULL, is excluded.
    final String _sql = "SELECT * from livenews_table WHERE userbookmarked = 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called from inside a suspending Room transaction, where blocking reads are not
    // allowed.
    database.assertNotSuspendingTransaction();
    // The cursor is opened on the caller's thread. As with any Room query, that must be a
    // background thread unless main-thread queries are enabled for this database.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
      final int _cursorIndexOfUserBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
      final int _cursorIndexOfBreaking = CursorUtil.getColumnIndexOrThrow(_cursor, "breaking");
      final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
      final int _cursorIndexOfWebstoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "webstoryId");
      final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingTime");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final List<LiveNews> _result = new ArrayList<LiveNews>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveNews _item;
        final String _tmpCaption;
        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final int _tmpPaidcontent;
        _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
        final int _tmpUserBookmarked;
        _tmpUserBookmarked = _cursor.getInt(_cursorIndexOfUserBookmarked);
        final String _tmpPublished;
        _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        final String _tmpAuthors;
        _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final String _tmpSticky;
        _tmpSticky = _cursor.getString(_cursorIndexOfSticky);
        final String _tmpBreaking;
        _tmpBreaking = _cursor.getString(_cursorIndexOfBreaking);
        final String _tmpHeadline;
        _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
        final String _tmpWebstoryId;
        _tmpWebstoryId = _cursor.getString(_cursorIndexOfWebstoryId);
        final String _tmpReadingTime;
        _tmpReadingTime = _cursor.getString(_cursorIndexOfReadingTime);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item = new LiveNews(_tmpCaption,_tmpImage,_tmpCategory,_tmpGuid,_tmpLink,_tmpPaidcontent,_tmpUserBookmarked,_tmpPublished,_tmpSource,_tmpAuthors,_tmpLocation,_tmpSticky,_tmpBreaking,_tmpHeadline,_tmpWebstoryId,_tmpReadingTime,_tmpContent,_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Flow of all bookmarked rows. It emits a new list when collection starts and again
   * after each write to `livenews_table`, such as `markBookmarked`, `unmarkBookmarked` or
   * `insertAll`.
   */
  @Override
  public kotlinx.coroutines.flow.Flow<List<LiveNews>> observeBookmarked() {
    // Same filter as `getBookmarkedNews`, but this query object is kept and reused across
    // emissions instead of being released after one run.
    final String _sql = "SELECT * from livenews_table WHERE userbookmarked = 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `false` means the query runs outside a transaction. The table array limits re-emission to
    // writes on `livenews_table`. Writes to other tables do not trigger it.
    return CoroutinesRoom.createFlow(database, false, new String[]{"livenews_table"}, new Callable<List<LiveNews>>() {
      @Override
      public List<LiveNews> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfUserBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "sticky");
          final int _cursorIndexOfBreaking = CursorUtil.getColumnIndexOrThrow(_cursor, "breaking");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfWebstoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "webstoryId");
          final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingTime");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final List<LiveNews> _result = new ArrayList<LiveNews>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveNews _item;
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final int _tmpPaidcontent;
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final int _tmpUserBookmarked;
            _tmpUserBookmarked = _cursor.getInt(_cursorIndexOfUserBookmarked);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpSticky;
            _tmpSticky = _cursor.getString(_cursorIndexOfSticky);
            final String _tmpBreaking;
            _tmpBreaking = _cursor.getString(_cursorIndexOfBreaking);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpWebstoryId;
            _tmpWebstoryId = _cursor.getString(_cursorIndexOfWebstoryId);
            final String _tmpReadingTime;
            _tmpReadingTime = _cursor.getString(_cursorIndexOfReadingTime);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new LiveNews(_tmpCaption,_tmpImage,_tmpCategory,_tmpGuid,_tmpLink,_tmpPaidcontent,_tmpUserBookmarked,_tmpPublished,_tmpSource,_tmpAuthors,_tmpLocation,_tmpSticky,_tmpBreaking,_tmpHeadline,_tmpWebstoryId,_tmpReadingTime,_tmpContent,_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per emission. Releasing the shared query here would leave
          // later emissions running a query that is already back in the pool.
          _cursor.close();
        }
      }

      // The query is re-run on every emission, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspending full-text search over every row of `livenews_fts`, with no category filter. It
   * returns `LivenewsFTS` rows built from the same ten columns as `searchFts`.
   */
  @Override
  public Object searchFtsAll(final String content, final Continuation<? super List<LivenewsFTS>> continuation) {
    // The single placeholder carries the full-text expression, so the caller's text is interpreted
    // with SQLite's MATCH syntax rather than as a literal phrase.
    final String _sql = "SELECT * from livenews_fts WHERE livenews_fts MATCH ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound at call time, before the callable is handed to the executor. Later
    // changes to the caller's variable do not affect the search.
    int _argIndex = 1;
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    return CoroutinesRoom.execute(database, false, new Callable<List<LivenewsFTS>>() {
      @Override
      public List<LivenewsFTS> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfPaidcontent = CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final List<LivenewsFTS> _result = new ArrayList<LivenewsFTS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LivenewsFTS _item;
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final int _tmpPaidcontent;
            _tmpPaidcontent = _cursor.getInt(_cursorIndexOfPaidcontent);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpPublished;
            _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
            final String _tmpAuthors;
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpHeadline;
            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            // Each row becomes a new `LivenewsFTS`. The list keeps the cursor's row order, which
            // is the order SQLite's full-text engine returns.
            _item = new LivenewsFTS(_tmpCaption,_tmpCategory,_tmpPaidcontent,_tmpGuid,_tmpPublished,_tmpAuthors,_tmpLocation,_tmpHeadline,_tmpContent,_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
