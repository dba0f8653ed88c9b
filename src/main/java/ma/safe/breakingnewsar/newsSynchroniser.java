/*
 * Writes a fetched list of topics into local storage: each topic goes to newsManager and its
 * source to sourceManager through addOrUpdate, then newsManager.clean runs once.
 */
package ma.safe.breakingnewsar;

import android.content.Context;

import java.util.ArrayList;

import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.mySql.newsManager;
import ma.safe.breakingnewsar.mySql.sourceManager;

public class newsSynchroniser {
    private newsManager nManager;
    private sourceManager sManager;
    private Context context;

    public newsSynchroniser(Context _context){
        context = _context;
        nManager = new newsManager(context);
        sManager = new sourceManager(context);
    }

    public void synchronizex() throws Exception {
    }

    public void synchronizeList(ArrayList<Topic> topics){

        // The first failing topic ends the loop, so later topics are skipped; clean still runs
        // afterwards.
        try {
            for(Topic topic : topics){
                nManager.add(topic);
                sManager.addOrUpdate(topic.getSource());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        nManager.clean();
    }
}
