/*
 * Thin wrapper over the dbUser instance for cached news topics: each method passes its arguments
 * straight to one dbUser call and returns that result.
 */
package ma.safe.breakingnewsar.mySql;

import android.content.Context;

import java.util.ArrayList;

import ma.safe.breakingnewsar.models.Topic;

public class newsManager{
    private dbUser db;

    public newsManager(Context context)
    {
        this.db = dbUser.getInstance(context);
    }

    public void add(Topic topic)
    {
        db.insertCachingNews(topic);
    }
    public void delete(int id){db.removeCachingNews(id);}

    public void clean(){db.cleanCachingNews();}
    public void easyClean(){db.cleanNews();}
    public int lastNewsId(){return db.getLastInsertedNews();}

    public Boolean exists(int id){return db.isCachedNewsExists(id);}

    public Topic get(int id){return db.getCachingNews(id);}

    /**
     * Passes the source id, date string, skip, take, ordering and category list unchanged to
     * dbUser.getAllCachingNews.
     */
    public ArrayList<Topic> getAll(int sourceid, String dateApi, int skip, int take, int ordering,ArrayList<String> categories){return db.getAllCachingNews(sourceid,dateApi,skip,take,ordering,categories);}
}
