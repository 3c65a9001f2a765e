package com.zallarix.ccplayer.servicemodules.login.models;

public class BindCodeModel {
}
