package com.cynevio.cia5s.constraint;

/**
 * Asked for the next page when a paged list nears its end.
 */
public interface LoadMore {
    void onLoadMore();
}
