/*
 * Reads NPC definitions from npcs.yml in the plugin data folder and spawns a named, stationary
 * entity for each one. Two maps are kept in step: NPC id to model, and spawned entity UUID to NPC
 * id, so a clicked entity can be resolved back to its NPC. loadNPCs first removes entities from
 * the previous load and then rebuilds both maps. The repeating particle task reads the live NPC
 * map on every run, so it follows reloads without being restarted. saveNPCLocation writes only the
 * file; the in-memory NPC and its entity are left as they are until the next load.
 */
package net.jalneza.plugin.managers;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalneza.plugin.QuestNPCPlugin;
import net.jalneza.plugin.models.QuestNPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Villager;
import org.bukkit.scheduler.BukkitRunnable;

public class NPCManager {

    private final QuestNPCPlugin plugin;
    /**
     * Keyed by the top-level YAML section name; each value also holds the spawned entity that
     * removal and the particle task use.
     */
    private final Map<String, QuestNPC> npcs = new HashMap<>();
    // entity UUID -> npc id eşleşmesi
    private final Map<UUID, String> entityToNPC = new HashMap<>();

    /**
     * Reassigned on every load and save, always to npcs.yml in the data folder.
     */
    private File npcFile;

    public NPCManager(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadNPCs() {
        // Must run before npcs.clear(), because removeAllNPCs finds the old entities through npcs;
        // in the other order the previously spawned entities would stay in the world.
        removeAllNPCs(); // Eski entity'leri temizle
        npcs.clear();
        entityToNPC.clear();

        npcFile = new File(plugin.getDataFolder(), "npcs.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(npcFile);

        // getKeys(false) yields only top-level keys, each treated as one NPC id; an absent or
        // empty file gives no keys, so nothing spawns.
        for (String id : cfg.getKeys(false)) {
            ConfigurationSection s = cfg.getConfigurationSection(id);
            if (s == null) continue;
            try {
                String name       = s.getString("name", id);
                String entityType = s.getString("entity-type", "VILLAGER");
                String profession = s.getString("villager-profession", "NONE");
                List<String> questIds = s.getStringList("quests");

                ConfigurationSection loc = s.getConfigurationSection("location");
                // An NPC with no location section is skipped without a warning and never enters
                // the map.
                if (loc == null) continue;
                // The world name defaults to "world"; if that world is not loaded, the NPC is
                // skipped with a warning.
                World world = Bukkit.getWorld(loc.getString("world", "world"));
                if (world == null) {
                    plugin.getLogger().warning("NPC '" + id + "': world not found");
                    continue;
                }
                double x   = loc.getDouble("x");
                double y   = loc.getDouble("y");
                double z   = loc.getDouble("z");
                float  yaw = (float) loc.getDouble("yaw");
                // Pitch is fixed at 0 and only yaw is read from the file.
                Location location = new Location(world, x, y, z, yaw, 0);

                QuestNPC npc = new QuestNPC(id, name, entityType, profession, location, questIds);
                // The NPC is put in the map before spawning, so if spawnNPC throws, it stays
                // registered with no entity and is still counted in the summary below.
                npcs.put(id, npc);
                spawnNPC(npc);

            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load NPC '" + id + "': " + e.getMessage());
            }
        }
        plugin.getLogger().info("Loaded " + npcs.size() + " NPCs.");
    }

    /**
     * Resolves the entity type by enum name after upper-casing, e.g. "zombie" becomes ZOMBIE, and
     * an unknown name such as "foo" falls back to VILLAGER.
     */
    private void spawnNPC(QuestNPC npc) {
        Location loc = npc.getLocation();
        if (loc == null || loc.getWorld() == null) return;

        EntityType type;
        try {
            type = EntityType.valueOf(npc.getEntityType().toUpperCase());
        } catch (Exception ignored) {
            type = EntityType.VILLAGER;
        }

        Entity entity = loc.getWorld().spawnEntity(loc, type);

        entity.setCustomName(QuestNPCPlugin.colorize(npc.getDisplayName()));
        entity.setCustomNameVisible(true);

        // IA devre dışı bırak
        if (entity instanceof Mob mob) {
            mob.setAI(false);
        }
        if (entity instanceof LivingEntity le) {
            // Keeps the entity from despawning when no player is near, so the stored entity
            // reference stays usable.
            le.setRemoveWhenFarAway(false);
        }
        // Villager meslek ayarla
        if (entity instanceof Villager villager) {
            try {
                // The profession name is lower-cased into a minecraft key, e.g. "FARMER" becomes
                // minecraft:farmer; an unknown key returns null and the profession is left
                // unchanged.
                Villager.Profession profession = Registry.VILLAGER_PROFESSION.get(NamespacedKey.minecraft(npc.getVillagerProfession().toLowerCase()));
                if (profession != null) {
                    villager.setProfession(profession);
                }
            } catch (Exception ignored) {
            }
        }

        npc.setSpawnedEntity(entity);
        // Registering the UUID is what lets getNPCByEntityId map a clicked entity back to this
        // NPC.
        entityToNPC.put(entity.getUniqueId(), npc.getId());
    }

    /**
     * Despawns every live entity but keeps the NPC models in npcs; only the entity-to-id map is
     * emptied, so entity lookups return null until the NPCs are spawned again.
     */
    public void removeAllNPCs() {
        for (QuestNPC npc : npcs.values()) {
            if (npc.getSpawnedEntity() != null && !npc.getSpawnedEntity().isDead()) {
                npc.getSpawnedEntity().remove();
            }
        }
        entityToNPC.clear();
    }

    /**
     * Loads the file fresh and replaces only the "<id>.location" section, keeping the other keys
     * for that NPC; the change takes effect in the world only after the next loadNPCs.
     */
    public void saveNPCLocation(String id, Location location) {
        npcFile = new File(plugin.getDataFolder(), "npcs.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(npcFile);
        ConfigurationSection loc = cfg.createSection(id + ".location");
        loc.set("world", location.getWorld().getName());
        loc.set("x",     location.getX());
        loc.set("y",     location.getY());
        loc.set("z",     location.getZ());
        loc.set("yaw",   location.getYaw());
        try {
            cfg.save(npcFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save npcs.yml");
        }
    }

    // Partikül görevi başlat
    public void startParticleTask() {
        // The configured name must match a Particle constant exactly, since it is not upper-cased;
        // any name that fails valueOf falls back to HAPPY_VILLAGER.
        String particleName = plugin.getConfig().getString("particles.npc-particle", "VILLAGER_HAPPY");
        Particle particle;
        try {
            particle = Particle.valueOf(particleName);
        } catch (Exception ignored) {
            particle = Particle.HAPPY_VILLAGER;
        }
        // An effectively final copy is needed so the anonymous runnable can capture it.
        Particle finalParticle = particle;
        new BukkitRunnable() {
            @Override
            public void run() {
                for (QuestNPC npc : npcs.values()) {
                    Entity e = npc.getSpawnedEntity();
                    if (e == null || e.isDead()) continue;
                    // The particle point is 2.2 blocks above the entity's feet; add() changes the
                    // location object that getLocation() returned here.
                    Location top = e.getLocation().add(0, 2.2, 0);
                    // Spawns 3 particles with offsets of 0.2, 0.1 and 0.2 on the x, y and z axes.
                    e.getWorld().spawnParticle(finalParticle, top, 3, 0.2, 0.1, 0.2);
                }
            }
        }.runTaskTimer(plugin, 0, 30); // her 1.5 saniyede bir
    }

    public QuestNPC getNPCById(String id)           { return npcs.get(id); }
    /**
     * Two-step lookup that returns null for any entity this manager did not register, including
     * all entities after removeAllNPCs.
     */
    public QuestNPC getNPCByEntityId(UUID entityId)  {
        String id = entityToNPC.get(entityId);
        return id != null ? npcs.get(id) : null;
    }
    /**
     * Returns the map's live values view, so later loads show through it.
     */
    public Collection<QuestNPC> getAllNPCs()         { return npcs.values(); }
    public int getNPCCount()                         { return npcs.size(); }
    /**
     * Returns the internal map itself, so a caller's changes alter this manager's state.
     */
    public Map<String, QuestNPC> getNPCMap()         { return npcs; }
}
