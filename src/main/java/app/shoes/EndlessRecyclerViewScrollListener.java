package app.shoes;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener type for the lists; HomeActivity loads further pages from the scroll of its
 * NestedScrollView instead, so no member is needed here.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
}
