/*
 * Holds a quest giver's configured id, look, place and quest list, plus a reference to the live
 * entity that currently stands for it in the world.
 */
package net.jalneza.plugin.models;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * A quest giver from npcs.yml. Everything but the spawned entity is fixed at construction; the
 * entity is set each time the NPC is spawned.
 */
public class QuestNPC {

    private final String id;
    private final String displayName;
    private final String entityType;
    /**
     * In the sample, WEAPONSMITH for the guard and FARMER for the farmer.
     */
    private final String villagerProfession;
    private final Location location;
    /**
     * Quest ids this NPC offers, in file order; in the sample the guard has one and the farmer
     * two.
     */
    private final List<String> questIds;

    /**
     * Null until the first spawn, then replaced each time the NPC is spawned again, such as after
     * a reload.
     */
    private Entity spawnedEntity;

    public QuestNPC(String id, String displayName, String entityType, String villagerProfession,
                    Location location, List<String> questIds) {
        this.id = id;
        this.displayName = displayName;
        this.entityType = entityType;
        this.villagerProfession = villagerProfession;
        this.location = location;
        this.questIds = questIds;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getEntityType() { return entityType; }
    public String getVillagerProfession() { return villagerProfession; }
    public Location getLocation() { return location; }
    public List<String> getQuestIds() { return questIds; }
    public Entity getSpawnedEntity() { return spawnedEntity; }
    public void setSpawnedEntity(Entity spawnedEntity) { this.spawnedEntity = spawnedEntity; }
}
