/*
 * Supplies the page at position 3 of the main screen's pager by simply inflating the graph layout,
 * without holding any state or logic of its own.
 */
package com.lorroria.android.converter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GraphFragment extends Fragment {
    public GraphFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false lets the pager attach the view itself; inflating with true would add the
        // view to the container twice.
        return inflater.inflate(R.layout.fragment_graph, container, false);
    }


}
