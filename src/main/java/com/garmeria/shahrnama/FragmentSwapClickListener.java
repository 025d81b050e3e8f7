/*
 * Click handler that puts MainActivity's search fragment into the drawer container, replacing
 * whatever fragment is there. It does nothing while the activity has no search fragment.
 */
package com.garmeria.shahrnama;

import android.view.View;

class FragmentSwapClickListener implements View.OnClickListener {
    final MainActivity activity;

    FragmentSwapClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.searchFragment != null)
            // Simply replace the drawer-menu fragment with search fragment
            activity.getFragmentManager().beginTransaction().replace(R.id.container_drawer, activity.searchFragment).commit();
    }
}
