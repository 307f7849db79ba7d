// Stand-in for the Bukkit API (not served here): a part of the real entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, VILLAGER, WANDERING_TRADER, IRON_GOLEM, ZOMBIE, SKELETON, SPIDER, CAVE_SPIDER, CREEPER,
    ENDERMAN, WITCH, SLIME, PILLAGER, COW, PIG, SHEEP, CHICKEN, WOLF
}
