// Stand-in for the Bukkit API (not served here): only what QuestNPC and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class LivingEntity extends Entity {

    private boolean ai = true;
    private boolean removeWhenFarAway = true;
    private Player killer;

    public LivingEntity(World world, int entityId, UUID uniqueId, EntityType type, Location location) {
        super(world, entityId, uniqueId, type, location);
    }

    public void setAI(boolean ai) { this.ai = ai; }
    public void setRemoveWhenFarAway(boolean remove) { this.removeWhenFarAway = remove; }
    /** Null unless a player killed this entity. */
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
}
