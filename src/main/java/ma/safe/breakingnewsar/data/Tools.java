/*
 * Static helpers for preferences, HTTP fetches and decryption. loadUrl downloads a page as one
 * string, and loadDecryptedUrl feeds that string, as hex, through MCrypt.
 */
package ma.safe.breakingnewsar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {

    public static Boolean areNotifsActive(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("notifs", true);
    }

    public static String getUserEmail(Context c){
     return "user@user.com";
    }


    public static int dbVersion(){
        return 5;
    }



    // <--LOAD URL-->
    public static String loadUrl(String anUrl) throws Exception {

        // Setting permitAll on the calling thread stops StrictMode from flagging network access
        // there, including on the main thread. The relaxed policy stays in place for that thread
        // after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL url = new URL(anUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        InputStream in = new BufferedInputStream(urlConnection.getInputStream());

        // The connection is not disconnected; only the stream is closed.
        String content =  Stream2String(in);

        in.close();

        return content;

    }

    /**
     * Lines are joined with no separator, so line breaks in the response are dropped. If reading
     * fails partway, whatever was read so far is returned.
     */
    public static String Stream2String(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line = "";
        StringBuilder total = new StringBuilder();

        // Read response until the end
        try {
            while ((line = br.readLine()) != null) {
                total.append(line);
            }
            is.close();

            return total.toString();
        }catch(Exception ex){

        }
        return total.toString();
    }

    /**
     * Returns null if the connection fails, and also when the stream cannot be decoded as an
     * image.
     */
    public static Bitmap GetImageBitmapFromUrl(String urlString){

        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        }
    }



    public static String decrypt(String encrypted) throws Exception {
        MCrypt mcrypt = new MCrypt();
        return new String(mcrypt.decrypt(encrypted));
    }



    /**
     * The response body must be hex ciphertext. The returned text still carries MCrypt's trailing
     * space padding.
     */
    public static String loadDecryptedUrl(String anUrl) throws Exception {

        return decrypt(loadUrl(anUrl));
    }

}
