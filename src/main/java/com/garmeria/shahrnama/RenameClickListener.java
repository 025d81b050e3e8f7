/*
 * Confirm-button handler for the rename prompt. It writes the text field's contents into the
 * feature's label, saves the feature through FeatureDatabase, and reloads the owner's list only
 * when updateFeature reports a positive count.
 */
package com.garmeria.shahrnama;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * @see FeatureListFragment
 */
class RenameClickListener implements DialogInterface.OnClickListener {
    final FeatureListFragment owner;
    private final Feature feature;
    private final EditText nameInput;

    RenameClickListener(FeatureListFragment owner, Feature feature, EditText nameInput) {
        this.owner = owner;
        this.feature = feature;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The label changes on the in-memory feature even when the update reports zero.
        feature.setLabel(nameInput.getText().toString());
        if (new FeatureDatabase(owner.getActivity()).updateFeature(feature) > 0) owner.reloadFeatures();
    }
}
