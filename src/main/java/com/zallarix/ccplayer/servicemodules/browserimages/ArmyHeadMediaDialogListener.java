package com.zallarix.ccplayer.servicemodules.browserimages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The camera/album choice for a new army head: hands it back to the army screen as "flag"
 * (0 camera, 1 album), which asks the permission and opens the picker, and closes this screen.
 */
class ArmyHeadMediaDialogListener implements AdapterView.OnItemClickListener {

    final BrowserArmyHeadActivity activity;

    ArmyHeadMediaDialogListener(BrowserArmyHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("flag", position);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
