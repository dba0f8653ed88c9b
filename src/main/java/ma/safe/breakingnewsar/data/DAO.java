/*
 * Builds HTTP GET requests against a remote news-and-football API and turns the JSON responses
 * into model objects for the app. All endpoint URLs are put together by string concatenation from
 * the static root fields, and the user id is usually read from default shared preferences under
 * "userid". Read methods either return partly filled results or throw, depending on the method.
 * Write methods send a request, ignore the response and swallow failures. getTopic, likeTopic and
 * addComment also use the local dbUser store, and addComment additionally uses newsManager to look
 * up the commented topic's source.
 */
package ma.safe.breakingnewsar.data;

import android.content.Context;
import android.preference.PreferenceManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import ma.safe.breakingnewsar.models.Categorie;
import ma.safe.breakingnewsar.models.Chaine;
import ma.safe.breakingnewsar.models.Chrono;
import ma.safe.breakingnewsar.models.Comment;
import ma.safe.breakingnewsar.models.Joueur;
import ma.safe.breakingnewsar.models.Match;
import ma.safe.breakingnewsar.models.Medias;
import ma.safe.breakingnewsar.models.NewsSource;
import ma.safe.breakingnewsar.models.Stat;
import ma.safe.breakingnewsar.models.Stream;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.models.Video;
import ma.safe.breakingnewsar.mySql.dbUser;
import ma.safe.breakingnewsar.mySql.newsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAO {

    /**
     * Base of every endpoint. It can be overridden with the "api.url" system property, which must
     * be set before this class is first loaded to have any effect, and it needs a trailing slash
     * because paths are appended directly.
     */
    public static String apiUrl = System.getProperty("api.url", "https://api.newsservice.example/api/vx/");
    /**
     * baseUrl and the versioned roots below are computed once, at class initialization, from the
     * value apiUrl had then. Reassigning apiUrl later does not change them, but getTopics,
     * getVideos and the match methods rebuild their URLs from apiUrl on every call.
     */
    public static  String baseUrl = apiUrl+"breakingnewsab/";

    public static String root = baseUrl+"v2/";

    public static String rootv3 = baseUrl+"v3/";

    public static String rootv4 = baseUrl+"v4/";

    /**
     * Shared across calls and replaced with a new newsManager each time addComment runs. Only
     * addComment uses it.
     */
    private static newsManager mNewsManager;


    /**
     * Returns every source in the response array, with its active flag taken from a sourcesParser
     * built on the given context. A null response yields an empty list. Parse or network errors
     * propagate to the caller instead of being caught here.
     */
    public static ArrayList<NewsSource> loadSources(Context context) throws Exception {

        ArrayList<NewsSource> sources = new ArrayList<NewsSource>();

        String url = root+"getsources.php";

        String response = Tools.loadDecryptedUrl(url);

        if(response!=null){

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                NewsSource source = new NewsSource();

                source.setId( jsonObject.getInt("id") );
                source.setName( jsonObject.getString("name") );
                source.setUrl( jsonObject.getString("url") );
                source.setLogo(jsonObject.getString("logo"));

                // A new sourcesParser is created for each source. isActive is looked up by the
                // source URL, so two sources with the same URL get the same flag.
                source.setActive(new sourcesParser(context).isActive(source.getUrl()));

                sources.add(source);
            }
        }

        return sources;
    }

    /**
     * Same flow as loadSources without an active flag. The server sends ids as strings, so
     * parseInt throws NumberFormatException for a non-numeric id, and that aborts the whole load.
     */
    public static ArrayList<Categorie> loadCategories() throws Exception {

        ArrayList<Categorie> cats = new ArrayList<Categorie>();

        String url = root+"getcats.php";

        String response = Tools.loadDecryptedUrl(url);

        if(response!=null){

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Categorie categorie = new Categorie();

                categorie.setId( Integer.parseInt(jsonObject.getString("id")) );
                categorie.setNom( jsonObject.getString("name") );
                categorie.setBackground( jsonObject.getString("bg") );

                cats.add(categorie);
            }
        }

        return cats;
    }

    /**
     * Loads one page of topics. A JSONException, for example a non-array or empty response, yields
     * an empty list, which callers can treat as the end of paging. Any other exception is rethrown
     * as a plain Exception that carries only the original message.
     */
    public static ArrayList<Topic> getTopics(Context context,int nextPage, int userId, String srch, int favoris, int limited,String no) throws Exception {

        ArrayList<Topic> topics = new ArrayList<Topic>();

        // The search is URL-encoded. A null search is left as is, and string concatenation then
        // sends the literal text "null" as srch.
        if(srch!=null){
            srch = URLEncoder.encode(srch, "UTF-8");
        }

        try {

            // Built from apiUrl each time rather than from rootv3, though both point at the same
            // v3 path with the default settings. favoris goes out as "last", and no and srch are
            // inserted as given.
            String url = apiUrl+"breakingnewsab/v3/loadnews.php?id="+userId+"&page="+nextPage+"&srch="+srch+"&no="+no+"&last="+favoris+"&limited="+limited;

            String response = Tools.loadDecryptedUrl(url);

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Topic topic = new Topic();

                topic.setId( Integer.parseInt(jsonObject.getString("id")) );
                topic.setTitle( jsonObject.getString("title") );
                topic.setTexte( jsonObject.getString("texte") );

                topic.setVues( Integer.parseInt(jsonObject.getString("vues")));
                topic.setLikes( Integer.parseInt(jsonObject.getString("likes")) );
                topic.setComs( Integer.parseInt(jsonObject.getString("coms")) );

                topic.setCategorie( jsonObject.getString("cat") );

                topic.setBgcategorie( jsonObject.getString("bg") );
                topic.setImage( jsonObject.getString("img") );

                topic.setAgo( jsonObject.getString("ago") );
                topic.setTemps( jsonObject.getString("temps") );

                // Each topic remembers the page it came from, e.g. every topic from nextPage=3
                // holds 3.
                topic.setPageScroll(nextPage);

                topic.setSourcePhoto( jsonObject.getString("sourcephoto") );

                // Boolean.parseBoolean is true only for "true", ignoring case. Any other value,
                // such as "1", gives false.
                topic.setBreaking( Boolean.parseBoolean( jsonObject.getString("breaking") ) );

                NewsSource source = new NewsSource();
                source.setId( Integer.parseInt( jsonObject.getString("sourceid") ) );
                source.setName( jsonObject.getString("sourcename") );
                // The source logo is filled from the same "sourcephoto" field as the topic's
                // source photo, not from a separate logo key.
                source.setLogo( jsonObject.getString("sourcephoto") );
                source.setUrl( jsonObject.getString("sourceurl") );

                topic.setSource(source);

                topics.add(topic);
            }

        } catch (JSONException e) {

            return new ArrayList<Topic>();

        }catch (Exception e){

            // Only the message is kept, so the original exception type and stack trace are not
            // passed on to the caller.
            throw new Exception(e.getMessage());
        }

        return topics;
    }

    /**
     * Fetches one topic with its comments from v4, sending the stored user id (0 if none) and
     * favoris as "ev". Any failure outside the comments block is swallowed, so the caller gets a
     * Topic holding only the fields set before the error, with no source.
     */
    public static Topic loadNews(String id, Context context, int favoris) {

        Topic topic = new Topic();

        try {

            String response = Tools.loadDecryptedUrl(DAO.rootv4+"getnews.php?id="+id+"&user="+ PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0) +"&ev="+favoris);

            JSONObject jsonObject = new JSONObject(response);

            topic.setId( Integer.parseInt(jsonObject.getString("id")) );
            topic.setTitle( jsonObject.getString("title") );
            topic.setTexte( jsonObject.getString("texte") );

            topic.setVues( Integer.parseInt(jsonObject.getString("vues")));
            topic.setLikes( Integer.parseInt(jsonObject.getString("likes")) );
            topic.setComs( Integer.parseInt(jsonObject.getString("coms")) );

            topic.setCategorie( jsonObject.getString("cat") );
            topic.setBgcategorie( jsonObject.getString("bg") );
            topic.setImage( jsonObject.getString("img") );

            topic.setAgo( jsonObject.getString("ago") );
            topic.setTemps( jsonObject.getString("temps") );

            topic.setSourcePhoto( jsonObject.getString("sourcephoto") );

            topic.setBreaking( Boolean.parseBoolean( jsonObject.getString("breaking") ) );

            NewsSource source = new NewsSource();
            source.setId( Integer.parseInt( jsonObject.getString("sourceid") ) );
            source.setName( jsonObject.getString("sourcename") );
            source.setLogo( jsonObject.getString("sourcephoto") );
            source.setUrl( jsonObject.getString("sourceurl") );

            // Comments are parsed in their own try, so a missing or malformed "comments" array
            // still returns the topic with an empty, non-null comment list instead of dropping the
            // whole topic.
            try{
                ArrayList<Comment> coms = new ArrayList<Comment>();

                JSONArray comments = jsonObject.getJSONArray("comments");

                for(int i=0; i<comments.length(); i++){

                    JSONObject c = comments.getJSONObject(i);

                    Comment com = new Comment();

                    com.setId( Integer.parseInt(c.getString("id")) );
                    com.setNom( c.getString("name") );
                    com.setComment( c.getString("comment") );

                    com.setLikes( Integer.parseInt(c.getString("likes")) );
                    com.setDislikes( Integer.parseInt(c.getString("dislikes")) );
                    com.setTemps( c.getString("temps") );

                    coms.add(com);
                }

                // Both branches leave a non-null list, so callers can iterate the comments without
                // a null check.
                if(coms.size()>0){
                    topic.setComments(coms);
                }else{
                    topic.setComments(new ArrayList<Comment>());
                }

            }catch (Exception e){
                e.printStackTrace();
                topic.setComments(new ArrayList<Comment>());
            }

            // The source is attached only after the comments step, so if the outer try fails
            // earlier the topic's source stays unset.
            topic.setSource(source);

        } catch (Exception e) {

        }

        return topic;
    }

    /**
     * Reloads a topic's comments from v4. topic.getSource() must be non-null, because its id is
     * sent as "source". Any error, including that one, returns the comments parsed up to that
     * point, which is an empty list when the request itself fails.
     */
    public static ArrayList<Comment> loadComments(Topic topic, int favoris, Context context){

        ArrayList<Comment> comments = new ArrayList<Comment>();

        try {

            sourcesParser parser = new sourcesParser(context);

            String response = Tools.loadDecryptedUrl(DAO.rootv4+"loadcomments.php?id="+topic.getId()+"&user="+ PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0) +"&ev="+favoris +"&source="+topic.getSource().getId());

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject c = jsonArray.getJSONObject(i);

                Comment com = new Comment();

                com.setId( Integer.parseInt(c.getString("id")) );
                com.setNom( c.getString("name") );
                com.setComment( c.getString("comment") );

                com.setLikes( Integer.parseInt(c.getString("likes")) );
                com.setDislikes( Integer.parseInt(c.getString("dislikes")) );

                com.setTemps( c.getString("temps") );

                comments.add(com);
            }
        }catch (Exception e){

        }

        return  comments;
    }


    /**
     * Loads topic details from the v2 endpoint and falls back to the locally saved copy in dbUser
     * when the title could not be filled. It throws "Topic not loaded" only when both the request
     * and the local lookup fail.
     */
    public static Topic getTopic(String id, Context context) throws Exception {

        Topic topic = new Topic();

        try {

            String response = Tools.loadDecryptedUrl(DAO.root+"details.php?id="+id);

            JSONObject j = new JSONObject(response);

            topic.setId( Integer.parseInt(j.getString("id")) );
            topic.setTitle( j.getString("title") );
            // This endpoint uses different keys from loadNews: the text comes from "desc" and the
            // source URL from "source".
            topic.setTexte( j.getString("desc") );
            topic.setImage( j.getString("img") );
            topic.setLikes( Integer.parseInt(j.getString("likes")) );
            topic.setAgo( j.getString("ago") );

            NewsSource source = new NewsSource();
            // No source id is set here, so a topic from getTopic carries a source without an id,
            // unlike topics from loadNews or getTopics.
            source.setName( j.getString("sourcename") );
            source.setLogo( j.getString("sourcelogo") );
            source.setUrl( j.getString("source") );

            source.setActive(new sourcesParser(context).isActive(source.getUrl()));

            topic.setSource(source);

            ArrayList<Comment> coms = new ArrayList<Comment>();

            JSONArray comments = j.getJSONArray("comments");

            for(int i=0; i<comments.length(); i++){

                JSONObject c = comments.getJSONObject(i);

                Comment com = new Comment();

                com.setId( Integer.parseInt(c.getString("id")) );
                com.setNom( c.getString("name") );
                com.setComment( c.getString("comment") );

                com.setLikes( Integer.parseInt(c.getString("likes")) );

                coms.add(com);
            }

            // Both branches give a non-null list. Comments from this endpoint get only id, name,
            // text and likes, with no dislikes or time.
            if(coms.size()>0){
                topic.setComments(coms);
            }else{
                topic.setComments(new ArrayList<Comment>());
            }

        } catch (Exception e){
            // A failure before the source is set leaves the topic without a title, and the
            // null-title check below relies on that to trigger the fallback.
            if (topic.getSource()==null) topic.setTitle(null);
            topic.setComments(new ArrayList<Comment>());
        }

        // Fall back to the locally saved copy when the topic could not be loaded
        if (topic.getTitle()==null){

            dbUser mDB = dbUser.getInstance(context);

            Topic t = mDB.getSavedTopic(id);

            if (t!=null){

                // The saved copy is presented with likes, comments and age reset, because those
                // values are only known from the server.
                t.setLikes(0);
                t.setComments(new ArrayList<Comment>());
                t.setAgo("");

                topic = t;

            }else{
                throw new Exception("Topic not loaded");
            }
        }

        return topic;
    }


    /**
     * The server is notified only when dbUser.likeNews reports the like as newly recorded, so a
     * repeated like for the same topic sends nothing again. Request failures are ignored. The
     * returned count is the topic's existing likes, which this method does not change.
     */
    public static int likeTopic(Topic topic, Context context){

        dbUser mDB = dbUser.getInstance(context);

        if(mDB.likeNews(topic.getId())){
            try {
                // topic.getSource() must be non-null here, since its id is sent. A null source
                // throws inside the try and is swallowed, so no request is sent.
                Tools.loadDecryptedUrl(DAO.rootv4+"likenews.php?id="+topic.getId() +"&user="+ PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0) +"&source="+topic.getSource().getId());
            } catch (Exception e) {

            }
        }

        return topic.getLikes();
    }


    /**
     * likeordis is passed through unchanged as the "like" parameter. This uses Tools.loadUrl, not
     * the decrypting loader, because the response is not read.
     */
    public static void likeComment(Comment comment, int likeordis){

        try{

            String url = DAO.rootv4+"likecomment.php?id="+comment.getId()+"&like="+likeordis;

            Tools.loadUrl(url);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Saves the comment locally and posts it to the server, but only when dbUser does not consider
     * it the same as a comment already stored. Any failure is swallowed after the local save, so a
     * comment can be stored locally without reaching the server.
     */
    public static void addComment(Comment comment, Context context){
        try{

            dbUser mDB = dbUser.getInstance(context);
            mNewsManager = new newsManager(context);

            if(!mDB.isTheSameComment(comment))
            {
                // The local insert happens before the server call, so later calls with the same
                // comment are caught by isTheSameComment even if this upload failed.
                mDB.addComment(comment);
                mDB.getMe();
                // The topic must exist in newsManager, because its source id is sent with the
                // comment.
                NewsSource newsSource=mNewsManager.get(comment.getTopicid()).getSource();
                // Name and text are URL-encoded as UTF-8. The user id defaults to 0 when none is
                // stored in preferences.
                String url =DAO.rootv4+"commentnews.php?id="+comment.getTopicid()+"&nom="+ URLEncoder.encode(comment.getNom(), "UTF-8")+
                        "&text="+ URLEncoder.encode(comment.getComment(),"UTF-8")+"&user="+ PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0)+"&source="+newsSource.getId();
                url = url.replace(" ","%20");
                Tools.loadUrl(url);



            }

        }catch (Exception e){

        }
    }

    /**
     * Sends free text to the v3 proposer endpoint, UTF-8 URL-encoded. A null argument makes encode
     * throw, and that failure is swallowed like any other.
     */
    public static void proposer(String proposer){

        try{
            String encproposer = URLEncoder.encode(proposer, "UTF-8");
            String url = rootv3+"proposer.php?p="+encproposer;

            Tools.loadUrl(url);

        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as proposer, posting the message to the v3 contact endpoint and ignoring the
     * result and any failure.
     */
    public static void contactus(String msg){

        try{
            String encmsg = URLEncoder.encode(msg, "UTF-8");
            String url = rootv3+"contact.php?p="+encmsg;

            Tools.loadUrl(url);

        } catch (Exception e) {

        }
    }

    /**
     * Reports the given user id to openapp.php. The caller supplies the id rather than it being
     * read from preferences.
     */
    public static void openApp(int u){

        try{
            String url = rootv4+"openapp.php?user="+u;

            Tools.loadUrl(url);

        } catch (Exception e) {

        }
    }

    /**
     * Sends the notification setting as "cx" together with the stored user id (0 if none), and
     * only logs failures.
     */
    public static void updateNotifications(Context context, int notification){
        try{
            String url = rootv4+"updatenotifications.php?cx="+notification+"&user="+ PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0);

            Tools.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sources is inserted into the URL without encoding, so the caller must pass a string that is
     * already URL-safe.
     */
    public static void updateSourcesX(String sources, Context context){
        try{
            String url = rootv4+"updatesources.php?sourcex="+sources+"&user="+PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0);

            Tools.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The match endpoints sit directly under apiUrl, not under the versioned roots. They read
     * responses with Tools.loadUrl and catch every error, so a failure partway through returns the
     * matches parsed so far. For example, a bad third element returns the first two.
     */
    public static ArrayList<Match> loadMatchs(String date, int direct, int next){

        String url =apiUrl+"getmatchs.php?date="+date+"&next="+next+"&direct="+direct;

        ArrayList<Match> matchs = new ArrayList<Match>();

        try{

            String response = Tools.loadUrl(url);

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Match match = new Match();

                // Numeric fields arrive as strings and go through parseInt. Scores are kept as
                // strings, so a non-numeric score does not throw here.
                match.setId(  Integer.parseInt(  jsonObject.getString("id")) );

                match.setTeam1( jsonObject.getString("teamNameHome"));
                match.setTeam2( jsonObject.getString("teamNameAway"));

                match.setTeam1id( Integer.parseInt(jsonObject.getString("teamIdHome")) );
                match.setTeam2id( Integer.parseInt(jsonObject.getString("teamIdAway")) );

                match.setLogo1(jsonObject.getString("teamLogoHome"));
                match.setLogo2( jsonObject.getString("teamLogoAway"));

                match.setScore1( jsonObject.getString("teamScoreHome") );
                match.setScore2( jsonObject.getString("teamScoreAway") );

                match.setTime( jsonObject.getString("time"));
                match.setLive( Boolean.parseBoolean( jsonObject.getString("islive")) );

                match.setChampionnatid( Integer.parseInt( jsonObject.getString("championnatId")) );
                match.setChampionnatlogo( jsonObject.getString("championnatlogo")  );
                match.setChampionnat( jsonObject.getString("championnat")  );

                match.setDate( jsonObject.getString("date") );

                matchs.add(match);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return matchs;
    }

    /**
     * Returns the streams for a match id, with the same partial-result behaviour on errors as
     * loadMatchs.
     */
    public static ArrayList<Stream> loadStreams(String match){

        String url =apiUrl+"getstreams.php?id="+match;

        System.out.println(url);

        ArrayList<Stream> streams = new ArrayList<Stream>();

        try{

            String response = Tools.loadUrl(url);

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Stream stream = new Stream();

                stream.setId(  Integer.parseInt( jsonObject.getString( "idlink" )  )  );
                stream.setPlayer( jsonObject.getString("lecteurlink") );
                // pourcentage must be an integer string. A value like "85.5" throws and ends the
                // loop at that element.
                stream.setPourcentage( Integer.parseInt(  jsonObject.getString("pourcentage")  ) );
                stream.setLangue(  jsonObject.getString( "languelink" ) );

                streams.add(stream);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return streams;
    }

    /**
     * Returns a Stream whose fields are filled only as far as parsing got. If "codelink" is
     * missing, the id is still set but the code is not.
     */
    public static Stream loadStream(String id){

        Stream stream = new Stream();

        try{
            String response = Tools.loadUrl(apiUrl+"getstream.php?id="+id);

            JSONObject jsonObject = new JSONObject(response);

            stream.setId( Integer.parseInt(jsonObject.getString("idlink")));
            stream.setCode(  jsonObject.getString( "codelink" ) );
        }
        catch (Exception e){

        }

        return stream;
    }

    /**
     * Builds a full match view. The core fields and the three nested team1, team2 and championnat
     * objects are required; a failure there is printed and returns the match filled only up to
     * that point, with none of the optional sections below.
     */
    public static Match getMatch(String id){

        Match match = new Match();

        try {

            String url = apiUrl+"getmatch.php?id="+id;

            String response = Tools.loadUrl(url);

            JSONObject jsonObject = new JSONObject(response);

            match.setId( Integer.parseInt(  jsonObject.getString("id")  ) );

            match.setScore1(jsonObject.getString("score1"));
            match.setScore2(jsonObject.getString("score2"));

            match.setDate(jsonObject.getString("dateComplete"));
            match.setTime(jsonObject.getString("time"));

            match.setOklinks(Boolean.parseBoolean( jsonObject.getString("oklinks") ));

            match.setProno1(jsonObject.getString("prono1"));
            match.setProno2(jsonObject.getString("prono2"));

            match.setFace0(jsonObject.getString("face0"));
            match.setFace1(jsonObject.getString("face1"));
            match.setFace2(jsonObject.getString("face2"));

            match.setFormation1(jsonObject.getString("composition1"));
            match.setFormation2(jsonObject.getString("composition2"));

            JSONObject team1 = jsonObject.getJSONObject("team1");

            match.setTeam1id( Integer.parseInt( team1.getString("id") ) );
            match.setTeam1(team1.getString("nom"));
            match.setLogo1(team1.getString("logo"));

            JSONObject team2 = jsonObject.getJSONObject("team2");

            match.setTeam2id( Integer.parseInt( team2.getString("id") ) );
            match.setTeam2(team2.getString("nom"));
            match.setLogo2(team2.getString("logo"));

            JSONObject championnat = jsonObject.getJSONObject("championnat");

            match.setChampionnatid( Integer.parseInt( championnat.getString("id") ) );
            match.setChampionnat(championnat.getString("nom"));
            match.setChampionnatlogo(championnat.getString("logo"));

            // Each optional section has its own try, so a missing or malformed array leaves only
            // that list short. Items added before the failure stay, and later sections are still
            // parsed. Each section relies on its Match getter returning a list to add to.
            try{
                JSONArray lastmatchsteam1 = jsonObject.getJSONArray("lastMatchsTeam1");

                for(int i=0; i<lastmatchsteam1.length(); i++){

                    JSONObject x = lastmatchsteam1.getJSONObject(i);

                    Match m = new Match();

                    // These history entries take only team names, logos, competition logo, date
                    // and scores, with no ids and no live state.
                    m.setTeam1(x.getJSONObject("team1").getString("nom"));
                    m.setTeam2(x.getJSONObject("team2").getString("nom"));

                    m.setLogo1(x.getJSONObject("team1").getString("logo"));
                    m.setLogo2(x.getJSONObject("team2").getString("logo"));

                    m.setChampionnatlogo(x.getJSONObject("championnat").getString("logo"));
                    m.setDate(x.getString("date"));

                    m.setScore1(x.getString("score1"));
                    m.setScore2(x.getString("score2"));

                    match.getLast5matchsTeam1().add(m);
                }


            }catch (Exception e){

            }

            try{
                JSONArray lastmatchsteam2 = jsonObject.getJSONArray("lastMatchsTeam2");

                for(int i=0; i<lastmatchsteam2.length(); i++){

                    JSONObject x = lastmatchsteam2.getJSONObject(i);

                    Match m = new Match();

                    m.setTeam1(x.getJSONObject("team1").getString("nom"));
                    m.setTeam2(x.getJSONObject("team2").getString("nom"));

                    m.setLogo1(x.getJSONObject("team1").getString("logo"));
                    m.setLogo2(x.getJSONObject("team2").getString("logo"));

                    m.setChampionnatlogo(x.getJSONObject("championnat").getString("logo"));
                    m.setDate(x.getString("date"));

                    m.setScore1(x.getString("score1"));
                    m.setScore2(x.getString("score2"));

                    match.getLast5matchsTeam2().add(m);
                }


            }catch (Exception e){

            }

            // Head-to-head history, filled into the faceaface list with the same entry shape as
            // the last-matches sections.
            try{
                JSONArray facesmatchs = jsonObject.getJSONArray("faceMatchs");

                for(int i=0; i<facesmatchs.length(); i++){

                    JSONObject x = facesmatchs.getJSONObject(i);

                    Match m = new Match();

                    m.setTeam1(x.getJSONObject("team1").getString("nom"));
                    m.setTeam2(x.getJSONObject("team2").getString("nom"));

                    m.setLogo1(x.getJSONObject("team1").getString("logo"));
                    m.setLogo2(x.getJSONObject("team2").getString("logo"));

                    m.setChampionnatlogo(x.getJSONObject("championnat").getString("logo"));
                    m.setDate(x.getString("date"));

                    m.setScore1(x.getString("score1"));
                    m.setScore2(x.getString("score2"));

                    match.getFaceaface().add(m);
                }


            }catch (Exception e){

            }

            // Player lists for the two line-ups. Note, number and position are kept as strings and
            // never parsed.
            try{
                JSONArray joueurs1 = jsonObject.getJSONArray("joueurs1");

                for(int i=0; i<joueurs1.length(); i++){

                    JSONObject x = joueurs1.getJSONObject(i);

                    Joueur j = new Joueur();

                    j.setNom(x.getString("nom"));
                    j.setNote(x.getString("note"));
                    j.setPhoto(x.getString("photo"));

                    j.setNumero(x.getString("numero"));
                    j.setPosition(x.getString("position"));

                    match.getFormation1Joueurs().add(j);
                }


            }catch (Exception e){

            }

            try{
                JSONArray joueurs2 = jsonObject.getJSONArray("joueurs2");

                for(int i=0; i<joueurs2.length(); i++){

                    JSONObject x = joueurs2.getJSONObject(i);

                    Joueur j = new Joueur();

                    j.setNom(x.getString("nom"));
                    j.setNote(x.getString("note"));
                    j.setPhoto(x.getString("photo"));

                    j.setNumero(x.getString("numero"));
                    j.setPosition(x.getString("position"));

                    match.getFormation2Joueurs().add(j);
                }


            }catch (Exception e){

            }

            try{
                JSONArray channels= jsonObject.getJSONArray("channels");

                for(int i=0; i<channels.length(); i++){

                    JSONObject x = channels.getJSONObject(i);

                    Chaine c = new Chaine();

                    c.setName( x.getString("nom") );
                    c.setLogo( x.getString("logo") );
                    // The channel's language is stored as the logo of the nested "langue" object,
                    // not as a name.
                    c.setLangue( x.getJSONObject("langue").getString("logo") );

                    // Only a "paid" value of "true" (any case) marks the channel as paid.
                    c.setPayed( Boolean.parseBoolean(x.getString("paid")) );

                    match.getChaines().add(c);
                }


            }catch (Exception e){

            }

            try{
                // Each timeline entry needs a nested "joueur" object. If one entry lacks it, the
                // loop stops there and the entries before it are kept.
                JSONArray chronos= jsonObject.getJSONArray("chrono");

                for(int i=0; i<chronos.length(); i++){

                    JSONObject x = chronos.getJSONObject(i);

                    JSONObject j = x.getJSONObject("joueur");

                    Chrono c = new Chrono();

                    Joueur joueur = new Joueur();

                    c.setId( Integer.parseInt(x.getString("id")) );
                    c.setMatchid( Integer.parseInt(x.getString("match")) );
                    c.setMinute( Integer.parseInt(x.getString("minute")) );
                    c.setType( Integer.parseInt(x.getString("type")) );

                    joueur.setNom(j.getString("nom"));
                    joueur.setPhoto(j.getString("photo"));

                    // The team side comes from the key "x" and must be an integer string.
                    c.setTeam( Integer.parseInt(x.getString("x")) );

                    c.setJoueur(joueur);

                    match.getChronos().add(c);
                }


            }catch (Exception e){

            }

            try{
                JSONArray stats= jsonObject.getJSONArray("stats");

                for(int i=0; i<stats.length(); i++){

                    JSONObject x = stats.getJSONObject(i);

                    Stat s = new Stat();

                    s.setNom(x.getString("nom"));
                    s.setType(x.getString("type"));

                    s.setValue1(x.getString("value1"));
                    s.setValue2(x.getString("value2"));

                    match.getStats().add(s);
                }


            }catch (Exception e){

            }

            try{
                // Media items come from the same video fields that getVideos reads, except the
                // time, which uses "datevideo" instead of "tempsvideo".
                JSONArray medias= jsonObject.getJSONArray("medias");

                for(int i=0; i<medias.length(); i++){

                    JSONObject x = medias.getJSONObject(i);

                    Medias m = new Medias();

                    m.setTitre(x.getString("titrevideo"));
                    m.setImage(x.getString("photovideo"));

                    m.setTemps(x.getString("datevideo"));

                    m.setId( Integer.parseInt(x.getString("idvideo")) );

                    match.getMedias().add(m);
                }


            }catch (Exception e){

            }

        }

        catch (Exception e){

            e.printStackTrace();
        }

        return match;
    }

    /**
     * Sends a prediction choice and returns three counts as strings in the order of keys "0", "1",
     * "2". Each starts as "0", so on failure the list still has three entries. If only key "2" is
     * missing, entries 0 and 1 are updated and entry 2 stays "0".
     */
    public static ArrayList<String> pronostiquer(int matchid, int xplayer){

        ArrayList<String> pronos = new ArrayList<String>();

        pronos.add("0");
        pronos.add("0");
        pronos.add("0");

        String url = apiUrl+"pronostiquer.php?match="+matchid+"&choix="+xplayer;

        try{
            String response = Tools.loadUrl(url);
            JSONObject jsonObject = new JSONObject(response);

            pronos.set(0,jsonObject.getString("0"));
            pronos.set(1,jsonObject.getString("1"));
            pronos.set(2,jsonObject.getString("2"));

        }catch (Exception e){

        }

        return pronos;
    }

    /**
     * Same paging flow and error handling as getTopics, with an extra "type" filter. A
     * JSONException yields an empty list, and other failures are rethrown as a plain Exception
     * with only the message.
     */
    public static ArrayList<Video> getVideos(Context context,int nextPage, int userId, String srch, int favoris, int limited,String no,int type) throws Exception {

        ArrayList<Video> videos = new ArrayList<Video>();

        if(srch!=null){
            srch = URLEncoder.encode(srch, "UTF-8");
        }

        try {

            String url = apiUrl+"breakingnewsab/v3/getvideos.php?id="+userId+"&page="+nextPage+"&srch="+srch+"&no="+no+"&last="+favoris+"&limited="+limited+"&type="+type;

            String response = Tools.loadDecryptedUrl(url);

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Video video = new Video();

                video.setId( Integer.parseInt(jsonObject.getString("idvideo")) );
                video.setTitle(jsonObject.getString("titrevideo"));
                video.setImage( jsonObject.getString("photovideo") );
                video.setTemps( jsonObject.getString("tempsvideo") );

                videos.add(video);
            }

        } catch (JSONException e) {

            return new ArrayList<Video>();

        }catch (Exception e){

            throw new Exception(e.getMessage());
        }

        return videos;
    }

    /**
     * Runs on a new background thread and returns at once, so the caller gets no result or error.
     * The user id is read from preferences on that thread and defaults to 0.
     */
    public static void subscribe(final int groupe, final int type, final Context context){
        new Thread(){
            @Override
            public void run() {
                int userid = PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0);
                String url;
                try {
                    url = apiUrl+"subscribe.php?u="+userid+"&t="+type+"&g="+groupe;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Mirror of subscribe that calls unsubscribe.php with the same parameters, also on its own
     * thread with failures ignored.
     */
    public static void unsubscribe(final int groupe, final int type, final Context context){
        new Thread(){
            @Override
            public void run() {
                int userid = PreferenceManager.getDefaultSharedPreferences(context).getInt("userid",0);
                String url;
                try {
                    url = apiUrl+"unsubscribe.php?u="+userid+"&t="+type+"&g="+groupe;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        }.start();
    }

}
