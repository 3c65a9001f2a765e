/*
 * Robolectric tests of the new-message notification screen, each reached by opening
 * SettingActivity through MeApp, pressing the notification row in its list and following to
 * GLSettingMsgNotifyActivity. One test taps the receive switch, closes and reopens the screen,
 * then checks that the switch, AppSettings and the tip text all hold the flipped value. The other
 * feeds raw touch events, with a second pointer in the middle of a drag, and checks that neither
 * the switch nor the tip changes.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.widget.AppSwitchButton;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GLSettingMsgNotifyActivityTest {

    @Test
    public void notificationSwitchIsKeptAfterReopening() {
        MeApp app = MeApp.visitor();
        SettingActivity.launch(app.screen);
        View list = app.follow(500).findViewById(R.id.listview);
        String row = app.screen.getString(R.string.new_message_notification);
        MeApp.press(list, row);
        GLSettingMsgNotifyActivity first = app.follow(500);
        AppSwitchButton receive = first.findViewById(R.id.receive_new_message);
        // The starting state is read, not assumed, so the test passes whichever way the setting
        // was left; every later check compares against its negation.
        boolean was = receive.getSwitchState();
        MeApp.tap(receive);
        // Finishing the first screen and following for 300 ms returns to the settings list, whose
        // row is then pressed again so a new instance reads the setting afresh.
        first.finish();
        app.follow(300);

        MeApp.press(list, row);
        GLSettingMsgNotifyActivity again = app.follow(500);
        assertEquals(!was, ((AppSwitchButton) again.findViewById(R.id.receive_new_message)).getSwitchState());
        assertEquals(!was, AppSettings.isNewMsgNotice());
        // The expected tip follows the new state: if was is true the switch is now off and the
        // advice tip is expected; if was is false, the plain tip.
        assertEquals(again.getString(was ? R.string.receive_new_msg_advice_tips : R.string.receive_new_msg_tips),
                ((TextView) again.findViewById(R.id.receive_new_message_tv)).getText().toString());
    }

    /** A second finger on the switch during a drag changes nothing: dragged across and back, the setting stays. */
    @Test
    public void secondFingerDuringADragLeavesTheSetting() {
        MeApp app = MeApp.visitor();
        SettingActivity.launch(app.screen);
        View list = app.follow(500).findViewById(R.id.listview);
        MeApp.press(list, app.screen.getString(R.string.new_message_notification));
        GLSettingMsgNotifyActivity screen = app.follow(500);
        AppSwitchButton receive = screen.findViewById(R.id.receive_new_message);
        TextView tip = screen.findViewById(R.id.receive_new_message_tv);
        String shown = tip.getText().toString();
        boolean was = receive.getSwitchState();
        // The drag runs from one edge to the other, chosen from was: for a 100-pixel switch that
        // is on, from 99 to 1; when it is off, from 1 to 99.
        float from = was ? receive.getWidth() - 1 : 1;
        float to = was ? 1 : receive.getWidth() - 1;
        receive.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 1, 0));
        receive.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 1, 0));
        // The second pointer goes down after the move has already crossed, and the assertions
        // right after check that the state has not flipped at this point.
        receive.dispatchTouchEvent(twoFingers(20, MotionEvent.ACTION_POINTER_DOWN, to));
        assertEquals(was, receive.getSwitchState());
        assertEquals(shown, tip.getText().toString());
        // After the second finger lifts, the first drags back to its start and lifts, and the
        // setting must still equal was.
        receive.dispatchTouchEvent(twoFingers(30, MotionEvent.ACTION_POINTER_UP, to));
        receive.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, from, 1, 0));
        receive.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, from, 1, 0));
        assertEquals(was, receive.getSwitchState());
        assertEquals(shown, tip.getText().toString());
    }

    /** The first finger at x, a second one at the switch's left edge; action is for the second. */
    private static MotionEvent twoFingers(long time, int action, float x) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 is the dragging finger at x, and pointer 1 stays at x = 1; both sit at y =
            // 1, as in the single-pointer events.
            coords[i].x = i == 0 ? x : 1;
            coords[i].y = 1;
        }
        // Index 1 shifted by ACTION_POINTER_INDEX_SHIFT marks the second pointer as the one going
        // down or up; downTime 0 matches the other events, and the trailing arguments set
        // metaState and buttonState to 0, both precisions to 1, and deviceId, edgeFlags, source
        // and flags to 0.
        return MotionEvent.obtain(0, time, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }
}
