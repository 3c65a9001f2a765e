package com.zallarix.ccplayer.push;

public class PushRecord {
}
