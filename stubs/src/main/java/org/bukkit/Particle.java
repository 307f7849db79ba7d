// Stand-in for the Bukkit API (not served here): a few of the real particle names.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, ANGRY_VILLAGER, FLAME, HEART, END_ROD, ENCHANT, NOTE, PORTAL, SMOKE, WITCH
}
