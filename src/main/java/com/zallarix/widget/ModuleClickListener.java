package com.zallarix.widget;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.ModuleConfig;

/**
 * A tap on a module tile hands its config to the layout's delegate.
 */
class ModuleClickListener implements View.OnClickListener {

    final DynamicImageLayout owner;
    final ModuleConfig config;

    ModuleClickListener(DynamicImageLayout owner, ModuleConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        if (owner.delegate != null) {
            owner.delegate.dyNamicLayoutClick(config);
        }
    }
}
