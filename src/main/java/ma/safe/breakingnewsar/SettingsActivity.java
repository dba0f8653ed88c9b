package ma.safe.breakingnewsar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import ma.safe.breakingnewsar.data.DAO;

/**
 * Two switches over the default preferences: "photos" (load pictures in the lists) and "notifs"
 * (notifications, also sent to the server), both on by default.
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
        bindSwitch((CompoundButton) findViewById(R.id.switchPhotos), "photos");
        bindSwitch((CompoundButton) findViewById(R.id.switchNotifs), "notifs");
    }

    private void bindSwitch(CompoundButton button, final String key) {
        button.setChecked(preferences.getBoolean(key, true));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, isChecked);
                editor.commit();
                if (key.equals("notifs")) {
                    // Same values as the registration: 2 for on, 0 for off.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DAO.updateNotifications(SettingsActivity.this, isChecked ? 2 : 0);
                        }
                    }).start();
                }
            }
        });
    }
}
