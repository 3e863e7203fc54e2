/*
 * Shows a feedback poll of six checkboxes and a free-text field. The send button turns the answers
 * into a FeedbackTests body and posts it asynchronously through a Retrofit ServerAPI, hiding
 * itself while the request runs. Success thanks the user and closes the screen; failure shows an
 * error and brings the button back. A second button opens an email composer instead.
 */
package by.garvavik.minilocator2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Poll extends AppCompatActivity {

    /**
     * Kept as a field because the request callbacks hide and restore it.
     */
    Button bts;

    private void getMessage()   //validates and sends the feedback
    {

        CheckBox cb1=(CheckBox) findViewById(R.id.checkBox);
        CheckBox cb2=(CheckBox) findViewById(R.id.checkBox2);
        CheckBox cb3=(CheckBox) findViewById(R.id.checkBox3);
        CheckBox cb4=(CheckBox) findViewById(R.id.checkBox4);
        CheckBox cb5=(CheckBox) findViewById(R.id.checkBox5);
        CheckBox cb6=(CheckBox) findViewById(R.id.checkBox6);
        EditText et=(EditText) findViewById(R.id.editText6);

        // Each checkbox becomes 1 or 0, matching the int answer fields of FeedbackTests.
        int q1=cb1.isChecked()?1:0;
        int q2=cb2.isChecked()?1:0;
        int q3=cb3.isChecked()?1:0;
        int q4=cb4.isChecked()?1:0;
        int q5=cb5.isChecked()?1:0;
        int q6=cb6.isChecked()?1:0;

        String FeedText=et.getText().toString().trim();

        // Nothing is sent when the text is blank after trimming and no box is checked. For
        // example, only spaces with all boxes clear returns here, and the button stays visible.
        if ((FeedText.equals("") && (q1+q2+q3+q4+q5+q6==0)))
            return;

        // A new random id is made on each send and not stored, so two submissions from one device
        // carry different ids.
        String uniqeID = UUID.randomUUID().toString();

        // Hidden so a second tap cannot start another request while this one runs; only onFailure
        // shows it again.
        bts.setVisibility(View.INVISIBLE);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the full request and response bodies, including the feedback text.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // Retrofit requires the base URL to end with a slash, or build throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://feedback.example/")               // адрес сервера (адрес указан)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())         // конвертер для преобразования ответов в POJO (JSON объекты) с помощью Gson
                .build();
        // create builds an implementation of the interface from its annotations; FeedbackTests is
        // turned into JSON by the Gson converter.
        ServerAPI serverAPI = retrofit.create(ServerAPI.class);       // создаём экземпляр нашего API

        Call<ApiResult> call1 = serverAPI.NewFeedbackTest(
                new FeedbackTests(BuildConfig.VERSION_CODE,BuildConfig.VERSION_NAME,uniqeID,q1,q2,q3,q4,q5,q6,FeedText));


        // On Android, Retrofit runs these callbacks on the main thread, so Toast and finish are
        // allowed. onResponse fires for any HTTP reply; an error code counts as a failure.
        call1.enqueue(new Callback<ApiResult>() {                      // запускаем асинхронный запрос
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                if (!response.isSuccessful()) {
                    // Sending error codes to onFailure lets them share its toast and button
                    // restore.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                Toast.makeText(getBaseContext(), R.string.thanks_tests , Toast.LENGTH_LONG).show();
                // Closes the poll only after the server accepted the feedback.
                finish();


            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.e("_APIRES", "onFailure: " + t.getMessage());           // обработка ошибок
                Toast.makeText(getBaseContext(), R.string.t_server_responce_bad, Toast.LENGTH_LONG).show();
                bts.setVisibility(View.VISIBLE);

            }
        });


    }



    /**
     * The subject carries the app version name; both query values are URI-encoded before the
     * mailto address is built.
     */
    private void SendMail(String message)
    {
        Intent email = new Intent(Intent.ACTION_SENDTO);

        // prompts email clients only
        email.setData(Uri.parse("mailto:author@mail.example?subject=" + Uri.encode("MiniLocator feedback ver."+BuildConfig.VERSION_NAME)+"&body="+Uri.encode("")));

        // startActivity throws ActivityNotFoundException when no app handles mailto; the catch
        // turns that into a short toast.
        try {
            startActivity(email);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    this,
                    "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);


        bts=(Button) findViewById(R.id.button9);
        Button btn=(Button) findViewById(R.id.button10);

        // The send button validates and posts the answers.
        bts.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                getMessage();

            }

        });

        // The second button skips the server and opens the email composer.
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                SendMail("");


            }

        });


    }

}
