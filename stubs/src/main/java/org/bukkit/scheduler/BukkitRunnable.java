// Stand-in for the Bukkit API (not served here): a task the server's scheduler runs.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    /** Runs after delay ticks, then every period ticks. */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        plugin.getServer().runTaskTimer(plugin, this, delay, period);
    }
}
