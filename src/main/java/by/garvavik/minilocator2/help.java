/*
 * Help screen that shows one image picked through the resource array other_drawable, with a button
 * that closes the screen.
 */
package by.garvavik.minilocator2;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class help extends AppCompatActivity {
    Button bt1;
    ProgressBar pb1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        bt1 = (Button)findViewById(R.id.button6);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.this.finish();
            }
        });
        // Index 0 of the array is used, and helphd_en is the fallback when that entry holds no
        // resource; recycle() releases the TypedArray once the id has been read.
        TypedArray imgs = getResources().obtainTypedArray(R.array.other_drawable);
        ImageView img = (ImageView) findViewById(R.id.imageViewh);
        img.setImageResource(imgs.getResourceId(0, R.drawable.helphd_en));
        imgs.recycle();
    }
}
