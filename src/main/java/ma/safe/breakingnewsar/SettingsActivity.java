/*
 * Shows one switch bound to the "photos" flag in the default shared preferences. The switch starts
 * from the stored value and writes each change back at once.
 */
package ma.safe.breakingnewsar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

/**
 * One switch over the default preferences: "photos" (load pictures in the lists), on by default.
 * Notifications are turned on and off from TabsActivity's menu.
 */
public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Param\u00e8tres");
        setSupportActionBar(toolbar);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        CompoundButton switchPhotos = (CompoundButton) findViewById(R.id.switchPhotos);
        // The default of true gives the on-by-default state when nothing has been stored yet.
        switchPhotos.setChecked(preferences.getBoolean("photos", true));
        switchPhotos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("photos", isChecked);
                // commit writes synchronously, so the new value is saved before the listener
                // returns and any later read of the flag sees it.
                editor.commit();
            }
        });
    }
}
