package by.garvavik.minilocator2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the code that the server gave a shared place.
 */
public class CodeInfoNotify extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_info_notify);
        ((TextView) findViewById(R.id.textCode)).setText(getIntent().getStringExtra("code"));
    }
}
