/*
 * Fetches one shared coordinate record from a web service by the code the user types, and saves it
 * as a new row in the local "coordinates" table. A tap on the button starts mgetcoords, which
 * swaps the button for a progress bar and sends an asynchronous Retrofit request. The callbacks
 * put the button back, and on a reply with a body they write the row and close the screen. An
 * empty body also closes the screen after a toast, while a network failure leaves it open so the
 * user can retry.
 */
package by.garvavik.minilocator2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class getCoords extends AppCompatActivity {
    Button bt1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coords);
        bt1 = (Button)findViewById(R.id.button3);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until a callback turns it back on, so repeated taps
                // cannot queue several requests.
                bt1.setEnabled(false);
                mgetcoords();
            }
        });
    }
    /**
     * The request runs on OkHttp's background thread, and Retrofit delivers the callbacks on the
     * main thread, so they can change views directly; the method returns true as soon as the call
     * is queued, before any reply arrives.
     */
    boolean mgetcoords(){
        final ProgressBar pb1 = (ProgressBar)findViewById(R.id.gpb);
        pb1.setVisibility(View.VISIBLE);
        bt1.setVisibility(View.INVISIBLE);
        // The typed text is sent exactly as entered; an empty field still produces a request.
        String Code = ((EditText) findViewById(R.id.editText3)).getText()
                .toString();
        // Level.BODY logs full request and response bodies, so the received coordinates show up in
        // the log.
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
        Call<ApiResult> call = minilocatorAPI.GetShareCoords(Code);
        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // A reply with no parsed body, such as an error status, is shown as a receive
                // error rather than being passed to onFailure.
                if (response.body()==null){
                    Toast.makeText(getBaseContext(), R.string.t_reciv_error,
                            Toast.LENGTH_LONG).show();
                    pb1.setVisibility(View.INVISIBLE);
                    bt1.setVisibility(View.VISIBLE);
                    bt1.setEnabled(true);
                    getCoords.this.finish();
                    return;
                }
                // Every field is read with toString(), so a reply missing any of these fields
                // throws a NullPointerException before the insert.
                DBHelper dbHelper = new DBHelper(getBaseContext());
                SQLiteDatabase mydb = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("name", response.body().name.toString());
                cv.put("latitude", response.body().latitude.toString());
                cv.put("longitude", response.body().longitude.toString());
                // New rows start marked, which is the same flag that the list screen toggles by
                // tapping a row.
                cv.put("mark", true);
                cv.put("accuracy", response.body().accuracy.toString());
                cv.put("image", "x");
                cv.put("descr", response.body().descr.toString());
                cv.put("color", response.body().color.toString());
                cv.put("imindex", response.body().icon.toString());
                // The insert result is not checked, so the screen closes whether or not the row
                // was stored.
                mydb.insert("coordinates", null, cv);
                mydb.close();
                dbHelper.close();
                pb1.setVisibility(View.INVISIBLE);
                bt1.setVisibility(View.VISIBLE);
                bt1.setEnabled(true);
                getCoords.this.finish();
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                // Unlike the other two paths, this one keeps the activity open after restoring the
                // button.
                pb1.setVisibility(View.INVISIBLE);
                bt1.setVisibility(View.VISIBLE);
                bt1.setEnabled(true);
                Toast.makeText(getBaseContext(),R.string.t_network_error ,Toast.LENGTH_LONG).show();
            }
        });
        return true;
    }
}
