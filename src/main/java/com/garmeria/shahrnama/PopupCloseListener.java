/*
 * Closes the login popup when its cancel button is pressed and puts the fragment back in the
 * SignedOut state, abandoning the sign-in.
 */
package com.garmeria.shahrnama;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseListener implements View.OnClickListener {

    private final PopupWindow window;
    final LoginTask loginTask;

    PopupCloseListener(LoginTask loginTask, PopupWindow window) {
        this.loginTask = loginTask;
        this.window = window;
    }

    @Override
    public void onClick(View arg0) {
        window.dismiss();
        loginTask.fragment.setState(LoginState.SignedOut);
    }
}
