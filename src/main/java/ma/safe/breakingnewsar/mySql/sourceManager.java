/*
 * Wraps dbUser for news source records, sending each call to one dbUser method. A lazily created
 * static instance is offered, but the public constructor also allows separate managers.
 */
package ma.safe.breakingnewsar.mySql;

import android.content.Context;

import java.util.ArrayList;

import ma.safe.breakingnewsar.models.NewsSource;

public class sourceManager{
    private static sourceManager instance = null;
    private dbUser db;
    /**
     * The context given on the first call creates the kept instance; later calls ignore their
     * context.
     */
    public static sourceManager getInstance(Context context){
        if(instance==null){
            instance = new sourceManager(context);
        }
        return instance;
    }

    public sourceManager(Context context)
    {
        this.db = dbUser.getInstance(context);
    }


    public void addOrUpdate(NewsSource newsSource){
        db.addOrUpdateNewsSource(newsSource);
    }

    public void remove(int newsSourceId){
        db.removeNewsSource(newsSourceId);
    }

    public NewsSource get(int id){
        return db.getNewsSource(id);
    }

    public NewsSource getUsingUrl(String url){return db.getNewsSourceUsingUrl(url);}

    public ArrayList<NewsSource> getAll(){
        return db.getSources();
    }

    public void cleanSources(ArrayList<NewsSource> newsSources){
        db.cleanSources(newsSources);
    }

    public boolean isActive(int id)
    {
        // Loads the full record through get and returns its active flag.
        return get(id).getActive();
    }

    /**
     * Looks the source up by url, sets its active flag and saves it back with addOrUpdate.
     */
    public void changeEtat(String url,boolean etat)
    {
        try{
            NewsSource newsSource =getUsingUrl(url);
            newsSource.setActive(etat);
            addOrUpdate(newsSource);
        }catch (Exception e){
            // failures (e.g. no source for this url) are ignored
        }
    }
}
