/*
 * Registers a key with the API, which uses "api.url" when set, and returns the server's numeric
 * reply or 0 on any failure.
 */
package ma.safe.breakingnewsar.data;

public class mgcm {




    public static int addFCM(String key, int active){

        int userId = 0;
        try {
            String link = System.getProperty("api.url", "https://www.api-host.example/api/vx/")+"newuser.php?key="+key+"&active="+active;
            String value = Tools.loadUrl(link);

            userId = Integer.parseInt(value);

        }catch(Exception ex){

        }
        return userId;
    }


}
