// Stand-in for dl7 recycler's load-more listener (com.dl7.recycler, not served).
package com.dl7.recycler.listener;

public interface OnRequestDataListener {

    /** Called when the load-more footer comes into view and more data may be loaded. */
    void onLoadMore();
}
