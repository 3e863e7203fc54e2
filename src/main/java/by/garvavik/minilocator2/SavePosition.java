package by.garvavik.minilocator2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Saves a new place (mode false, from the main screen) or updates the row with the given id
 * (mode true, from the list). Names stay unique, since the list finds rows by name.
 */
public class SavePosition extends AppCompatActivity {
    EditText etName, etDescr, etLat, etLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_position);
        etName = (EditText) findViewById(R.id.editName);
        etDescr = (EditText) findViewById(R.id.editDescr);
        etLat = (EditText) findViewById(R.id.editLatitude);
        etLon = (EditText) findViewById(R.id.editLongitude);
        Intent intent = getIntent();
        etName.setText(intent.getStringExtra("name"));
        etDescr.setText(intent.getStringExtra("descr"));
        etLat.setText(String.valueOf(intent.getDoubleExtra("latitude", 0)));
        etLon.setText(String.valueOf(intent.getDoubleExtra("longitude", 0)));
        Button bt1 = (Button) findViewById(R.id.buttonSave);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Whether a row other than the one with this id (any row, for a null id) has the name.
     */
    static boolean nameTaken(SQLiteDatabase db, String name, String id) {
        Cursor cursor = db.rawQuery("select id from coordinates where name=?", new String[]{name});
        boolean taken = cursor.moveToFirst() && !cursor.getString(0).equals(id);
        cursor.close();
        return taken;
    }

    private void save() {
        String name = etName.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(getBaseContext(), R.string.t_empty_name, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        DBHelper dbHelper = new DBHelper(getBaseContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (nameTaken(db, name, id)) {
            Toast.makeText(getBaseContext(), R.string.t_name_taken, Toast.LENGTH_LONG).show();
        } else {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("descr", etDescr.getText().toString());
            cv.put("latitude", etLat.getText().toString());
            cv.put("longitude", etLon.getText().toString());
            if (intent.getBooleanExtra("mode", false)) {
                db.update("coordinates", cv, "id=?", new String[]{id});
            } else {
                cv.put("mark", true);
                cv.put("accuracy", intent.getDoubleExtra("accuracy", 0));
                cv.put("color", intent.getIntExtra("color", 0));
                cv.put("imindex", intent.getIntExtra("icon", 0));
                cv.put("image", "x");
                db.insert("coordinates", null, cv);
            }
            finish();
        }
        db.close();
        dbHelper.close();
    }
}
