/*
 * Handles Firebase token refreshes by registering the new token on the app server through
 * mgcm.addFCM with 2 as the second argument. A positive result is kept as the user id, together
 * with the token, in default shared preferences. Zero or negative leaves preferences untouched.
 */
package ma.safe.breakingnewsar;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ma.safe.breakingnewsar.data.mgcm;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    SharedPreferences preferences;

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * commit writes synchronously, and any exception while saving is swallowed, so failures pass
     * silently.
     */
    private void sendRegistrationToServer(String token) {
        // register the token on the server and keep the returned user id
        int result = mgcm.addFCM(token, 2);
        if(result>0){
            try{
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("userid", result);
                editor.putString("userfcm", token);
                editor.commit();
            }catch(Exception e){}
        }
    }
}
