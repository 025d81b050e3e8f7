/*
 * Hides the more button and shows progress while the next results page loads; showResults reverses
 * both.
 */
package com.garmeria.shahrnama;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    MoreClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.moreButton.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.loadNextPage();
    }
}
