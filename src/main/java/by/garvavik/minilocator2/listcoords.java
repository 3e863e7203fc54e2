/*
 * Lists the saved coordinate rows from the local SQLite "coordinates" table, newest first, with an
 * icon, a color and a mark state for each row. One database handle is opened in onCreate and is
 * meant to live until onDestroy. Tapping a row flips its mark, and a long press offers modify,
 * delete and share. Share posts the row to the coordinate service and then opens CodeInfoNotify
 * with the code the server returns. Rows are found by the name shown in the view, so every lookup
 * relies on names being unique. The delete path and a failed share close the database and finish
 * the activity.
 */
package by.garvavik.minilocator2;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class listcoords extends AppCompatActivity{
    private SQLiteDatabase db;
    private DBHelper dbHelper;
    ListView list1;
    psimpleadapter sAdapter;

    /**
     * When the table is empty, getLAdapter returns null, and the list keeps whatever adapter it
     * had before.
     */
    void updateList(){
        adapterlist_a lAdapter = getLAdapter();
        if(lAdapter == null)
            return;
        list1.setAdapter(lAdapter);
    }
    /**
     * Each call builds its own client and Retrofit instance, wraps the row's values in a
     * MiniCoords and posts it asynchronously. Success starts CodeInfoNotify with the returned
     * code, while a failure closes the database and finishes this activity.
     */
    private void ShareTest(String name, double lat, double lon, int accuracy, String descr,
                                int color, int icon){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        Retrofit retrofit;
        retrofit = new Retrofit.Builder()
                .baseUrl( "http://coords-service.example/" )
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ServerAPI minilocatorAPI = retrofit.create( ServerAPI.class );
        MiniCoords mc = new MiniCoords(name, lat, lon, accuracy , descr, color, icon);
        Call<ApiResult> call = minilocatorAPI.NewShareCoord(mc);
        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                if (response.body() == null) {
                    // A reply without a body is sent down the failure path, so a 500 reply is
                    // logged as "HTTP 500" and gets the same toast, cleanup and finish.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Intent intent = new Intent(getBaseContext(), CodeInfoNotify.class);
                intent.putExtra("code", response.body().code);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.e("_APIRES", "onFailure: " + t.getMessage());
                Toast.makeText(getBaseContext(), R.string.t_send_failed1, Toast.LENGTH_LONG)
                        .show();
                db.close();
                dbHelper.close();
                listcoords.this.finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(getApplicationContext());
        db = dbHelper.getWritableDatabase();
        setContentView(R.layout.activity_listcoords);
        list1 = (ListView)findViewById(R.id.listView1);
        updateList();
        registerForContextMenu(list1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt counts only the visible rows, so the adapter position is shifted by
                // the first visible one: with position 12 and first visible 10, child 2 is read.
                TextView txt = ((TextView)(parent.getChildAt(position-parent
                        .getFirstVisiblePosition())).findViewById(R.id.text1));
                String selection = txt.getText().toString();
                Cursor cursor = db.rawQuery("select mark, name from coordinates where name=?",
                        new String[]{selection});
                int markIndex = cursor.getColumnIndex("mark");
                boolean ismark=false;
                if (cursor.moveToFirst()) {
                    // ismark is true when the stored mark is 0, so the update writes its opposite:
                    // 0 becomes 1, and any other value becomes 0.
                    ismark = cursor.getInt(markIndex) == 0;
                    //Имя должно быть обязательно уникально
                    db.execSQL("update coordinates set mark=" + (ismark ? 1 : 0) + " where name=?;",
                            new Object[]{selection});
                    // The adapter's flag is changed in place and redrawn, so the list does not
                    // have to be queried and rebuilt.
                    adapterlist_a lAdapter = ((adapterlist_a)parent.getAdapter());
                    lAdapter.setCheck(position, (ismark ? 1 : 0));
                    lAdapter.notifyDataSetChanged();
                }
                cursor.close();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids: 1 - delete, 2 - share, 3 - modify
        menu.add(0, 3, 0, R.string.Modify);
        menu.add(0, 1, 0, R.string.Delete);
        menu.add(0, 2, 0, R.string.Share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // targetView is the row that was long-pressed, and its text1 holds the row name used by
        // every query below.
        TextView txt = ((TextView)acmi.targetView.findViewById(R.id.text1));
        if(item.getItemId() == 1) {
            Toast.makeText(getBaseContext(), txt.getText().toString() + " " +
                    getString(R.string.t_deleted),
                    Toast.LENGTH_SHORT).show();
            // Every row with this name is deleted; the list is rebuilt before the database is
            // closed and the activity finishes.
            db.execSQL("delete from coordinates where name=?;", new Object[]{txt.getText().toString()});
            adapterlist_a lAdapter = getLAdapter();
            if(lAdapter != null) {
                list1.setAdapter(lAdapter);
                lAdapter.notifyDataSetChanged();
            }
            db.close();
            dbHelper.close();
            finish();
        }
        // Only the first matching row is shared, and accuracy is read as an int here; the request
        // is asynchronous, so this returns true before any reply.
        if(item.getItemId()==2){
            String txtval = txt.getText().toString();
            Cursor cursor = db.rawQuery("select id, name, latitude, longitude, accuracy, " +
                    "imindex, color, descr from coordinates where name=?", new String[]{txtval});
            int nameIndex = cursor.getColumnIndex("name");
            int lonIndex = cursor.getColumnIndex("longitude");
            int latIndex = cursor.getColumnIndex("latitude");
            int accuracyIndex = cursor.getColumnIndex("accuracy");
            int imindexIndex = cursor.getColumnIndex("imindex");
            int colorIndex = cursor.getColumnIndex("color");
            int descrIndex = cursor.getColumnIndex("descr");
            if (cursor.moveToFirst()){
                String name = cursor.getString(nameIndex);
                double latitude = cursor.getDouble(latIndex);
                double longitude = cursor.getDouble(lonIndex);
                int accuracy = cursor.getInt(accuracyIndex);
                String descr = cursor.getString(descrIndex);
                int color = cursor.getInt(colorIndex);
                int imindex = cursor.getInt(imindexIndex);
                ShareTest(name, latitude, longitude, accuracy, descr, color, imindex);
            }
            cursor.close();
            return true;
        }
        // The edit screen gets every field of the first matching row, with id as a String,
        // accuracy as a double and mode set to true.
        if(item.getItemId()==3){
            Intent intent = new Intent(this, SavePosition.class);
            String txtval = txt.getText().toString();
            Cursor cursor = db.rawQuery("select id, name, latitude, longitude, accuracy, " +
                    "imindex, color, descr from coordinates where name=?", new String[]{txtval});
            int nameIndex = cursor.getColumnIndex("name");
            int lonIndex = cursor.getColumnIndex("longitude");
            int latIndex = cursor.getColumnIndex("latitude");
            int accuracyIndex = cursor.getColumnIndex("accuracy");
            int imindexIndex = cursor.getColumnIndex("imindex");
            int colorIndex = cursor.getColumnIndex("color");
            int descrIndex = cursor.getColumnIndex("descr");
            int idIndex = cursor.getColumnIndex("id");
            if (cursor.moveToFirst()){
                String name = cursor.getString(nameIndex);
                double latitude = cursor.getDouble(latIndex);
                double longitude = cursor.getDouble(lonIndex);
                double accuracy = cursor.getDouble(accuracyIndex);
                String descr = cursor.getString(descrIndex);
                int color = cursor.getInt(colorIndex);
                int imindex = cursor.getInt(imindexIndex);
                String id = cursor.getString(idIndex);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("accuracy", accuracy);
                intent.putExtra("name", name);
                intent.putExtra("color", color);
                intent.putExtra("icon", imindex);
                intent.putExtra("descr", descr);
                intent.putExtra("id", id);
                intent.putExtra("mode", true);
                startActivity(intent);
            }
            cursor.close();
            return true;
        }
        // The delete branch has no return of its own, so after it finishes the activity it also
        // reaches this call.
        return super.onContextItemSelected(item);
    }

    /**
     * Builds the parallel arrays the adapter needs, one entry per row in reverse table order,
     * turning stored color and icon indexes into colors and drawable ids from resource arrays. It
     * returns null for an empty table, and callers then leave the list unchanged.
     */
    private adapterlist_a getLAdapter(){
        TypedArray styles = getResources().obtainTypedArray(R.array.radar_icons);
        int[] imgs = new int[styles.length()];
        for (int i = 0; i < styles.length(); i++ ){
            // An icon entry that is not a resource is stored as -1.
            imgs[i]=styles.getResourceId(i, -1);
        }
        int[] iconColors = getResources().getIntArray(R.array.ricon_colors);
        int i = 0;
        String[] names;
        String[] descr;
        int[] icolor;
        Cursor cursor = db.query("coordinates", null, null, null, null, null, null);
        Integer[] resources;
        Integer[] ch;
        adapterlist_a lAdapter;
        names = new String[cursor.getCount()];
        descr = new String[cursor.getCount()];
        icolor = new int[cursor.getCount()];
        resources = new Integer[cursor.getCount()];
        ch = new Integer[cursor.getCount()];
        int nameIndex = cursor.getColumnIndex("name");
        int markIndex = cursor.getColumnIndex("mark");
        int imindexIndex = cursor.getColumnIndex("imindex");
        int descrIndex = cursor.getColumnIndex("descr");
        int colorIndex = cursor.getColumnIndex("color");
        // Rows are read from the last one, so the newest entries come first
        if (cursor.moveToLast()){
            do{
                names[i] = cursor.getString(nameIndex);
                ch[i] = cursor.getInt(markIndex);
                descr[i]=cursor.getString(descrIndex);
                // A stored color or icon index outside its array falls back to entry 0 instead of
                // throwing.
                icolor[i] = iconColors[indexInRange(cursor.getInt(colorIndex), iconColors.length)];
                resources[i] = imgs[indexInRange(cursor.getInt(imindexIndex), imgs.length)];
                i++;
            } while (cursor.moveToPrevious());
            lAdapter = new adapterlist_a(this, names, resources, ch, descr, icolor);
        } else {
            lAdapter = null;
        }
        cursor.close();
        styles.recycle();
        return lAdapter;
    }

    /**
     * Returns index when 0 <= index < length, and 0 otherwise: with length 5, 3 gives 3, while 7
     * and -1 both give 0.
     */
    static int indexInRange(int index, int length) {
        return (index >= 0 && index < length) ? index : 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate as well, so on first launch the adapter is built twice; on
        // return from the edit screen it shows the changes.
        updateList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the handle opened in onCreate.
        db.close();
        dbHelper.close();
    }
}
