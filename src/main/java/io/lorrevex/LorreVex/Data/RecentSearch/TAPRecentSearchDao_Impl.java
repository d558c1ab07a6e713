/*
 * Room DAO implementation for Recent_Search: the constructor builds insert, delete and update
 * adapters plus a shared delete-all statement on the given database, and each write runs inside a
 * transaction that commits only if no exception escapes before setTransactionSuccessful. Rows are
 * keyed by roomID, so insert replaces an existing row for the same room, and delete and update
 * match on that column alone. The read returns LiveData that re-queries the whole table, newest
 * created first, whenever Room reports Recent_Search as changed.
 */
package io.lorrevex.LorreVex.Data.RecentSearch;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TAPRecentSearchDao_Impl implements TAPRecentSearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TAPRecentSearchEntity> __insertionAdapterOfTAPRecentSearchEntity;

  private final EntityDeletionOrUpdateAdapter<TAPRecentSearchEntity> __deletionAdapterOfTAPRecentSearchEntity;

  private final EntityDeletionOrUpdateAdapter<TAPRecentSearchEntity> __updateAdapterOfTAPRecentSearchEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecentSearch;

  public TAPRecentSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the six columns in the same order as the column list in the SQL; a null field is bound
    // as SQL NULL rather than skipped, so later positions never shift.
    this.__insertionAdapterOfTAPRecentSearchEntity = new EntityInsertionAdapter<TAPRecentSearchEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert for the same roomID overwrite the row: inserting room
        // r1 with created 1000 and later with created 2000 leaves one row holding 2000, which then
        // sorts to the top of the live list.
        return "INSERT OR REPLACE INTO `Recent_Search` (`roomID`,`name`,`color`,`type`,`roomImage`,`created`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TAPRecentSearchEntity value) {
        if (value.getRoomID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRoomID());
        }
        if (value.getRoomName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoomName());
        }
        if (value.getRoomColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomColor());
        }
        if (value.getRoomType() == null) {
          stmt.bindNull(4);
        } else {
          // The Integer type is widened to a long for SQLite and is read back with getInt in the
          // query below.
          stmt.bindLong(4, value.getRoomType());
        }
        if (value.getRoomImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRoomImage());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreated());
        }
      }
    };
    // Only the primary key is bound, so a delete removes the row with the entity's roomID whatever
    // its other fields hold; an entity whose roomID is not stored deletes nothing.
    this.__deletionAdapterOfTAPRecentSearchEntity = new EntityDeletionOrUpdateAdapter<TAPRecentSearchEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Recent_Search` WHERE `roomID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TAPRecentSearchEntity value) {
        if (value.getRoomID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRoomID());
        }
      }
    };
    this.__updateAdapterOfTAPRecentSearchEntity = new EntityDeletionOrUpdateAdapter<TAPRecentSearchEntity>(__db) {
      @Override
      public String createQuery() {
        // roomID appears twice, once in SET and once in WHERE, so the row is matched by the
        // entity's own roomID and its other five columns are overwritten; with no matching row
        // nothing changes.
        return "UPDATE OR ABORT `Recent_Search` SET `roomID` = ?,`name` = ?,`color` = ?,`type` = ?,`roomImage` = ?,`created` = ? WHERE `roomID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TAPRecentSearchEntity value) {
        if (value.getRoomID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRoomID());
        }
        if (value.getRoomName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoomName());
        }
        if (value.getRoomColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomColor());
        }
        if (value.getRoomType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getRoomType());
        }
        if (value.getRoomImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRoomImage());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreated());
        }
        if (value.getRoomID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRoomID());
        }
      }
    };
    // Shared statement reused across calls; the acquire and release in deleteAllRecentSearch must
    // stay paired so the statement is handed back for the next call.
    this.__preparedStmtOfDeleteAllRecentSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Recent_Search";
        return _query;
      }
    };
  }

  // The entity's column types need no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(TAPRecentSearchEntity... model) {
    // Room's check that this blocking call is not made inside a coroutine-based transaction; it
    // comes before beginTransaction, so no transaction is left open when it throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The varargs insert writes every entity within the one transaction, so either all rows land
      // or, on an exception, endTransaction rolls them all back.
      __insertionAdapterOfTAPRecentSearchEntity.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TAPRecentSearchEntity model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTAPRecentSearchEntity.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<TAPRecentSearchEntity> model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTAPRecentSearchEntity.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TAPRecentSearchEntity model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTAPRecentSearchEntity.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecentSearch() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecentSearch.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecentSearch.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TAPRecentSearchEntity>> getAllRecentSearchLive() {
    final String _sql = "select * from Recent_Search order by created desc";
    // Zero bind arguments because the SQL has no parameters; this query object lives as long as
    // the LiveData's callable and is released in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observing only Recent_Search means any insert, update or delete on that table re-runs call;
    // false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Recent_Search"}, false, new Callable<List<TAPRecentSearchEntity>>() {
      @Override
      public List<TAPRecentSearchEntity> call() throws Exception {
        // Each run reads the table afresh and builds a new list, ordered by created descending as
        // the SQL specifies.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the mapping does not depend on the column order of
          // select *; a missing column throws instead of reading the wrong index.
          final int _cursorIndexOfRoomID = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRoomColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRoomImage = CursorUtil.getColumnIndexOrThrow(_cursor, "roomImage");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final List<TAPRecentSearchEntity> _result = new ArrayList<TAPRecentSearchEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TAPRecentSearchEntity _item;
            _item = new TAPRecentSearchEntity();
            // Each nullable column is checked with isNull before reading, because getInt or
            // getLong on NULL would give 0 instead of null.
            if (_cursor.isNull(_cursorIndexOfRoomID)) {
              _item.setRoomID(null);
            } else {
              _item.setRoomID(_cursor.getString(_cursorIndexOfRoomID));
            }
            if (_cursor.isNull(_cursorIndexOfRoomName)) {
              _item.setRoomName(null);
            } else {
              _item.setRoomName(_cursor.getString(_cursorIndexOfRoomName));
            }
            if (_cursor.isNull(_cursorIndexOfRoomColor)) {
              _item.setRoomColor(null);
            } else {
              _item.setRoomColor(_cursor.getString(_cursorIndexOfRoomColor));
            }
            if (_cursor.isNull(_cursorIndexOfRoomType)) {
              _item.setRoomType(null);
            } else {
              _item.setRoomType(_cursor.getInt(_cursorIndexOfRoomType));
            }
            if (_cursor.isNull(_cursorIndexOfRoomImage)) {
              _item.setRoomImage(null);
            } else {
              _item.setRoomImage(_cursor.getString(_cursorIndexOfRoomImage));
            }
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _item.setCreated(null);
            } else {
              _item.setCreated(_cursor.getLong(_cursorIndexOfCreated));
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query object once the callable is garbage-collected, since the same
        // statement serves every refresh until then.
        _statement.release();
      }
    });
  }
}
