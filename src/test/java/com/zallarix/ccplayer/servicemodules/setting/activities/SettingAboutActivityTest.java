/*
 * A Robolectric test of the about screen, built directly with setupActivity. The version label
 * must read the app-name and version-name strings joined by one space, and clicking the service
 * row must start SettingAboutRightsActivity.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Intent;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        SettingAboutActivity about = Robolectric.setupActivity(SettingAboutActivity.class);
        assertEquals(about.getString(R.string.app_name) + " " + about.getString(R.string.app_ver_name),
                ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        about.findViewById(R.id.service_tv).performClick();
        // The shadow records the started intent instead of launching it, so only its component's
        // class name is compared.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(SettingAboutRightsActivity.class.getName(), next.getComponent().getClassName());
    }
}
