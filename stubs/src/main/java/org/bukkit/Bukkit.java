// Stand-in for the Bukkit API (not served here): only what QuestNPC and the stand-in server call.
package org.bukkit;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) { Bukkit.server = server; }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
