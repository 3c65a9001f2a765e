package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.widget.EditCountRelativeLayout;
import com.cyrovel.kxzd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @Before
    public void login() {
        Account account = new Account();
        account.setUid(2001);
        account.setToken("token-2001");
        account.setNickname("老玩家");
        account.setProvince("广东");
        account.setCity("深圳");
        Account.handleLoginSuccess(null, account);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void emptyNicknameIsRefused() {
        PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
        info.findViewById(R.id.user_name_ly).performClick();
        PersonalInfoNameActivity editor = next(info, PersonalInfoNameActivity.class);
        EditCountRelativeLayout input = editor.findViewById(R.id.edit_count_erl);
        assertEquals("老玩家", input.getText());

        input.setText("");
        TextView save = editor.getTitleBar().getRightTextBnt();
        assertFalse(save.isEnabled());
        save.performClick();
        assertEquals("昵称不能为空", lastToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void areaListsTheCitiesOfTheTappedProvince() {
        PersonalInfoAreaActivity area = Robolectric.setupActivity(PersonalInfoAreaActivity.class);
        ListView provinces = area.findViewById(R.id.province);
        provinces.performItemClick(null, 0, 0);
        PersonalInfoCityActivity cities = next(area, PersonalInfoCityActivity.class);
        ListView list = cities.findViewById(R.id.city);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("深圳", list.getAdapter().getItem(1));

        // the city the account already has: nothing to send, the list just closes
        list.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
    }
}
