package net.jalneza.plugin.listeners;

import net.jalneza.plugin.QuestNPCPlugin;
import net.jalneza.plugin.models.QuestNPC;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Hands a right-click on a spawned NPC to the quest manager. Bukkit fires the event once for each
 * hand, so only the main hand counts.
 */
public class EntityInteractListener implements Listener {

    private final QuestNPCPlugin plugin;

    public EntityInteractListener(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        QuestNPC npc = plugin.getNPCManager().getNPCByEntityId(event.getRightClicked().getUniqueId());
        if (npc == null) return;
        // Cancelled so that a villager NPC does not open its trade window.
        event.setCancelled(true);
        plugin.getPlayerQuestManager().handleNPCInteract(event.getPlayer(), npc);
    }
}
