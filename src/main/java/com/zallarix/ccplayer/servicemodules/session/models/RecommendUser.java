package com.zallarix.ccplayer.servicemodules.session.models;

public class RecommendUser implements java.io.Serializable {
}
