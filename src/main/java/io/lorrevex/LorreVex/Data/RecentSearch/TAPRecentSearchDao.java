/*
 * Declares the Room operations on the Recent_Search table: writes by entity or list, a clear-all
 * query, and a live list of entries sorted newest first.
 */
package io.lorrevex.LorreVex.Data.RecentSearch;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TAPRecentSearchDao {

    /**
     * REPLACE lets a repeat entry for a room overwrite its existing row instead of failing on the
     * duplicate roomID.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TAPRecentSearchEntity... model);

    @Update
    void update(TAPRecentSearchEntity model);

    @Query("select * from Recent_Search order by created desc")
    LiveData<List<TAPRecentSearchEntity>> getAllRecentSearchLive();

    @Delete
    void delete(TAPRecentSearchEntity model);

    @Delete
    void delete(List<TAPRecentSearchEntity> model);

    @Query("delete from Recent_Search")
    void deleteAllRecentSearch();
}
