/*
 * Turns each entity death with a credited player killer into a quest kill, naming the mob by its
 * entity type constant, such as ZOMBIE.
 */
package net.jalneza.plugin.listeners;

import net.jalneza.plugin.QuestNPCPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Counts a kill for quests only when a player killed the entity.
 */
public class MobKillListener implements Listener {

    private final QuestNPCPlugin plugin;

    public MobKillListener(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        // Null unless a player is credited with the kill, so deaths from falls or from other mobs
        // stop here and count for nobody.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;
        plugin.getPlayerQuestManager().onMobKill(killer, event.getEntity().getType().name());
    }
}
