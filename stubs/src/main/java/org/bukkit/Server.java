// Stand-in for the Bukkit API (not served here): the host server, implemented by standin.StandInServer.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    CommandSender getConsoleSender();

    /** Null for a world the server does not have. */
    World getWorld(String name);

    /** The real server hands this to its scheduler; the stand-in runs it as its clock advances. */
    void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
