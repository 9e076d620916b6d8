package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for LitePal's model base class (org.litepal, not served): a subclass is one table row,
 * saved and updated through android.database.sqlite (see Tables for the mapping).
 */
public class LitePalSupport {

    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Gives the object a row id, so save() writes that row and an association to this object
     * stores that id.
     */
    protected void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /**
     * Inserts the row when the id is 0, else writes the row with this id (inserting it under that
     * id if it is absent), then keeps the id. Returns false when a constraint fails.
     */
    public boolean save() {
        SQLiteDatabase db = Tables.open(getClass());
        String table = Tables.tableName(getClass());
        ContentValues values = Tables.values(this, false);
        try {
            if (baseObjId > 0) {
                if (db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                    return true;
                }
                values.put("id", baseObjId);
            }
            long id = db.insertOrThrow(table, null, values);
            if (id == -1) return false;
            baseObjId = id;
            return true;
        } catch (android.database.SQLException e) {
            return false;
        }
    }

    /**
     * Writes only the fields that differ from their default (0, false, null) into the row with
     * this id, and returns the number of rows changed.
     */
    public int update(long id) {
        SQLiteDatabase db = Tables.open(getClass());
        ContentValues values = Tables.values(this, true);
        if (values.size() == 0) return 0;
        try {
            return db.update(Tables.tableName(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
        } catch (android.database.SQLException e) {
            return 0;
        }
    }
}
