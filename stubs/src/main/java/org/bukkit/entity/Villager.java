// Stand-in for the Bukkit API (not served here): only what QuestNPC calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Villager extends Mob {

    public enum Profession {
        NONE, ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FARMER, FISHERMAN, FLETCHER, LEATHERWORKER,
        LIBRARIAN, MASON, NITWIT, SHEPHERD, TOOLSMITH, WEAPONSMITH
    }

    private Profession profession = Profession.NONE;

    public Villager(World world, int entityId, UUID uniqueId, Location location) {
        super(world, entityId, uniqueId, EntityType.VILLAGER, location);
    }

    public Profession getProfession() { return profession; }
    public void setProfession(Profession profession) { this.profession = profession; }
}
