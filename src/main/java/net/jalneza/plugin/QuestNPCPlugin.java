/*
 * Starts the quest plugin by copying the default config and the quests.yml and npcs.yml data
 * files, building the three managers, and loading quests, NPCs and player data in that order. It
 * then connects the two command executors and three event listeners. Shutdown hands off to the NPC
 * manager's removal and the player manager's save. A static instance gives global access, and
 * prefix and colorize turn '&' colour codes into chat formatting for every message the plugin
 * sends.
 */
package net.jalneza.plugin;

import net.jalneza.plugin.commands.QuestCommand;
import net.jalneza.plugin.commands.QuestNPCCommand;
import net.jalneza.plugin.listeners.EntityInteractListener;
import net.jalneza.plugin.listeners.MobKillListener;
import net.jalneza.plugin.listeners.PlayerJoinQuitListener;
import net.jalneza.plugin.managers.NPCManager;
import net.jalneza.plugin.managers.PlayerQuestManager;
import net.jalneza.plugin.managers.QuestManager;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class QuestNPCPlugin extends JavaPlugin {

    private static QuestNPCPlugin instance;
    private QuestManager questManager;
    private NPCManager npcManager;
    private PlayerQuestManager playerQuestManager;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        // With replace set to false, saveResource leaves an existing file in the data folder
        // alone, so edits to quests.yml and npcs.yml survive restarts.
        saveResource("quests.yml", false);
        saveResource("npcs.yml", false);

        questManager = new QuestManager(this);
        playerQuestManager = new PlayerQuestManager(this);
        npcManager = new NPCManager(this);

        // All three managers are constructed before any load runs, so a loader that reaches
        // another manager through the plugin getters finds it assigned.
        questManager.loadQuests();
        npcManager.loadNPCs();
        playerQuestManager.loadAllPlayerData();

        getCommand("questnpc").setExecutor(new QuestNPCCommand(this));
        getCommand("quest").setExecutor(new QuestCommand(this));

        getServer().getPluginManager().registerEvents(new EntityInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new MobKillListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinQuitListener(this), this);

        // A missing particles.enabled key counts as true, so particles run unless the config turns
        // them off.
        if (getConfig().getBoolean("particles.enabled", true)) {
            npcManager.startParticleTask();
        }

        getLogger().info("QuestNPC enabled! Loaded " + questManager.getQuestCount() + " quests and " + npcManager.getNPCCount() + " NPCs.");
    }

    @Override
    public void onDisable() {
        // Bukkit can call onDisable after an onEnable that failed early, when these managers may
        // still be null.
        if (npcManager != null) npcManager.removeAllNPCs();
        if (playerQuestManager != null) playerQuestManager.saveAllPlayerData();
        getLogger().info("QuestNPC disabled. All data saved.");
    }

    public static QuestNPCPlugin getInstance() { return instance; }
    public QuestManager getQuestManager() { return questManager; }
    public NPCManager getNPCManager() { return npcManager; }
    public PlayerQuestManager getPlayerQuestManager() { return playerQuestManager; }

    public String prefix() {
        // The prefix is read from the config on every call, so a changed prefix takes effect
        // without restarting; the built-in default is used when the key is absent.
        return colorize(getConfig().getString("prefix", "&8[&6QuestNPC&8]&r "));
    }

    public static String colorize(String s) {
        // A null input gives an empty string instead of throwing.
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }
}
