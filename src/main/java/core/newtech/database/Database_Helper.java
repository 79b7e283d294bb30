package core.newtech.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the logged-in profile (andmst) and the follow-up reminders.
 */
public class Database_Helper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "core.db";
    private static final int DATABASE_VERSION = 1;

    public Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE andmst (MOBILENO TEXT, PNAME TEXT, PADDRESS TEXT, PCODE TEXT, BRCODE TEXT, BRNAME TEXT, LOGIN TEXT, dbname TEXT, FTYPE TEXT)");
        db.execSQL("CREATE TABLE FollowUP_Reminder (time TEXT, orderNo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS andmst");
        db.execSQL("DROP TABLE IF EXISTS FollowUP_Reminder");
        onCreate(db);
    }

    /**
     * The first column of the first row of the query, or "" when it has no row.
     */
    public String GetVal(String sql) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        String value = "";
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    /**
     * Empties every table, as at log out.
     */
    public void ResetDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("andmst", null, null);
        db.delete("FollowUP_Reminder", null, null);
    }
}
