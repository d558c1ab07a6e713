/*
 * Maps TAPUserModel objects to and from rows of the MyContact table through Room. Writes go
 * through three statement adapters built once in the constructor: insert-or-replace, delete by
 * userID, and full-row update. A fourth, reusable statement deletes every row. Each write method
 * wraps its statement in a database transaction, so a batch either commits or rolls back as a
 * whole. Reads build a RoomSQLiteQuery, walk the cursor and rebuild each model field by field,
 * turning 0/1 integers back into Booleans and regrouping flattened columns into TAPImageURL and
 * TAPUserRoleModel. One read is exposed as LiveData that reruns whenever the table changes.
 */
package io.lorrevex.LorreVex.Data.Contact;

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

import io.lorrevex.LorreVex.Model.TAPImageURL;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.LorreVex.Model.TAPUserRoleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access object for the MyContact table. All of its state is final and set in the
 * constructor, so one instance can serve many calls. Each write or blocking query acquires its own
 * statement or pooled query and hands it back before returning. The LiveData query is the
 * exception: it keeps its query object for as long as the LiveData lives.
 */
@SuppressWarnings("unchecked")
public final class TAPMyContactDao_Impl implements TAPMyContactDao {
  /**
   * Database that every statement runs against. It also supplies the transactions used by the
   * write methods and the invalidation tracker that drives the LiveData query.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole TAPUserModel rows with INSERT OR REPLACE. Both insert overloads use it, so they
   * share one column order and one set of binding rules.
   */
  private final EntityInsertionAdapter<TAPUserModel> __insertionAdapterOfTAPUserModel;

  /**
   * Removes the row whose userID equals the model's userID. No other field of the model affects
   * which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<TAPUserModel> __deletionAdapterOfTAPUserModel;

  /**
   * Overwrites all 26 columns of the row matched by userID. It binds slots 1 to 26 by the same
   * rules as the insertion adapter and adds the key once more for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<TAPUserModel> __updateAdapterOfTAPUserModel;

  /**
   * Compiled once and reused by deleteAllContact. Every acquire must be paired with a release so
   * that a later call can take the same compiled statement again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContact;

  /**
   * Builds every adapter up front. No SQL runs here; each adapter compiles its statement against
   * the given database the first time it is used.
   */
  public TAPMyContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies only the SQL text and the per-model binding. Room's base
    // class handles compiling the statement, executing it and reusing it.
    this.__insertionAdapterOfTAPUserModel = new EntityInsertionAdapter<TAPUserModel>(__db) {
      @Override
      public String createQuery() {
        // The 26 placeholders are filled by position in bind, so the column list and the bind
        // indexes must change together. On a key conflict the whole stored row is replaced. For
        // example, inserting a model with only userID and name set leaves email, phoneNumber and
        // every other column NULL, even if the old row had values there.
        return "INSERT OR REPLACE INTO `MyContact` (`userID`,`xcUserID`,`name`,`username`,`email`,`phoneNumber`,`phoneWithCode`,`lastLogin`,`lastActivity`,`requireChangePassword`,`created`,`updated`,`deleted`,`isRequestPending`,`isEmailVerified`,`isPhoneVerified`,`isRequestAccepted`,`isOnline`,`countryID`,`countryCallingCode`,`isContact`,`fullsize`,`thumbnail`,`code`,`roleName`,`roleIconURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per model. Each nullable getter becomes either a typed bind or an explicit
      // NULL. Every slot is set on every call, so nothing carries over from the model bound before
      // it on the same reused statement.
      @Override
      public void bind(SupportSQLiteStatement stmt, TAPUserModel value) {
        // A null userID is still bound, as NULL. Whether the insert then succeeds depends on the
        // table's key definition, which these writes do not check.
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
        // xcUserID is a separate identifier from userID. checkUserWithXcUserID looks rows up by
        // this column alone.
        if (value.getXcUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getXcUserID());
        }
        // getFullname is written to the column named name. Every query here reads the user's full
        // name back from that column and sorts by it.
        if (value.getFullname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullname());
        }
        // username is the second text column that searchContactsByNameAndUsername and
        // searchNonContactUsers match a keyword against.
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        // email is stored as plain text. No query in this DAO filters on it.
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        // getPhone is written to the phoneNumber column. phoneWithCode is a separate column bound
        // next.
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        // phoneWithCode is stored independently of phoneNumber and countryCallingCode. Nothing
        // here derives one from the others, so each must be set on the model.
        if (value.getPhoneWithCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhoneWithCode());
        }
        // lastLogin and lastActivity are stored as INTEGER through bindLong. A null Long becomes
        // NULL rather than 0, so reads can tell the two apart.
        if (value.getLastLogin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastLogin());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastActivity());
        }
        // Booleans are stored as integers: true binds 1, false binds 0 and null stays NULL, so all
        // three states survive a round trip. The queries read any non-zero value back as true.
        final Integer _tmp;
        if (value.getRequireChangePassword() == null) {
          _tmp = null;
        } else {
          _tmp = value.getRequireChangePassword() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // created, updated and deleted are bound as longs. The list queries test deleted against
        // NULL and 0, so the value written here feeds those filters directly.
        if (value.getCreated() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCreated());
        }
        // updated is written as given. Nothing in the insert or update path sets it automatically,
        // so the caller decides its value.
        if (value.getUpdated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUpdated());
        }
        if (value.getDeleted() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDeleted());
        }
        final Integer _tmp_1;
        // isRequestPending uses the same three-state Boolean encoding. It has its own temporary so
        // the bind index stays tied to its field.
        if (value.getRequestPending() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getRequestPending() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        final Integer _tmp_2;
        // isEmailVerified, isPhoneVerified, isRequestAccepted and isOnline follow the same pattern
        // at slots 15 to 18, each converted from its own getter.
        if (value.getEmailVerified() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEmailVerified() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getPhoneVerified() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getPhoneVerified() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getRequestAccepted() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRequestAccepted() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getOnline() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getOnline() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_5);
        }
        // countryID is an Integer widened to long for bindLong. The queries read it back with
        // getInt.
        if (value.getCountryID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCountryID());
        }
        // countryCallingCode is stored as text, so any leading characters or zeros in it are kept
        // exactly as given.
        if (value.getCountryCallingCode() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCountryCallingCode());
        }
        // isContact is stored as the raw Integer rather than a Boolean, so any number is kept as
        // given. The contact queries compare it with 1 and the non-contact queries with 0.
        if (value.getIsContact() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getIsContact());
        }
        // The embedded TAPImageURL is flattened into columns 22 and 23. A null object and an
        // object whose two fields are both null produce the same row, and every query rebuilds
        // that row as a null image URL.
        final TAPImageURL _tmpImageURL = value.getImageURL();
        if (_tmpImageURL != null) {
          if (_tmpImageURL.getFullsize() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpImageURL.getFullsize());
          }
          if (_tmpImageURL.getThumbnail() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpImageURL.getThumbnail());
          }
        } else {
          // A missing image object still binds both slots, to NULL. Otherwise those slots would
          // keep whatever the previous model on this statement supplied.
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // The embedded TAPUserRoleModel fills columns 24 to 26. Its getName lands in roleName, not
        // in name, which holds the user's full name.
        final TAPUserRoleModel _tmpUserRole = value.getUserRole();
        if (_tmpUserRole != null) {
          if (_tmpUserRole.getCode() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpUserRole.getCode());
          }
          if (_tmpUserRole.getName() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpUserRole.getName());
          }
          if (_tmpUserRole.getIconURL() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpUserRole.getIconURL());
          }
        } else {
          // A null role binds code, roleName and roleIconURL as NULL. Reads then return a null
          // role, not an empty one.
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
      }
    };
    // Delete adapter. handleMultiple runs its statement once for each model passed in.
    this.__deletionAdapterOfTAPUserModel = new EntityDeletionOrUpdateAdapter<TAPUserModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on userID alone. A model with a null userID binds NULL, and since userID = NULL
        // is never true in SQL, such a model deletes nothing.
        return "DELETE FROM `MyContact` WHERE `userID` = ?";
      }

      // Only slot 1 exists, so the model's other fields have no effect on which row is removed.
      @Override
      public void bind(SupportSQLiteStatement stmt, TAPUserModel value) {
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
      }
    };
    // Update adapter. Each model runs one UPDATE, and a model whose userID matches no row changes
    // nothing without raising an error.
    this.__updateAdapterOfTAPUserModel = new EntityDeletionOrUpdateAdapter<TAPUserModel>(__db) {
      @Override
      public String createQuery() {
        // There are 27 placeholders: slots 1 to 26 set every column in the insert's order, and
        // slot 27 is the WHERE key. OR ABORT makes a constraint violation throw. In update, that
        // exception skips setTransactionSuccessful, so the change is rolled back.
        return "UPDATE OR ABORT `MyContact` SET `userID` = ?,`xcUserID` = ?,`name` = ?,`username` = ?,`email` = ?,`phoneNumber` = ?,`phoneWithCode` = ?,`lastLogin` = ?,`lastActivity` = ?,`requireChangePassword` = ?,`created` = ?,`updated` = ?,`deleted` = ?,`isRequestPending` = ?,`isEmailVerified` = ?,`isPhoneVerified` = ?,`isRequestAccepted` = ?,`isOnline` = ?,`countryID` = ?,`countryCallingCode` = ?,`isContact` = ?,`fullsize` = ?,`thumbnail` = ?,`code` = ?,`roleName` = ?,`roleIconURL` = ? WHERE `userID` = ?";
      }

      // Slots 1 to 26 are bound exactly as in the insertion adapter. Every column is overwritten,
      // so a field left null on the model clears the stored value, just as the insert does.
      @Override
      public void bind(SupportSQLiteStatement stmt, TAPUserModel value) {
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
        // xcUserID is rewritten along with everything else, so updating with a model that lacks it
        // erases the value lookups by xcUserID rely on.
        if (value.getXcUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getXcUserID());
        }
        if (value.getFullname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullname());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        // phoneNumber is overwritten from getPhone. A partial model is therefore not a safe way to
        // change only one field.
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        if (value.getPhoneWithCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhoneWithCode());
        }
        if (value.getLastLogin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastLogin());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastActivity());
        }
        // requireChangePassword is encoded to 1, 0 or NULL, the same as on insert, so values
        // written by update and by insert read back identically.
        final Integer _tmp;
        if (value.getRequireChangePassword() == null) {
          _tmp = null;
        } else {
          _tmp = value.getRequireChangePassword() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getCreated() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUpdated());
        }
        if (value.getDeleted() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDeleted());
        }
        final Integer _tmp_1;
        if (value.getRequestPending() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getRequestPending() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getEmailVerified() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEmailVerified() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getPhoneVerified() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getPhoneVerified() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getRequestAccepted() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRequestAccepted() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getOnline() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getOnline() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_5);
        }
        // countryID is widened to long here as well. The stored type does not depend on which
        // adapter wrote the row.
        if (value.getCountryID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCountryID());
        }
        if (value.getCountryCallingCode() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCountryCallingCode());
        }
        if (value.getIsContact() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getIsContact());
        }
        // A null image object clears both fullsize and thumbnail in the stored row, not just
        // leaves them alone.
        final TAPImageURL _tmpImageURL = value.getImageURL();
        if (_tmpImageURL != null) {
          if (_tmpImageURL.getFullsize() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpImageURL.getFullsize());
          }
          if (_tmpImageURL.getThumbnail() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpImageURL.getThumbnail());
          }
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // Role fields are written in code, roleName, roleIconURL order to match slots 24 to 26 of
        // the SET list.
        final TAPUserRoleModel _tmpUserRole = value.getUserRole();
        if (_tmpUserRole != null) {
          if (_tmpUserRole.getCode() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpUserRole.getCode());
          }
          if (_tmpUserRole.getName() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpUserRole.getName());
          }
          if (_tmpUserRole.getIconURL() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpUserRole.getIconURL());
          }
        } else {
          // A null role wipes all three role columns of the matched row.
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
        // The key is bound a second time, from the same getter, for the WHERE clause. SET userID =
        // ? therefore writes back the value it matched on, and the key never changes. A model with
        // userID "u7" updates the row stored under "u7"; one with a null userID matches nothing.
        if (value.getUserID() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUserID());
        }
      }
    };
    // Shared statement for deleteAllContact. It is compiled on first acquire and reused
    // afterwards.
    this.__preparedStmtOfDeleteAllContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed: contacts and non-contacts alike,
        // deleted or not.
        final String _query = "delete from MyContact";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces every given model in one transaction. An empty array still opens and
   * commits a transaction, but writes nothing.
   */
  @Override
  public void insert(final TAPUserModel... userModel) {
    // Room rejects blocking DAO calls made while a suspending transaction is open on this thread,
    // and this check throws in that case before any work starts.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the batch all-or-nothing. If the third of five inserts throws, the
    // first two are rolled back as well.
    __db.beginTransaction();
    try {
      // The adapter binds and runs its shared statement once per element, in array order. When two
      // elements share a key, the later one is the row that remains.
      __insertionAdapterOfTAPUserModel.insert(userModel);
      // Marks the work for commit. It is reached only when every insert has succeeded.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if the transaction was marked successful and rolls back otherwise. Because it sits
      // in finally, it also closes the transaction when an exception is propagating.
      __db.endTransaction();
    }
  }

  /**
   * Same as the array overload, but takes models in the list's iteration order.
   */
  @Override
  public void insert(final List<TAPUserModel> userModelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list runs no statement, and the commit that follows changes nothing.
      __insertionAdapterOfTAPUserModel.insert(userModelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each model's row by userID within one transaction. Models with no stored row are
   * skipped silently.
   */
  @Override
  public void delete(final TAPUserModel... userModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows removed, but this method discards it, so callers
      // cannot tell whether anything was deleted.
      __deletionAdapterOfTAPUserModel.handleMultiple(userModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the delete. The all-or-nothing rule applies if any single statement throws.
   */
  @Override
  public void delete(final List<TAPUserModel> userModelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The models are deleted in list order inside the same transaction, so none of the deletions
      // is visible to others before the commit.
      __deletionAdapterOfTAPUserModel.handleMultiple(userModelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites one stored row with the model's values inside a transaction.
   */
  @Override
  public void update(final TAPUserModel userModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of updated rows, which is discarded here. A model with no
      // matching row therefore looks the same to the caller as a successful update.
      __updateAdapterOfTAPUserModel.handle(userModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the MyContact table in a single statement.
   */
  @Override
  public void deleteAllContact() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts. If another caller already holds the
    // shared one, a fresh statement is compiled rather than waiting for it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContact.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. The count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, after the transaction ends, so the shared statement goes back to its
      // holder even when the delete throws.
      __preparedStmtOfDeleteAllContact.release(_stmt);
    }
  }

  /**
   * Returns the stored contacts as a new list with one new model per row. A query with no matching
   * rows yields an empty list, never null.
   */
  @Override
  public List<TAPUserModel> getAllMyContact() {
    // collate nocase sorts names without regard to ASCII case, and userID breaks ties. For
    // example, names Carl, alice and Bob come back as alice, Bob, Carl.
    final String _sql = "select * from MyContact where isContact = 1 and deleted is null or deleted = 0 order by name collate nocase asc, userID";
    // Pooled query object with zero arguments. It must be released only after the cursor built
    // from it is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false tells Room not to copy the cursor into memory
    // first, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. Each lookup throws if its column is
      // absent, so a table missing any of the 26 columns fails here rather than partway through
      // the rows.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      // The name column feeds setFullname. The role's name comes from roleName instead.
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      // lastLogin's position is kept so each row reads it by index rather than looking the column
      // up again by name.
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      // roleName is read into the role object. Its index is kept apart from the name column's
      // index so the two are not mixed up.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // Pre-sized from the cursor's row count so the list does not grow while rows are added.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last.
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // A TAPImageURL is built unless both of its columns are NULL. Fullsize set and thumbnail
        // NULL gives an object with a null thumbnail; both NULL gives a null image URL.
        if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        }  else  {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // The same rule applies to the role across three columns. It is null only when code,
        // roleName and roleIconURL are all NULL.
        if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        }  else  {
          _tmpUserRole = null;
        }
        // The model is filled one column at a time. The two nested objects built above are
        // attached only at the end.
        _item = new TAPUserModel();
        final String _tmpUserID;
        // isNull is checked before getString so a NULL userID maps to a null field, not to a text
        // value.
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        final Boolean _tmpRequireChangePassword;
        // Booleans come back through an Integer so that NULL can stay null. Any non-zero value
        // reads as true, so a stored 2 becomes true and 0 becomes false.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        // The null test on the Integer, not on the Boolean, keeps a missing value distinct from
        // false.
        if(_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Boolean _tmpRequestPending;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        if(_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        // isRequestPending is decoded by the same non-zero-is-true rule as the other flags.
        _item.setRequestPending(_tmpRequestPending);
        final Boolean _tmpEmailVerified;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        if(_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Boolean _tmpPhoneVerified;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        if(_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Boolean _tmpRequestAccepted;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        if(_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Boolean _tmpOnline;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        if(_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          // countryID is read with getInt, the counterpart of the widened long it was written
          // with.
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        // isContact is copied as the raw integer, with no Boolean conversion, so callers see
        // exactly the number that was stored.
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // The cursor is exhausted at this point. The list holds detached models, so later table
      // changes do not alter it.
      return _result;
    } finally {
      // The cursor is closed before the query is released, so the pooled query goes back only
      // after nothing reads from it. Both steps run even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same rows and ordering as getAllMyContact, delivered as LiveData that reloads whenever
   * MyContact changes.
   */
  @Override
  public LiveData<List<TAPUserModel>> getAllMyContactLive() {
    final String _sql = "select * from MyContact where isContact = 1 and deleted is null or deleted = 0 order by name collate nocase asc, userID";
    // Acquired once and kept for the life of the LiveData, because the callable below may run many
    // times and needs the query on every run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches the MyContact table and reruns the callable after writes to
    // it, such as insert, update or deleteAllContact. The false argument means each run is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MyContact"}, false, new Callable<List<TAPUserModel>>() {
      // Runs off the main thread on Room's query executor. Each run opens and closes its own
      // cursor and builds a new list, which the LiveData then publishes.
      @Override
      public List<TAPUserModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved again on every run, because each run works with a new
          // cursor.
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
          final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
          final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
          final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
          final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
          final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
          final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
          final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
          final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
          // A new list is built on each run, so observers receive a distinct list every time
          // rather than a changed one.
          final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TAPUserModel _item;
            final TAPImageURL _tmpImageURL;
            // Image and role objects are rebuilt by the same all-NULL rule as in the blocking
            // query, so both paths return equal models for the same row.
            if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
              _tmpImageURL = new TAPImageURL();
              final String _tmpFullsize;
              if (_cursor.isNull(_cursorIndexOfFullsize)) {
                _tmpFullsize = null;
              } else {
                _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
              }
              _tmpImageURL.setFullsize(_tmpFullsize);
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              _tmpImageURL.setThumbnail(_tmpThumbnail);
            }  else  {
              _tmpImageURL = null;
            }
            final TAPUserRoleModel _tmpUserRole;
            if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
              _tmpUserRole = new TAPUserRoleModel();
              final String _tmpCode;
              if (_cursor.isNull(_cursorIndexOfCode)) {
                _tmpCode = null;
              } else {
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
              }
              _tmpUserRole.setCode(_tmpCode);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _tmpUserRole.setName(_tmpName);
              final String _tmpIconURL;
              if (_cursor.isNull(_cursorIndexOfIconURL)) {
                _tmpIconURL = null;
              } else {
                _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
              }
              _tmpUserRole.setIconURL(_tmpIconURL);
            }  else  {
              _tmpUserRole = null;
            }
            // Each row produces a new TAPUserModel. No instance is shared between runs or between
            // observers.
            _item = new TAPUserModel();
            final String _tmpUserID;
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _tmpUserID = null;
            } else {
              _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            }
            _item.setUserID(_tmpUserID);
            final String _tmpXcUserID;
            if (_cursor.isNull(_cursorIndexOfXcUserID)) {
              _tmpXcUserID = null;
            } else {
              _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
            }
            _item.setXcUserID(_tmpXcUserID);
            final String _tmpFullname;
            if (_cursor.isNull(_cursorIndexOfFullname)) {
              _tmpFullname = null;
            } else {
              _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
            }
            _item.setFullname(_tmpFullname);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _item.setUsername(_tmpUsername);
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            _item.setEmail(_tmpEmail);
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            _item.setPhone(_tmpPhone);
            final String _tmpPhoneWithCode;
            if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
              _tmpPhoneWithCode = null;
            } else {
              _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
            }
            _item.setPhoneWithCode(_tmpPhoneWithCode);
            final Long _tmpLastLogin;
            if (_cursor.isNull(_cursorIndexOfLastLogin)) {
              _tmpLastLogin = null;
            } else {
              _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
            }
            _item.setLastLogin(_tmpLastLogin);
            final Long _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
            }
            _item.setLastActivity(_tmpLastActivity);
            final Boolean _tmpRequireChangePassword;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
            }
            // A NULL requireChangePassword stays null here as well, so observers can tell "never
            // set" from false.
            if(_tmp == null) {
              _tmpRequireChangePassword = null;
            } else {
              _tmpRequireChangePassword = _tmp != 0;
            }
            _item.setRequireChangePassword(_tmpRequireChangePassword);
            final Long _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.setCreated(_tmpCreated);
            final Long _tmpUpdated;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null;
            } else {
              _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _item.setUpdated(_tmpUpdated);
            final Long _tmpDeleted;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmpDeleted = null;
            } else {
              _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _item.setDeleted(_tmpDeleted);
            final Boolean _tmpRequestPending;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRequestPending)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
            }
            if(_tmp_1 == null) {
              _tmpRequestPending = null;
            } else {
              _tmpRequestPending = _tmp_1 != 0;
            }
            _item.setRequestPending(_tmpRequestPending);
            final Boolean _tmpEmailVerified;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
            }
            if(_tmp_2 == null) {
              _tmpEmailVerified = null;
            } else {
              _tmpEmailVerified = _tmp_2 != 0;
            }
            _item.setEmailVerified(_tmpEmailVerified);
            final Boolean _tmpPhoneVerified;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
            }
            if(_tmp_3 == null) {
              _tmpPhoneVerified = null;
            } else {
              _tmpPhoneVerified = _tmp_3 != 0;
            }
            _item.setPhoneVerified(_tmpPhoneVerified);
            final Boolean _tmpRequestAccepted;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
            }
            if(_tmp_4 == null) {
              _tmpRequestAccepted = null;
            } else {
              _tmpRequestAccepted = _tmp_4 != 0;
            }
            _item.setRequestAccepted(_tmpRequestAccepted);
            final Boolean _tmpOnline;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfOnline)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
            }
            if(_tmp_5 == null) {
              _tmpOnline = null;
            } else {
              _tmpOnline = _tmp_5 != 0;
            }
            _item.setOnline(_tmpOnline);
            final Integer _tmpCountryID;
            // countryID is read as int, the same way the blocking queries read it.
            if (_cursor.isNull(_cursorIndexOfCountryID)) {
              _tmpCountryID = null;
            } else {
              _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
            }
            _item.setCountryID(_tmpCountryID);
            final String _tmpCountryCallingCode;
            if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
              _tmpCountryCallingCode = null;
            } else {
              _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
            }
            _item.setCountryCallingCode(_tmpCountryCallingCode);
            final Integer _tmpIsContact;
            if (_cursor.isNull(_cursorIndexOfIsContact)) {
              _tmpIsContact = null;
            } else {
              _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
            }
            _item.setIsContact(_tmpIsContact);
            _item.setImageURL(_tmpImageURL);
            _item.setUserRole(_tmpUserRole);
            _result.add(_item);
          }
          // The list is handed to the LiveData. An empty table publishes an empty list rather than
          // null.
          return _result;
        } finally {
          // Only the cursor is closed here. The query object must outlive this call, so it is not
          // released.
          _cursor.close();
        }
      }
      // Releases the pooled query when the callable is garbage-collected, which follows once the
      // LiveData holding it is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the count produced by the MyContact query for the given userID. It is null only if the
   * cursor has no first row or its first column is NULL.
   */
  @Override
  public Integer checkUserInMyContacts(final String userID) {
    // The single placeholder takes userID exactly as given, through LIKE. count(userID) counts
    // only rows whose userID is not NULL.
    final String _sql = "select count(userID) from MyContact where userID like ? and isContact = 1 and deleted is null or deleted = 0 ";
    // One argument slot, filled just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userID is bound as NULL rather than skipped, so the slot is always set.
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // An aggregate without GROUP BY returns exactly one row, so moveToFirst normally succeeds
      // and a count of 0 comes back as 0, not null. The null branch covers an empty cursor.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          // Column 0 is the only column, the count itself.
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches both name and username with one keyword and returns the matching rows as new models.
   */
  @Override
  public List<TAPUserModel> searchContactsByNameAndUsername(final String keyword) {
    // The keyword is the whole LIKE pattern, so any wildcards must come from the caller. For
    // example, "%ann%" matches Joanna, while "ann" matches only a value equal to ann, ignoring
    // ASCII case. The escape clause lets a caller match a literal % or _ by putting a backslash
    // before it. Unlike getAllMyContact, ORDER BY name here uses the column's own collation
    // instead of nocase.
    final String _sql = "select * from MyContact where (name like ? escape '\\' or username like ? escape '\\') and isContact = 1 and deleted is null or deleted = 0 order by name, userID asc";
    // Two slots, both filled with the same keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The second slot repeats the keyword for the username test. The count passed to acquire must
    // match the number of placeholders in the SQL.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The guard runs after binding but before the query, so binding never touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // The image object's presence follows the stored columns, not the search terms. A match on
        // name can still return a null image URL.
        if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        }  else  {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // A role with only roleIconURL set is still built, with null code and name.
        if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        }  else  {
          _tmpUserRole = null;
        }
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final Long _tmpLastLogin;
        // isNull is checked first because getLong on a NULL column returns 0, which would be
        // indistinguishable from a stored 0.
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        final Boolean _tmpRequireChangePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        if(_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        // created is read back as a Long in whatever unit it was stored with. No conversion
        // happens here.
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        // deleted is returned to the caller as stored, so rows that pass the filter still carry
        // their deleted value.
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Boolean _tmpRequestPending;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        if(_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Boolean _tmpEmailVerified;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        if(_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Boolean _tmpPhoneVerified;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        if(_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Boolean _tmpRequestAccepted;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        if(_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Boolean _tmpOnline;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        if(_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // Matches come back in the SQL's name-then-userID order. No further sorting happens in Java.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Name-only variant of the search. The username column is not consulted.
   */
  @Override
  public List<TAPUserModel> searchContactsByName(final String name) {
    // Same pattern rules as searchContactsByNameAndUsername: the caller supplies any wildcards and
    // may escape a literal % or _ with a backslash.
    final String _sql = "select * from MyContact where name like ? escape '\\' and isContact = 1 and deleted is null or deleted = 0 order by name, userID asc";
    // One slot, for the name pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern binds NULL. Since LIKE NULL yields NULL, no row matches on name.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Index lookup again covers all 26 columns, because select * returns the full row even
      // though only name is searched.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // Image URL reconstruction matches the other queries, so results are interchangeable with
        // those of the broader search.
        if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        }  else  {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // Role reconstruction is identical to the other queries.
        if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        }  else  {
          _tmpUserRole = null;
        }
        // A new model per matching row; the list never contains the same instance twice.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        final Boolean _tmpRequireChangePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        if(_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        // deleted is mapped like any other Long; a NULL stays null rather than becoming 0.
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Boolean _tmpRequestPending;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        if(_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Boolean _tmpEmailVerified;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        if(_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Boolean _tmpPhoneVerified;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        if(_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Boolean _tmpRequestAccepted;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        if(_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Boolean _tmpOnline;
        final Integer _tmp_5;
        // isOnline reflects the stored value only. Nothing here refreshes it from elsewhere.
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        if(_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one stored user by xcUserID, whatever its contact or deleted state. Returns null when
   * no row matches.
   */
  @Override
  public TAPUserModel checkUserWithXcUserID(final String xcUserID) {
    // Exact equality rather than LIKE, so % and _ in the argument have no special meaning.
    final String _sql = "select * from MyContact where xcUserID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and xcUserID = NULL is never true, so the method then returns
    // null.
    if (xcUserID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xcUserID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 26 columns are resolved even though at most one row is read.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // A single result instead of a list.
      final TAPUserModel _result;
      // Only the first row is mapped. With no ORDER BY, if several rows share an xcUserID, which
      // one comes first is not defined by the query.
      if(_cursor.moveToFirst()) {
        final TAPImageURL _tmpImageURL;
        // The nested objects follow the same all-NULL rule, so a found user may still have a null
        // image URL or role.
        if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        }  else  {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // The role is built when any of its three columns holds a value.
        if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        }  else  {
          _tmpUserRole = null;
        }
        // The model is filled directly into _result with the same per-column mapping the list
        // queries use.
        _result = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _result.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _result.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _result.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _result.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _result.setPhoneWithCode(_tmpPhoneWithCode);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _result.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _result.setLastActivity(_tmpLastActivity);
        // requireChangePassword decodes to null, true or false exactly as in the list queries.
        final Boolean _tmpRequireChangePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        if(_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _result.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _result.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _result.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _result.setDeleted(_tmpDeleted);
        final Boolean _tmpRequestPending;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        if(_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _result.setRequestPending(_tmpRequestPending);
        final Boolean _tmpEmailVerified;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        if(_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _result.setEmailVerified(_tmpEmailVerified);
        final Boolean _tmpPhoneVerified;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        if(_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _result.setPhoneVerified(_tmpPhoneVerified);
        final Boolean _tmpRequestAccepted;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        if(_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _result.setRequestAccepted(_tmpRequestAccepted);
        final Boolean _tmpOnline;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        if(_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _result.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _result.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _result.setCountryCallingCode(_tmpCountryCallingCode);
        // isContact is returned raw, so callers can see whether the found user is a contact.
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _result.setIsContact(_tmpIsContact);
        _result.setImageURL(_tmpImageURL);
        _result.setUserRole(_tmpUserRole);
      } else {
        // When no row matches, the result is null rather than an empty model.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the found and the
      // not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of the table: contacts and non-contacts, including any marked deleted.
   */
  @Override
  public List<TAPUserModel> getAllUserData() {
    // There is no WHERE and no ORDER BY, so row order is whatever SQLite returns and should not be
    // relied on.
    final String _sql = "select * from MyContact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same 26-column mapping is applied here, although no column is filtered on.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // Image URL objects are rebuilt per row, null when both URL columns are NULL.
        if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        }  else  {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        }  else  {
          _tmpUserRole = null;
        }
        // One new model per stored row, including rows the other list queries leave out.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        final Boolean _tmpRequireChangePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        if(_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        // deleted is returned as stored, so callers of this method must inspect it themselves if
        // they need to skip deleted rows.
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Boolean _tmpRequestPending;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        if(_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Boolean _tmpEmailVerified;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        if(_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Boolean _tmpPhoneVerified;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        if(_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Boolean _tmpRequestAccepted;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        if(_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Boolean _tmpOnline;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        if(_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Mirror of searchContactsByNameAndUsername for rows whose isContact is 0.
   */
  @Override
  public List<TAPUserModel> searchNonContactUsers(final String keyword) {
    // Differs from the contact search only in isContact = 0. Wildcards, escaping and ordering
    // behave the same.
    final String _sql = "select * from MyContact where (name like ? escape '\\' or username like ? escape '\\') and isContact = 0 and deleted is null or deleted = 0 order by name, userID asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Slot 1 takes the keyword for the name test.
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Slot 2 repeats the keyword for the username test. Both are null-safe in the same way.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // Pre-sized from the row count, as in the other list queries.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        }  else  {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        }  else  {
          _tmpUserRole = null;
        }
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        final Boolean _tmpRequireChangePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        if(_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Boolean _tmpRequestPending;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        if(_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Boolean _tmpEmailVerified;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        if(_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Boolean _tmpPhoneVerified;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        if(_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Boolean _tmpRequestAccepted;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        if(_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Boolean _tmpOnline;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        if(_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        // isContact is read back raw, so results show the stored value that the isContact = 0
        // condition tested.
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Non-contact counterpart of getAllMyContact, with the same case-insensitive name ordering.
   */
  @Override
  public List<TAPUserModel> getNonContactUsers() {
    // collate nocase with userID as tie-breaker gives the same order as the contact list, for
    // example alice, Bob, Carl.
    final String _sql = "select * from MyContact where isContact = 0 and deleted is null or deleted = 0 order by name collate nocase asc, userID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the cursor is opened, so a call from inside a suspending transaction fails
    // without touching the database.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // An empty table or no matching rows yields an empty list, never null.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // The image URL stays null when both URL columns are NULL, the same as everywhere else.
        if (! (_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        }  else  {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        }  else  {
          _tmpUserRole = null;
        }
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        final Boolean _tmpRequireChangePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        if(_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Boolean _tmpRequestPending;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        if(_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Boolean _tmpEmailVerified;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        if(_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Boolean _tmpPhoneVerified;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        if(_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Boolean _tmpRequestAccepted;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        if(_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Boolean _tmpOnline;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        if(_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        // isContact is read with an isNull check first, so a NULL stays null instead of becoming
        // 0.
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // The returned list is detached from the cursor, so it stays valid after the finally block
      // closes it.
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is returned, so the query is never
      // released while its cursor is still open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed: Booleans and nested objects are handled inline in the binds and
   * reads, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
