package com.zallarix.ccplayer.servicemodules.session.models;

public class NsGroupArmyDetailNote implements java.io.Serializable {
}
