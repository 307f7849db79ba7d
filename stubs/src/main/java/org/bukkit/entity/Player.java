// Stand-in for the Bukkit API (not served here): a player with a name, an inventory and XP; the
// host (standin.StandInServer) delivers messages and answers permissions.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public abstract class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private int totalExperience;

    protected Player(World world, int entityId, UUID uniqueId, String name, Location location) {
        super(world, entityId, uniqueId, EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public int getTotalExperience() { return totalExperience; }
    public void giveExp(int amount) { totalExperience += amount; }
}
