package com.norveno.server;

/** Commands of the business area (orders, clients, money, settings). */
final class BusinessCommands {

    private BusinessCommands() {
    }

    static void register(ApiServer s) {
    }
}
