// Stand-in for the Bukkit API (not served here): an entity of a world, with its number, place and
// custom name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final World world;
    private final int entityId;
    private final UUID uniqueId;
    private final EntityType type;
    private Location location;
    private boolean dead;
    private String customName;
    private boolean customNameVisible;

    public Entity(World world, int entityId, UUID uniqueId, EntityType type, Location location) {
        this.world = world;
        this.entityId = entityId;
        this.uniqueId = uniqueId;
        this.type = type;
        this.location = location.clone();
    }

    public World getWorld() { return world; }
    public int getEntityId() { return entityId; }
    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    /** A copy: moving it does not move the entity. */
    public Location getLocation() { return location.clone(); }
    public void teleport(Location location) { this.location = location.clone(); }
    public boolean isDead() { return dead; }
    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public void remove() {
        dead = true;
        world.getEntities().remove(this);
    }
}
