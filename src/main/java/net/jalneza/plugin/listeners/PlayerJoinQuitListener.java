/*
 * Loads a player's quest data into the player quest manager's cache when they join and writes it
 * back to disk when they quit.
 */
package net.jalneza.plugin.listeners;

import net.jalneza.plugin.QuestNPCPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerJoinQuitListener implements Listener {

    private final QuestNPCPlugin plugin;

    public PlayerJoinQuitListener(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Oyuncu verisini yükle
        plugin.getPlayerQuestManager().loadPlayerData(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The save does nothing unless a load has already cached this player, and the cached entry
        // stays in memory after quit.
        plugin.getPlayerQuestManager().savePlayerData(event.getPlayer().getUniqueId());
    }
}
