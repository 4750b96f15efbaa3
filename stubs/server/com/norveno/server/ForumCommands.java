package com.norveno.server;

/** Commands of the forum area. */
final class ForumCommands {

    private ForumCommands() {
    }

    static void register(ApiServer s) {
    }
}
