/*
 * Passes every dialog dismiss callback straight to the onDismiss of the BaseFragment supplied at
 * construction, with the same dialog.
 */
package com.zallarix.ccplayer.base;

import android.content.DialogInterface;

class FragmentDismissListener implements DialogInterface.OnDismissListener {

    FragmentDismissListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.onDismiss(dialog);
    }

    final BaseFragment fragment;
}
