/*
 * Keeps the app's local SQLite state: the stored user, per-news likes, shares and comments, saved
 * topics, a cache of fetched news with their sources, subscriptions and stopped matches. One
 * instance comes from getInstance and opens a writable database in its constructor, and every
 * method works through that shared handle, so table creation and upgrades run during the first
 * getInstance call. Cached news rows point to the sources table by id. getCachingNews and
 * getAllCachingNews resolve that id through getNewsSource, and getAllCachingNews turns source URLs
 * into exclusion filters through getNewsSourceUsingUrl. The cleaning methods trim the news and
 * sources tables by id order or by the list the caller passes.
 */
package ma.safe.breakingnewsar.mySql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Comment;
import ma.safe.breakingnewsar.models.NewsSource;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.models.User;

public class  dbUser extends SQLiteOpenHelper {

    /**
     * Writable handle opened once in the constructor and reused by every query and insert below;
     * nothing in this class closes it.
     */
    SQLiteDatabase db;

    /**
     * Single shared instance, created lazily by getInstance and held in a static field afterwards.
     */
    private static dbUser mInstance;

    /**
     * Database file name and schema version; raising dbversion makes SQLiteOpenHelper call
     * onUpgrade on devices that hold an older version.
     */
    public static final String dbname = "appDB";
    public static final int dbversion    = 9;

    /**
     * Application context handed to DAO.getTopic in addNews.
     */
    public  Context  thisContext;


    /**
     * Returns the one instance, building it on the first call from the application context, so the
     * static field never holds an activity context.
     */
    public static dbUser getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new dbUser(context.getApplicationContext());
        }
        return mInstance;
    }




    private dbUser(Context context)
    {
        super(context, dbname, null, dbversion);
        this.thisContext = context.getApplicationContext();
        // Opening the database here makes onCreate or onUpgrade run right away, so the first
        // getInstance call does the schema work on the calling thread.
        db =  this.getWritableDatabase();
    }




    @Override
    public void onCreate(final SQLiteDatabase db)
    {

        // Each table uses CREATE TABLE IF NOT EXISTS, so onUpgrade can rerun this method without
        // touching tables that already exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Users` ( `id`INTEGER PRIMARY KEY AUTOINCREMENT, `nom`TEXT, `email`TEXT, `photo`TEXT, `deviceId`TEXT, `textSize`INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS `mLikes` (`id`INTEGER PRIMARY KEY AUTOINCREMENT,`news`INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mShares` (`id`INTEGER PRIMARY KEY AUTOINCREMENT,`news`INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mComments` ( `id`INTEGER PRIMARY KEY AUTOINCREMENT, `comment`TEXT, `topicid`INTEGER )");
        // Only Topics keys on id, so a topic can be saved once. The news, sources, subscribe and
        // stopmatch tables have no key and can hold repeated ids, so insertCachingNews and
        // addOrUpdateNewsSource delete a row before writing it again, and the readers treat any
        // matching row as a hit.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Topics` ( `id`INTEGER PRIMARY KEY, `title`TEXT, `image`TEXT, `texte`TEXT, `categorie`TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `news` ( `id`INTEGER,`title`TEXT,`image`TEXT,`texte`TEXT,`ttlikes`INTEGER,`vues`INTEGER, `breaking`BOOLEAN,`topnews`BOOLEAN,`weather`BOOLEAN,`temps`TEXT,`source`INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sources` ( `id`INTEGER,`name`TEXT,`photo`TEXT,`url`TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscribe` ( `id`INTEGER,`type`INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `stopmatch` ( `id`INTEGER)");
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	    // Only adds tables that are missing. An existing table keeps its old columns, so a
    	    // column added to one of the CREATE statements does not reach devices that already
    	    // have that table.
    	    onCreate(db);
    }







    //user
	  public void add(User userDetails) {

        // Appends a row without clearing the table, and getMe reads only the first row, so call
        // remove first when replacing the user.
        ContentValues values = new ContentValues();

        values.put("nom", userDetails.getNom());
        values.put("deviceId", userDetails.getDeviceId());
        values.put("email",    userDetails.getEmail());
        values.put("photo",    userDetails.getPhoto());
        values.put("textSize",  userDetails.getTextSize());

        // Inserting Row
        db.insert("Users", null, values);

    }

    /**
     * Deletes every user row, after which getMe returns null.
     */
    public void remove() {

        db.delete("Users", null, null);

    }
    /**
     * Returns the first Users row, or null when the table is empty. id and textSize are parsed
     * from their text form, so a null textSize makes Integer.parseInt throw, and the exception
     * reaches the caller after the cursor is closed.
     */
    public User getMe() {

        User user = null;
        Cursor cursor = null;

        try {
            String query = "SELECT * FROM Users";
            cursor = db.rawQuery(query, new String[] {});
            if (cursor.getCount() <= 0) {
                return user;
            }

            user = new User();
            cursor.moveToFirst();

            user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            user.setNom(cursor.getString(cursor.getColumnIndex("nom")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            user.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
            user.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));

            user.setTextSize(Integer.parseInt(cursor.getString(cursor.getColumnIndex("textSize"))));

        } finally {
            cursor.close();
        }

        return user;
    }



	 //likes:
    // Toggles the like: returns true when the news is now liked
    public Boolean likeNews(int id) {




        // liked stays false when an existing like was removed, so the method returns false for an
        // unlike and true for a new like.
        boolean liked = false;

        // The check runs before the insert, so this method adds at most one like row per news id.
        if(isNewsLiked(id)) {
          dislikeNews(id);
        }else {

            liked = true;

            ContentValues values = new ContentValues();

            values.put("news", id);

            // Inserting Row
            db.insert("mLikes", null, values);

        }



        return liked;

    }
    /**
     * Deletes all like rows for the id, so isNewsLiked is false afterwards even if repeated rows
     * existed.
     */
    public void  dislikeNews(int id) {
        db.execSQL("DELETE FROM mLikes WHERE news="+id);
    }
    /**
     * True when at least one mLikes row has this news id.
     */
    public Boolean isNewsLiked(int id) {

        Cursor cursor = null;

        try {
            String query = "SELECT * FROM mLikes WHERE news="+id;

            cursor = db.rawQuery(query, new String[] {});

            if (cursor.getCount() > 0) {
                return true;
            }

        } finally {
            cursor.close();
        }

        return false;
    }



    //share

    public void shareNews(int id) {

        // Adds a row on every call, even for a news already shared; isNewsShared only asks whether
        // any row exists.
        ContentValues values = new ContentValues();

        values.put("news", id);

        // Inserting Row
        db.insert("mShares", null, values);

    }
    public Boolean isNewsShared(int id) {

        Cursor cursor = null;

        try {
            String query = "SELECT * FROM mShares WHERE news="+id;

            cursor = db.rawQuery(query, new String[] {});

            if (cursor.getCount() > 0) {
                return true;
            }

        } finally {
            cursor.close();
        }

        return false;
    }


    //comments
    public void addComment(Comment c) {

        // Stores the text and the topic id with no duplicate check; isTheSameComment answers
        // whether the same pair is already stored.
        ContentValues values = new ContentValues();

        values.put("comment", c.getComment());
        values.put("topicid", c.getTopicid());


        // Inserting Row
        db.insert("mComments", null, values);

    }


    /**
     * True when any stored comment has this topic id, whatever its text.
     */
    public Boolean isNewsCommented(int topicid) {

        Cursor cursor = null;

        try {
            String query = "SELECT * FROM mComments WHERE topicid="+topicid;

            cursor = db.rawQuery(query, new String[] {});

            if (cursor.getCount() > 0) {
                return true;
            }

        } finally {
            cursor.close();
        }

        return false;
    }




    /**
     * The comment text is bound as a parameter. The topic part of the filter uses c.getTopicid().
     */
    public Boolean isTheSameComment(Comment c) {

        Cursor cursor = null;
        try {
            String query = "SELECT * FROM mComments WHERE comment=? and topicid="+c.getTopicid();

            cursor = db.rawQuery(query, new String[] {String.valueOf(c.getComment())});

            if (cursor.getCount() > 0) {
                return true;
            }

        } finally {
            cursor.close();
        }

        return false;
    }


    //Topics
    public Boolean addNews(Topic topic) {


        Topic serverTopic = null;
        try {
            // When the server lookup returns a topic, that topic replaces the argument, so the
            // saved row holds its fields. Any exception from the lookup is ignored and the
            // argument is used as given. The lookup runs before the saved check, so it also
            // happens when the call ends up removing the topic.
            serverTopic = DAO.getTopic("" + topic.getId(), thisContext);


            if (serverTopic != null) {
                topic = serverTopic;
            }

        } catch (Exception e){}


        // Works as a toggle. A topic that is already saved is removed and false is returned;
        // otherwise its row is inserted and true is returned.
        if(isNewsSaved(topic)) {
            deleteNews(topic);

            return false;
        }else {



            ContentValues values = new ContentValues();

            values.put("id", topic.getId());
            values.put("title", topic.getTitle());
            values.put("image",    topic.getImage());
            values.put("texte",  topic.getTexte());
            values.put("categorie",  topic.getCategorie());

            // Inserting Row
            db.insert("Topics", null, values);


        }

        return true;

    }


    /**
     * Removes only the saved topic with this id from Topics; cached news rows are left alone.
     */
    public void deleteNews(Topic topic) {
        db.execSQL("DELETE FROM Topics WHERE id="+topic.getId());
    }

    public Boolean isNewsSaved(Topic topic) {

        Cursor cursor = null;

        try {
            // The id is quoted, but the INTEGER PRIMARY KEY column compares the text literal as a
            // number, so id 5 still matches '5'.
            String query = "SELECT * FROM Topics WHERE id='"+topic.getId()+"'";

            cursor = db.rawQuery(query, new String[] {});

            if (cursor.getCount() > 0) {
                return true;
            }

        } finally {
            cursor.close();
        }

        return false;
    }

    public ArrayList<Topic> getSavedTopics(int page) throws Exception{


        ArrayList<Topic> topics = new ArrayList();
        Cursor cursor = null;

        try {

            // Pages hold four topics, newest id first. Page 0 reads rows 1 to 4, and page 2 gives
            // limit 8,4, which reads rows 9 to 12.
            int offset = page * 4;

            String query = "SELECT * FROM Topics order by id DESC limit " + offset + ",4 ";

            cursor = db.rawQuery(query, new String[] {});

            // Only id, title, categorie and image are filled, so texte stays unset in list items;
            // getSavedTopic fills texte but not categorie.
            while (cursor.moveToNext()) {
                Topic topic = new Topic();
                topic.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                topic.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                topic.setCategorie(cursor.getString(cursor.getColumnIndex("categorie")));
                topic.setImage(cursor.getString(cursor.getColumnIndex("image")));
                topics.add(topic);


            }

        } finally {
            cursor.close();
        }

        return topics;

    }

    public Topic getSavedTopic(String idTopic)throws Exception  {

        Topic topic = null;
        Cursor cursor = null;

        try {
            // idTopic goes into the SQL text as given, so it must be a bare number; null is
            // returned when no row matches.
            String query = "SELECT * FROM Topics WHERE id= " + idTopic;

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {

                topic = new Topic();
                topic.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                topic.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                topic.setTexte(cursor.getString(cursor.getColumnIndex("texte")));
                topic.setImage(cursor.getString(cursor.getColumnIndex("image")));


            }

        } finally {
            cursor.close();
        }

        return topic;
    }





    //caching News

    public  void insertCachingNews(Topic topic) {


        // Any cached row with this id is deleted first, so the insert below replaces it rather
        // than adding a second row to the keyless news table.
        removeCachingNews(topic.getId());
        boolean exist = isCachedNewsExists(topic.getId());

        try {

            if (!exist) {



                ContentValues values = new ContentValues();

                values.put("id", topic.getId());
                values.put("title", topic.getTitle());
                values.put("image", topic.getImage());
                values.put("texte", topic.getTexte());

                values.put("vues", topic.getVues());
                values.put("ttlikes", topic.getLikes());
                values.put("breaking", topic.getBreaking());
                values.put("topnews", topic.getTop());
                values.put("weather", topic.getWeather());
                values.put("temps", topic.getTemps());

                // A null source makes this line throw. The catch below swallows the exception
                // after the old row was already deleted, which leaves the topic out of the cache.
                values.put("source", topic.getSource().getId());


                // Inserting Row
                db.insert("news", null, values);


            } else {

                db.execSQL("update news set vues = " + topic.getVues() + " where id=" + topic.getId());


            }
        }catch (Exception e)
        {

        }


    }

    public  void removeCachingNews(int id) {
        // Deletes every cached row with this id.
        db.execSQL("DELETE FROM news WHERE id="+id);
    }

    public  void cleanNews() {
        // Keeps the 999 highest ids and deletes up to the next 1000 rows in id order. With 1500
        // rows the 501 oldest go; with 999 or fewer rows nothing is removed.
        db.execSQL("delete from news where id in (select id from news order by id DESC limit 999,1000);");
    }

    public  void cleanCachingNews() {

    }


    public  void cleanSources(ArrayList<NewsSource> newsSourcelist) {




        try {
            // Deletes every source whose id is not in the list; for ids 3 and 7 the statement
            // becomes delete from sources where 1=1 AND id!= 3 AND id!= 7. An empty list deletes
            // nothing, and a null list or a null element throws, which the catch ignores.
            if (newsSourcelist.size() > 0) {

                String sql = "delete from sources where 1=1 ";

                for(NewsSource newsSource:newsSourcelist){

                    sql = sql+" AND id!= "+newsSource.getId();
                }
                db.execSQL(sql);
            }
        } catch (Exception ex) {

        }



    }

    // Keeps the newest 120 news plus the newest breaking, top and weather news
    public  void cleanCachingNewsOld() {

        // Each cutoff is the id at offset N in id-descending order, that is the (N+1)th newest row
        // of its group, or 0 when the group is smaller or the read fails. With ids 1 to 200 and no
        // gaps, lastCutoff is 80.
        int lastCutoff = getNewsCachingLast(120);
        int breakingCutoff = getNewsCachingBreaking(50);
        int topCutoff = getNewsCachingTop(50);
        int weatherCutoff = getNewsCachingWeather(20);




        // Unflagged rows below the 121st newest id are removed. A cutoff of 0 turns the condition
        // into id<0, which matches no row with a non-negative id, so a small table is left as it
        // is.
        db.execSQL("DELETE FROM news WHERE NOT breaking AND NOT topnews and NOT weather and id<"+lastCutoff);

        // A flagged row is deleted only when it is older than both the overall cutoff and its own
        // group's cutoff. Each flag is checked by its own statement, so a row that carries two
        // flags is removed if either statement matches it.
        db.execSQL("DELETE FROM news WHERE breaking and id<"+lastCutoff+" and id<" + breakingCutoff );

        db.execSQL("DELETE FROM news WHERE topnews and id<"+lastCutoff+" and id<" + topCutoff);

        db.execSQL("DELETE FROM news WHERE weather and id<"+lastCutoff+" and id<" + weatherCutoff);


    }



    /**
     * Any exception returns null as if the row were absent. For example, a null vues or ttlikes
     * makes Integer.parseInt throw, and isCachedNewsExists then reports the row as missing too.
     */
    public Topic getCachingNews(int id) {

        Topic topic = null;
        Cursor cursor = null;

        try {
            String query = "SELECT * FROM news WHERE id=" + id;

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {

                topic = new Topic();
                topic.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                topic.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                topic.setTexte(cursor.getString(cursor.getColumnIndex("texte")));
                topic.setImage(cursor.getString(cursor.getColumnIndex("image")));
                topic.setVues(Integer.parseInt(cursor.getString(cursor.getColumnIndex("vues"))));
                topic.setLikes(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ttlikes"))));
                topic.setBreaking(cursor.getInt(cursor.getColumnIndex("breaking"))>0);
                topic.setTop(cursor.getInt(cursor.getColumnIndex("topnews"))>0);
                topic.setWeather(cursor.getInt(cursor.getColumnIndex("weather"))>0);
                topic.setTemps(cursor.getString(cursor.getColumnIndex("temps")));

                int sourceId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("source")));

                // The source is looked up by id and is null when the sources table has no such
                // row.
                topic.setSource(getNewsSource(sourceId));


            }

        } catch (Exception e) {

            return null;
        } finally {
            cursor.close();
        }

        return topic;

    }


    /**
     * Lists every source in id order. The sources table has no active column, so the active value
     * is not filled here.
     */
    public ArrayList<NewsSource> getSources() {

        ArrayList<NewsSource> list = new ArrayList<>();

        NewsSource newsSource = null;
        Cursor cursor = null;

        try {
            String query = "SELECT * FROM sources order by id";

            cursor = db.rawQuery(query, new String[]{});

            while (cursor.moveToNext()) {

                newsSource = new NewsSource();
                newsSource.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                newsSource.setName(cursor.getString(cursor.getColumnIndex("name")));
                newsSource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                newsSource.setLogo(cursor.getString(cursor.getColumnIndex("photo")));
                list.add(newsSource);


            }

        } finally {
            cursor.close();
        }

        return list;

    }




    /**
     * Reads one batch of cached news for a feed. filter picks the query: 0 is a title search, 1 is
     * the most viewed of the last day, 2 is breaking news, and 3 is titles containing a fixed
     * word. Any other value leaves the query empty. Filters 0, 2 and 3 page by lastId and take
     * limit rows, while only filter 1 uses page and limit as an offset.
     */
    public ArrayList<Topic> getAllCachingNews(int page, String search, int lastId, int limit, int filter, ArrayList<String> urls) {

        ArrayList<Topic> topics = new ArrayList();
        Cursor cursor = null;


        String sources = "";

        try {
            for(String url:urls ){

                try {
                    // Each URL adds an exclusion such as and source!=4. A URL with no stored
                    // source makes getId throw on null and is skipped, and a null urls list is
                    // caught by the outer try.
                    sources = sources + " and source!="+getNewsSourceUsingUrl(url).getId();
                } catch (Exception e){

                }

            }
        } catch (Exception e){

        }


        try {

            // Only filter 1 uses this offset: page 2 with limit 10 gives limit 20,10, which
            // returns the rows ranked 21 to 30 by views.
            int offset = limit * page;


            String startID = "";
            // A positive lastId continues below the last id the caller already holds, so filters
            // 0, 2 and 3 page by id rather than by offset.
            if ( lastId > 0) {
                startID = " AND id<" + lastId;
            }

            long timestamp = 0;

            try {
                long current =  (System.currentTimeMillis()/1000L);
                 // The cutoff is the current time in Unix seconds minus 86400, which is one day;
                 // filter 1 compares temps with it as a quoted text value.
                 timestamp  = current-86400;
            } catch (Exception e) {

            }

            String cutoff = ""+timestamp;


            String query = "";
            String[] args = new String[]{};

            switch (filter){

                case 0:
                    query = "SELECT * FROM news WHERE title like ? " + startID+sources + " order by id DESC limit "+ limit;
                    // The search text is bound as a parameter and wrapped in %, so it matches
                    // anywhere in the title; an empty search matches every title.
                    args = new String[]{"%" + search + "%"};
                    break;
                case 1:
                    query = "SELECT * FROM news WHERE temps > '" + cutoff + "'  "+sources+" order by vues DESC limit "+offset+","+ limit;
                    break;
                case 2:
                    query = "SELECT * FROM news WHERE breaking "+startID+sources+" order by id DESC limit "+limit;
                    break;
                case 3:
                    query = "SELECT * FROM news WHERE title like '%طقس%' "+startID+sources+" order by id DESC limit "+limit;
                    break;
            }


            cursor = db.rawQuery(query, args);

            while (cursor.moveToNext()) {
                Topic topic = new Topic();

                topic.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                topic.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                topic.setTexte(cursor.getString(cursor.getColumnIndex("texte")));
                topic.setImage(cursor.getString(cursor.getColumnIndex("image")));
                topic.setVues(Integer.parseInt(cursor.getString(cursor.getColumnIndex("vues"))));
                topic.setLikes(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ttlikes"))));
                // The flags are stored as integers, so each is read as a number greater than zero.
                topic.setBreaking(Integer.parseInt(cursor.getString(cursor.getColumnIndex("breaking")))>0);

                topic.setTop(cursor.getInt(cursor.getColumnIndex("topnews"))>0);
                topic.setWeather(cursor.getInt(cursor.getColumnIndex("weather"))>0);
                topic.setTemps(cursor.getString(cursor.getColumnIndex("temps")));


                int sourceID  = Integer.parseInt(cursor.getString(cursor.getColumnIndex("source")));

                topic.setSource(getNewsSource(sourceID));




                // Rows added before a failing row stay in the list, because the catch below
                // swallows the error and the partial list is returned.
                topics.add(topic);


            }

        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        return topics;

    }







    /**
     * Inserts the source when its id is unknown, otherwise replaces the row when any of its
     * fields changed. Any exception, such as a null name, leaves the table unchanged.
     */
    public void addOrUpdateNewsSource(NewsSource source) {

        try {
            NewsSource existSource = getNewsSource(source.getId());
            if (existSource == null) {
                addNewsSource(source);
            } else {

                if (!source.getName().equals(existSource.getName()) || !source.getUrl().equals(existSource.getUrl()) || !source.getLogo().equals(existSource.getLogo()) || source.getActive() != existSource.getActive()) {
                    // Replacing is a delete followed by an insert, since the sources table has no
                    // key to update against.
                    removeNewsSource(source.getId());
                    addNewsSource(source);
                }
            }

        } catch (Exception e) {

        }
    }
    /**
     * Inserts without checking for an existing id; addOrUpdateNewsSource checks with getNewsSource
     * before it calls this method.
     */
    public void addNewsSource(NewsSource source) {
        ContentValues values = new ContentValues();

        values.put("id", source.getId());
        values.put("name", source.getName());
        values.put("photo", source.getLogo());
        values.put("url", source.getUrl());

        // Inserting Row
        db.insert("sources", null, values);

    }

    /**
     * Deletes every source row with this id.
     */
    public void removeNewsSource(int id ) {
        db.execSQL("DELETE FROM sources WHERE id="+id);
    }

    /**
     * Returns the first row with this id, or null when there is none.
     */
    public NewsSource getNewsSource(int id) {

        NewsSource newsSource = null;
        Cursor cursor = null;

        try {
            String query = "SELECT * FROM sources WHERE id= " + id;

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {

                newsSource = new NewsSource();
                newsSource.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                newsSource.setName(cursor.getString(cursor.getColumnIndex("name")));
                newsSource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                newsSource.setLogo(cursor.getString(cursor.getColumnIndex("photo")));


            }

        } finally {
            cursor.close();
        }

        return newsSource;

    }

    /**
     * Matches the URL exactly through a bound parameter. It returns null when no source has that
     * URL, and getAllCachingNews then skips the URL.
     */
    public NewsSource getNewsSourceUsingUrl(String url) {

        NewsSource newsSource = null;
        Cursor cursor = null;

        try {
            String query = "SELECT * FROM sources WHERE url= ?";

            cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
            if (cursor.moveToNext()) {

                newsSource = new NewsSource();
                newsSource.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                newsSource.setName(cursor.getString(cursor.getColumnIndex("name")));
                newsSource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                newsSource.setLogo(cursor.getString(cursor.getColumnIndex("photo")));


            }

        } finally {
            cursor.close();
        }

        return newsSource;

    }

    /**
     * Returns the id at offset limit among weather rows, newest first, so limit 20 gives the 21st
     * newest. It returns 0 when there are not that many rows or the read fails.
     */
    private int getNewsCachingWeather(int limit) {


        int id  = 0;
        Cursor cursor = null;


        try {
            String query = "SELECT * FROM news WHERE weather order by id DESC limit "+limit+",1  ";

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {


                id =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));


            }

        } catch (Exception e) {

            return 0;
        }
        finally {
            cursor.close();
        }

        return id;



    }
    /**
     * Same as the weather helper, but over rows flagged topnews; cleanCachingNewsOld passes 50.
     */
    private int getNewsCachingTop(int limit) {


        int id  = 0;
        Cursor cursor = null;


        try {
            String query = "SELECT * FROM news WHERE topnews order by id DESC limit "+limit+",1  ";

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {


                id =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));


            }

        } catch (Exception e) {

            return 0;
        } finally {

            cursor.close();
        }

        return id;



    }
    /**
     * Same as the weather helper, but over rows flagged breaking; cleanCachingNewsOld passes 50.
     */
    private int getNewsCachingBreaking(int limit) {


        int id  = 0;
        Cursor cursor = null;


        try {
            String query = "SELECT * FROM news WHERE breaking order by id DESC limit "+limit+",1  ";

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {


                id =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));


            }

        } catch (Exception e) {

            return 0;
        }
        finally {

            cursor.close();
        }

        return id;



    }
    /**
     * Same as the group helpers, but over all cached rows; cleanCachingNewsOld passes 120, which
     * yields the 121st newest id.
     */
    private int  getNewsCachingLast(int limit){



        int id  = 0;
        Cursor cursor = null;


        try {
            String query = "SELECT * FROM news order by id DESC limit "+limit+",1  ";

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {


                id =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));


            }

        } catch (Exception e) {

            return 0;
        }
        finally {

            cursor.close();
        }

        return id;


    }

    /**
     * Highest cached id, or 0 for an empty table or a failed read.
     */
    public int  getLastInsertedNews(){

        Cursor cursor = null;

        int id = 0;

        try {
            String query = "SELECT * FROM news order by id DESC limit 1";

            cursor = db.rawQuery(query, new String[]{});
            if (cursor.moveToNext()) {
                id =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));


            }

        } catch (Exception e) {

            return 0;
        }
        finally {
            cursor.close();
        }


        return  id;

    }



    /**
     * Relies on getCachingNews, so a row that exists but fails to parse counts as missing.
     */
    public Boolean isCachedNewsExists(int newsID)  {

        return getCachingNews(newsID) != null;


    }


    /**
     * Adds a row on every call, so repeated subscriptions leave repeated rows, which unSubscribe
     * removes together.
     */
    public void newSubscribe(int id, int type) {

        ContentValues values = new ContentValues();

        values.put("id", id);
        values.put("type", type);


        // Inserting Row
        db.insert("subscribe", null, values);

    }
    public void unSubscribe(int id, int type) {
        db.execSQL("DELETE FROM subscribe WHERE id="+id+" and type="+type);
    }
    /**
     * True when at least one row matches both id and type, so the same id can be subscribed under
     * several types.
     */
    public boolean isSubscribed(int id, int type) {

        Cursor cursor = null;
        int resultCount = 0;

        try {
            String query = "SELECT * FROM subscribe WHERE id="+id+" and type="+type;


            cursor = db.rawQuery(query, new String[]{});

            resultCount = cursor.getCount();



        } finally {

            cursor.close();
        }
        return resultCount>0;




    }



    /**
     * Adds a row on every call and prints the id to standard output.
     */
    public void stopMatch(int id) {

        ContentValues values = new ContentValues();

        values.put("id", id);



        // Inserting Row
        db.insert("stopmatch", null, values);
        System.out.println("****** Stop this match : "+id);


    }
    /**
     * Removes all rows for the id, which undoes any number of stopMatch calls.
     */
    public void unstopMatch(int id) {
        db.execSQL("DELETE FROM stopmatch WHERE id="+id);
        System.out.println("****** Unstop this match : "+id);
    }
    /**
     * True while at least one stopmatch row holds the id.
     */
    public boolean isMatchStoped(int id) {

        Cursor cursor = null;


        int rowCount = 0;

        try {
            String query = "SELECT * FROM stopmatch WHERE id="+id;


            cursor = db.rawQuery(query, new String[]{});

            rowCount = cursor.getCount();




        } finally {
            cursor.close();
        }

        return rowCount>0;


    }

}
