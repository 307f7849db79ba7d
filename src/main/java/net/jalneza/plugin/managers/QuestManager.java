/*
 * Loads quest definitions from quests.yml in the plugin data folder into an in-memory map keyed by
 * each top-level YAML key, and serves lookups from that map. loadQuests drives the flow: each
 * quest section goes through parseQuest, which reads shared fields, builds rewards through
 * parseRewards and then fills type-specific targets, calling parseStep for each stage of a CHAIN
 * quest. Any exception while parsing one quest is logged and only that quest is skipped. Callers
 * should run loadQuests before the getters, since the map starts empty.
 */
package net.jalneza.plugin.managers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalneza.plugin.QuestNPCPlugin;
import net.jalneza.plugin.models.Quest;
import net.jalneza.plugin.models.QuestReward;
import net.jalneza.plugin.models.QuestStep;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;

public class QuestManager {

    private final QuestNPCPlugin plugin;
    /**
     * Keyed by the YAML section name, which also becomes the quest id, so ids are unique per load.
     */
    private final Map<String, Quest> quests = new HashMap<>();
    private File questFile;

    public QuestManager(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadQuests() {
        // Clearing first makes a reload replace the previous set, so quests removed from the file
        // disappear instead of lingering.
        quests.clear();
        questFile = new File(plugin.getDataFolder(), "quests.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(questFile);

        for (String id : cfg.getKeys(false)) {
            ConfigurationSection s = cfg.getConfigurationSection(id);
            // Top-level keys holding plain values rather than sections are ignored without a
            // warning.
            if (s == null) continue;
            try {
                Quest quest = parseQuest(id, s);
                quests.put(id, quest);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load quest '" + id + "': " + e.getMessage());
            }
        }
        plugin.getLogger().info("Loaded " + quests.size() + " quests.");
    }

    private Quest parseQuest(String id, ConfigurationSection s) {
        String name = s.getString("name", id);
        String description = s.getString("description", "");
        // The type text is upper-cased before valueOf, so "gather" maps to GATHER; an unknown name
        // throws IllegalArgumentException, which loadQuests catches, and the whole quest is
        // skipped.
        Quest.Type type = Quest.Type.valueOf(s.getString("type", "KILL").toUpperCase());
        String npcId = s.getString("npc", "");
        List<String> requires = s.getStringList("requires");
        List<String> dialogStart = s.getStringList("dialog-start");
        List<String> dialogComplete = s.getStringList("dialog-complete");
        List<QuestReward> rewards = parseRewards(s.getConfigurationSection("rewards"));

        Quest quest = new Quest(id, name, description, type, npcId, requires, dialogStart, dialogComplete, rewards);

        // Only KILL, GATHER and CHAIN read extra keys; for any other type the quest keeps only the
        // shared fields set in the constructor.
        switch (type) {
            case KILL -> {
                quest.setTargetMob(s.getString("target-mob", "ZOMBIE"));
                quest.setTargetName(s.getString("target-name", ""));
                quest.setTargetAmount(s.getInt("target-amount", 1));
            }
            case GATHER -> {
                quest.setTargetItem(s.getString("target-item", "DIRT"));
                quest.setTargetAmount(s.getInt("target-amount", 1));
                quest.setConsumeItems(s.getBoolean("consume-items", true));
            }
            case CHAIN -> {
                List<QuestStep> steps = new ArrayList<>();
                ConfigurationSection stepsCfg = s.getConfigurationSection("steps");
                if (stepsCfg != null) {
                    // Steps are added in the order getKeys returns them; a step with an unknown
                    // type throws out of parseStep and fails the entire quest, not just that step.
                    for (String stepId : stepsCfg.getKeys(false)) {
                        ConfigurationSection ss = stepsCfg.getConfigurationSection(stepId);
                        if (ss == null) continue;
                        steps.add(parseStep(stepId, ss));
                    }
                }
                quest.setSteps(steps);
            }
            default -> {
            }
        }
        return quest;
    }

    private QuestStep parseStep(String id, ConfigurationSection s) {
        String name = s.getString("name", id);
        // Unlike quests, steps never read target-name, and only KILL and GATHER steps get targets;
        // other step types keep a null target and an amount of 0.
        Quest.Type type = Quest.Type.valueOf(s.getString("type", "KILL").toUpperCase());
        List<String> dialogStart = s.getStringList("dialog-start");
        List<String> dialogComplete = s.getStringList("dialog-complete");

        QuestStep step = new QuestStep(id, name, type, dialogStart, dialogComplete);

        if (type == Quest.Type.KILL) {
            step.setTargetMob(s.getString("target-mob", "ZOMBIE"));
            step.setTargetAmount(s.getInt("target-amount", 1));
        } else if (type == Quest.Type.GATHER) {
            step.setTargetItem(s.getString("target-item", "DIRT"));
            step.setTargetAmount(s.getInt("target-amount", 1));
            step.setConsumeItems(s.getBoolean("consume-items", true));
        }
        return step;
    }

    /**
     * Returns an empty list when there is no rewards section, otherwise exactly one QuestReward
     * combining exp, money, items and commands.
     */
    private List<QuestReward> parseRewards(ConfigurationSection s) {
        List<QuestReward> list = new ArrayList<>();
        if (s == null) return list;

        int exp = s.getInt("exp", 0);
        double money = s.getDouble("money", 0);
        List<String> commands = s.getStringList("commands");
        List<QuestReward.RewardItem> items = new ArrayList<>();

        List<?> itemList = s.getList("items");
        if (itemList != null) {
            // Entries that are not maps are skipped silently, while a map entry that fails to
            // parse is logged and dropped without affecting the other items.
            for (Object obj : itemList) {
                if (obj instanceof Map<?, ?> map) {
                    try {
                        Material mat = Material.valueOf(String.valueOf(map.get("type")).toUpperCase());
                        // The amount is parsed from its string form, so both 3 and "3" in YAML
                        // give 3; a missing amount defaults to 1.
                        int amount = map.containsKey("amount") ? Integer.parseInt(String.valueOf(map.get("amount"))) : 1;
                        String name = map.containsKey("name") ? String.valueOf(map.get("name")) : null;
                        List<String> lore = map.containsKey("lore") ? (List<String>) map.get("lore") : null;

                        Map<Enchantment, Integer> enchantments = new HashMap<>();
                        if (map.containsKey("enchantments")) {
                            Map<String, Integer> enchMap = (Map<String, Integer>) map.get("enchantments");
                            enchMap.forEach((key, val) -> {
                                Enchantment ench = Enchantment.getByName(key);
                                // Enchantment names that getByName does not recognise are dropped
                                // without a warning, so the item is still created without them.
                                if (ench != null) enchantments.put(ench, val);
                            });
                        }
                        items.add(new QuestReward.RewardItem(mat, amount, name, lore, enchantments));
                    } catch (Exception e) {
                        plugin.getLogger().warning("Invalid reward item: " + e.getMessage());
                    }
                }
            }
        }

        list.add(new QuestReward(exp, money, items, commands));
        return list;
    }

    public Quest getQuest(String id) {
        return quests.get(id);
    }

    public Collection<Quest> getAllQuests() {
        // The returned collection is a live view of the map, so it changes when loadQuests clears
        // and refills it.
        return quests.values();
    }

    public int getQuestCount() {
        return quests.size();
    }
}
