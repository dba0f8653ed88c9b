package ma.safe.breakingnewsar.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ma.safe.breakingnewsar.R;

/**
 * The CHAT tab of TabsActivity: a plain page with a short text.
 */
public class ChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself;
        // attaching it here too would add it twice.
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }
}
