// Stand-in for the Bukkit API (not served here): a part of the real enchantments, found by name.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

/**
 * Only these nine names are held here, so getByName gives null for any other enchantment the real
 * game has.
 */
public final class Enchantment {

    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");
    public static final Enchantment SMITE = new Enchantment("SMITE");
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING");
    public static final Enchantment EFFICIENCY = new Enchantment("EFFICIENCY");
    public static final Enchantment FORTUNE = new Enchantment("FORTUNE");
    public static final Enchantment LOOTING = new Enchantment("LOOTING");
    public static final Enchantment PROTECTION = new Enchantment("PROTECTION");
    public static final Enchantment POWER = new Enchantment("POWER");
    public static final Enchantment MENDING = new Enchantment("MENDING");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    /** Null for an unknown name. */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() { return name; }
}
