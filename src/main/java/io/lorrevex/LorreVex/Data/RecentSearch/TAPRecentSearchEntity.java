/*
 * Stores one recent-search entry per room in the Recent_Search table, keyed by roomID and read
 * back by the DAO through the no-argument constructor and setters. Entries are built from a room
 * model either with a caller-supplied created time or, via Builder, stamped with the current time,
 * which drives the newest-first ordering.
 */
package io.lorrevex.LorreVex.Data.RecentSearch;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.Model.TAPSearchChatModel;

@Entity(tableName = "Recent_Search")
public class TAPRecentSearchEntity {

    /**
     * As the primary key, roomID is the column insert replaces on and the one delete and update
     * match.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "roomID")
    private String roomID;

    @ColumnInfo(name = "name")
    private String roomName;

    @ColumnInfo(name = "color")
    private String roomColor;

    @ColumnInfo(name = "type")
    private Integer roomType;

    @ColumnInfo(name = "roomImage")
    private String roomImage;

    @ColumnInfo(name = "created")
    private Long created;

    public TAPRecentSearchEntity() {
    }

    @Ignore
    public TAPRecentSearchEntity(TAPRoomModel model, Long created) {
        this.roomID = model.getRoomID();
        this.roomName = model.getName();
        this.roomColor = model.getColor();
        this.roomType = model.getType();
        // The image URL value is kept as whatever string TAPUtils.toJsonString returns for it,
        // since the column holds a String.
        this.roomImage = TAPUtils.toJsonString(model.getImageURL());
        this.created = created;
    }

    public static TAPRecentSearchEntity Builder(TAPSearchChatModel model){
        TAPRoomModel roomModel = model.getRoom();

        // A search result without a room yields null instead of an entity, so callers must check
        // before inserting.
        if (roomModel == null) {
            return null;
        }
        TAPRecentSearchEntity entity = new TAPRecentSearchEntity();
        entity.setRoomID(roomModel.getRoomID());
        entity.setRoomName(roomModel.getName());
        entity.setRoomColor(roomModel.getColor());
        entity.setRoomType(roomModel.getType());
        entity.setRoomImage(TAPUtils.toJsonString(roomModel.getImageURL()));
        // Wall-clock milliseconds at build time; the DAO's query sorts by this descending, so the
        // latest search comes first.
        entity.setCreated(System.currentTimeMillis());

        return entity;
    }

    public Long getCreated() {
        return created;
    }

    public String getRoomColor() {
        return roomColor;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public String getRoomName() {
        return roomName;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setRoomColor(String roomColor) {
        this.roomColor = roomColor;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }
}
