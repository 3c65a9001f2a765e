// Starts the stand-in servers on loopback: the chat server and the HTTP API server over one shared
// user store, and points the app's API base address (ApiUrls, system property kxzd.api.base) at it.
package com.zallarix.stubs.server;

import com.zallarix.stubs.api.ApiServer;
import com.zallarix.stubs.api.Store;
import com.zallarix.stubs.chat.ChatServer;
import com.zallarix.stubs.chat.MemoryChatStore;

import java.io.IOException;

public final class StandInServers {
    private static ApiServer api;
    private static ChatServer chat;

    private StandInServers() {
    }

    /** Starts both servers once and returns the API server's base address. */
    public static synchronized String startAll() throws IOException {
        if (api == null) {
            MemoryChatStore users = new MemoryChatStore();
            chat = new ChatServer(users);
            Store store = new Store(users);
            store.chatPort = chat.start();
            api = new ApiServer(store);
            api.start();
            System.setProperty("kxzd.api.base", api.baseUrl());
        }
        return api.baseUrl();
    }

    public static ApiServer api() {
        return api;
    }

    public static ChatServer chat() {
        return chat;
    }
}
