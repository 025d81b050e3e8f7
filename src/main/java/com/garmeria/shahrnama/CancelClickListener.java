/*
 * Negative-button handler for the rename prompt in FeatureListFragment. It only cancels the
 * dialog, so the feature and its stored label stay unchanged.
 */
package com.garmeria.shahrnama;

import android.content.DialogInterface;

/**
 * @see FeatureListFragment
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final FeatureListFragment owner;

    CancelClickListener(FeatureListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
