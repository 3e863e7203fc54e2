/*
 * Opens or creates the local SQLite database mlDB and builds the coordinates table only on first
 * creation. onUpgrade does nothing, so raising DB_VERSION alone leaves an existing table
 * unchanged.
 */
package by.garvavik.minilocator2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//SQlite helper class
public class DBHelper extends SQLiteOpenHelper
{

    private static final int DB_VERSION = 1;


    //instantiate database class
    public DBHelper(Context context) {
        super(context, "mlDB", null, DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //creates a coordinate table
        db.execSQL("create table coordinates ("
                + "id integer primary key autoincrement,"
                + "name text,"
                + "latitude text,"
                + "longitude text,"
                + "accuracy integer,"
                + "mark boolean,"
                + "imindex integer,"
                + "descr text,"
                + "color integer,"
                + "image text" + ");");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
