// Stand-in for the Bukkit API (not served here): a world holds its entities and numbers them; the
// host (standin.StandInServer) shows particles and dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public abstract class World {

    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private int lastEntityId;

    protected World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** The live entities, in the order they were added. */
    public List<Entity> getEntities() { return entities; }

    public int nextEntityId() { return ++lastEntityId; }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.VILLAGER
                ? new Villager(this, nextEntityId(), UUID.randomUUID(), location)
                : new Mob(this, nextEntityId(), UUID.randomUUID(), type, location);
        entities.add(entity);
        return entity;
    }

    public abstract void spawnParticle(Particle particle, Location location, int count,
                                       double offsetX, double offsetY, double offsetZ);

    public abstract void dropItemNaturally(Location location, ItemStack item);
}
