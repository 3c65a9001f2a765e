/*
 * Wraps one int state set by of and read back through getState.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class StateHolder {
    private int         state;

    public static StateHolder of(int state) {
        StateHolder output = new StateHolder();
        output.state = state;
        return output;
    }

    public int getState() {
        return state;
    }
}
