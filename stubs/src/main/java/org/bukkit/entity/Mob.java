// Stand-in for the Bukkit API (not served here): any spawned creature.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Mob extends LivingEntity {

    public Mob(World world, int entityId, UUID uniqueId, EntityType type, Location location) {
        super(world, entityId, uniqueId, type, location);
    }
}
