/*
 * Keeps the set of disabled news sources as one '*'-separated string, for example "*a.com*b.com",
 * stored under the "sources" preference. The string is read once when the object is built, changed
 * in memory and written back synchronously. updateSource also tells sourceManager about the
 * change.
 */
package ma.safe.breakingnewsar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import ma.safe.breakingnewsar.mySql.sourceManager;

public class sourcesParser {

    private Context context;
    private String nonactives= "";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public sourcesParser(Context context){
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // This is a snapshot; changes saved later by another instance are not seen by this one.
        nonactives = preferences.getString("sources", "");
    }

    public Boolean isActive(String url){
        // The trailing '*' lets the last entry match too. For example, "*a.com*b.com" becomes
        // "*a.com*b.com*", which contains "*b.com*", so b.com is inactive; the check ignores case.
        return !(nonactives+"*").toLowerCase().contains(("*"+url+"*").toLowerCase());
    }

    public Boolean isNotActive(String url){
        return !isActive(url);
    }

    public void updateSource(String url, Boolean value){

        //generate new value
        nonactives = (nonactives+"*").replace("*"+url+"*","*").replaceAll("\\*$","");
        if(!value){
            nonactives += "*"+url;
        }

        //save data
        saveData();

        //update main topics to hide sources
        sourceManager.getInstance(context).changeEtat(url,value);

    }

    public void saveData(){
        editor.putString("sources", nonactives);
        // commit writes synchronously, so a reader of the "sources" preference after this call
        // sees the new value.
        editor.commit();
    }

    public String getNonactives(){
        return nonactives;
    }

    public ArrayList<String> getNonactivesList(){

        String nona = getNonactives();

        ArrayList<String> list = new ArrayList<>();

        try{

            // Splitting on '*' yields an empty first piece from the leading separator, which the
            // loop skips.
            String[] vals = nona.split("\\*");

            for (String v: vals ) {
                if(!v.equals("")){
                    list.add(v);
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

        return list;
    }

}
