// Stand-in for the Bukkit API (not served here): only what QuestNPC calls.
package org.bukkit;

import org.bukkit.entity.Villager;

public interface Registry<T> {

    /** Null for a key the registry does not hold. */
    T get(NamespacedKey key);

    Registry<Villager.Profession> VILLAGER_PROFESSION = key -> {
        for (Villager.Profession profession : Villager.Profession.values()) {
            if (key.getNamespace().equals("minecraft") && profession.name().toLowerCase().equals(key.getKey())) {
                return profession;
            }
        }
        return null;
    };
}
