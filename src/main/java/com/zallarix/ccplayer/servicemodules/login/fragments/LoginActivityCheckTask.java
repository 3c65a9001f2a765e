/*
 * Delayed task that calls onAccountFieldTouched only while the fragment is attached to an activity
 * that is not finishing, so a run that comes too late does nothing.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

class LoginActivityCheckTask implements Runnable {

    final LoginFragment fragment;

    LoginActivityCheckTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.onAccountFieldTouched();


    }
}
