/*
 * Activity that sets the activity_fragment_video layout as its content and adds no behaviour of
 * its own.
 */
package ma.safe.breakingnewsar.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ma.safe.breakingnewsar.R;

public class fragment_video extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_video);

    }


}
