/*
 * Shows Stat rows, each with a name and two values side by side, and gives the two value cells
 * widths in proportion to their numbers. A single row layout serves every position. Binding sets
 * the texts first and then replaces the layout weights of both value cells.
 */
package ma.safe.breakingnewsar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.models.Stat;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.myViewHolder> {

    private ArrayList<Stat> mDataset;
    private Context context;

    public StatsAdapter(ArrayList<Stat> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {

        public TextView statName;
        public TextView stat1;
        public TextView stat2;

        public myViewHolder(View v) {
            super(v);
            statName = (TextView) v.findViewById(R.id.statName);
            stat1 = (TextView) v.findViewById(R.id.stat1);
            stat2 = (TextView) v.findViewById(R.id.stat2);
        }
    }


    @Override
    public StatsAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_stat, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, int position) {
        if(holder!=null){

            Stat stat = mDataset.get(position);

            TextView statName = holder.statName;
            TextView stat1 = holder.stat1;
            TextView stat2 = holder.stat2;

            statName.setText(stat.getNom());

            // The texts are set before parsing, so non-numeric values still show, but they keep
            // whatever widths the recycled views had.
            stat1.setText(stat.getValue1());
            stat2.setText(stat.getValue2());

            try{
                int v1 = Integer.parseInt(stat.getValue1());
                int v2 = Integer.parseInt(stat.getValue2());

                // weight between 15 and 85 so both sides stay visible; two zeros share it evenly
                int percentage = v1 + v2 == 0 ? 50 : 15 + 70 * v1/(v1+v2);

                // A width of 0 with a weight lets the parent share its space by weight, and the
                // two weights always sum to 100. For v1=3 and v2=1, 70*3 = 210 and 210/4 = 52 in
                // integer division, so the weights are 67 and 33.
                stat1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,  percentage));
                stat2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,  100-percentage));
            }catch (Exception e){}



        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because size() is called on it directly.
        return mDataset.size();
    }

}
