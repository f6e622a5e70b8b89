// Stand-in for dl7 recycler's item click listener (com.dl7.recycler, not served).
package com.dl7.recycler.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    /** position: the index of the item in the adapter's data. */
    void onItemClick(View view, int position);
}
