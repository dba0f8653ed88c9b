package ma.safe.breakingnewsar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.models.Joueur;

/**
 * Lists a team's players; compos picks the row layout for the whole list, not per row.
 */
public class CompositionAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Joueur> mDataset;
    private Context context;
    private int compos=1;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public TextView nomJoueur,note,numero,titulaire;
        public ImageView player1;


        public myViewHolder(View v) {
            super(v);
            nomJoueur=(TextView) v.findViewById(R.id.nomJoueur);
            note=(TextView) v.findViewById(R.id.note);
            player1=(ImageView) v.findViewById(R.id.player1);
            numero=(TextView) v.findViewById(R.id.numero);
            titulaire=(TextView) v.findViewById(R.id.titulaire);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CompositionAdapter(ArrayList<Joueur> myDataset,Context ctx,int compos) {
        mDataset = myDataset;
        context=ctx;
        this.compos=compos;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;
        View v;
        // compos 2 selects row_compos_joueur2; any other value uses row_compos_joueur.
        switch (compos) {
            case 2:// two team line up
                v = inflater.inflate(R.layout.row_compos_joueur2, parent, false);
                vh = new myViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.row_compos_joueur, parent, false);
                vh = new myViewHolder(v);
        }


        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rvh, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Joueur joueur = mDataset.get(position);
        if(rvh!=null) {
            // Any exception here, such as a non-numeric position, aborts the rest of this bind
            // silently.
            try {
                myViewHolder holder = (myViewHolder) rvh;
                TextView nomJoueur = holder.nomJoueur;
                TextView note = holder.note;
                ImageView player1 = holder.player1;
                TextView numero=holder.numero;
                TextView titulaire=holder.titulaire;
                nomJoueur.setText(joueur.getNom());
                // A rating of "0.0", "0" or an empty string counts as no rating and hides the
                // field; getNote() must not be null.
                if (joueur.getNote().equals("0.0") || joueur.getNote().equals("0") || joueur.getNote().equals("")) {
                    note.setVisibility(View.GONE);
                } else {
                    note.setVisibility(View.VISIBLE);
                    note.setText(joueur.getNote());
                }
                // Picasso throws on an empty path; null clears the recycled row's photo instead.
                Picasso.with(context)
                        .load(joueur.getPhoto().isEmpty() ? null : joueur.getPhoto())
                        .into(player1);
                numero.setText("N° "+joueur.getNumero());
                // Position must parse as an integer; a value above 0 marks a starter, and 0 or
                // below marks a substitute.
                if (Integer.parseInt(joueur.getPosition()) > 0) titulaire.setText("Titulaire");
                else titulaire.setText("Remplaçant");

            }catch(Exception ex){

            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
