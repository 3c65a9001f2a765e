package com.zallarix.ccplayer.push;

import java.io.Serializable;

public class PushNews implements Serializable {
    public int entityId;
    public int action;
    public int badge;
    public String alert;
    public String sound;
    public int fromUid;
}
