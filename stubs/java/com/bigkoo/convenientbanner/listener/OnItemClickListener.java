/*
 * Stand-in for ConvenientBanner 2.x's OnItemClickListener, which no registry serves: told the
 * position (0-based, into the pages list) of the page that was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
