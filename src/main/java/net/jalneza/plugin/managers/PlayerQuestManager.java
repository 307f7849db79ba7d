/*
 * Keeps each player's quest state in an in-memory cache keyed by UUID and persists it to
 * playerdata/<uuid>.yml. An NPC interaction either turns in or reports progress on the first
 * active quest that NPC offers, or, if there is none, starts the first quest the player can
 * accept. Mob kills raise the counters of kill quests and chain kill steps, while gather progress
 * is counted live from the inventory each time it is checked. Paths that change quest state save
 * the player's file at once. Quest definitions are looked up by id through the plugin's quest
 * manager.
 */
package net.jalneza.plugin.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalneza.plugin.QuestNPCPlugin;
import net.jalneza.plugin.models.PlayerQuestData;
import net.jalneza.plugin.models.Quest;
import net.jalneza.plugin.models.QuestNPC;
import net.jalneza.plugin.models.QuestReward;
import net.jalneza.plugin.models.QuestStep;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerQuestManager {

    private final QuestNPCPlugin plugin;
    /**
     * Filled by loadPlayerData; no method here removes entries, so saveAllPlayerData writes every
     * player loaded since startup.
     */
    private final Map<UUID, PlayerQuestData> playerData = new HashMap<>();

    public PlayerQuestManager(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Dosya yardımcıları ────────────────────────────────────────

    private File dataFile(UUID uuid) {
        // Creates the playerdata folder on each call, so a first save does not fail for lack of
        // it.
        File dir = new File(plugin.getDataFolder(), "playerdata");
        dir.mkdirs();
        return new File(dir, uuid + ".yml");
    }

    // ── Yükle / kaydet ───────────────────────────────────────────

    public PlayerQuestData loadPlayerData(UUID uuid) {
        // A fresh object is built every time and replaces any cached entry, so a repeated load
        // drops unsaved in-memory progress for that UUID.
        PlayerQuestData data = new PlayerQuestData(uuid);
        File file = dataFile(uuid);
        if (!file.exists()) {
            // A player with no file is cached with empty data, so later lookups skip the disk.
            playerData.put(uuid, data);
            return data;
        }

        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        // Tamamlanan görevler
        ConfigurationSection comp = cfg.getConfigurationSection("completed");
        if (comp != null) {
            for (String id : comp.getKeys(false)) {
                // The stored value is the completion time in milliseconds, which canAccept
                // compares with the current time for the repeat cooldown.
                data.getCompletedQuests().put(id, comp.getLong(id));
            }
        }

        // Aktif görevler
        ConfigurationSection active = cfg.getConfigurationSection("active");
        if (active != null) {
            for (String id : active.getKeys(false)) {
                PlayerQuestData.ActiveQuest aq = new PlayerQuestData.ActiveQuest(id);
                // Missing fields default to 0, so a bare entry restarts the quest from step 1 with
                // no progress.
                aq.setProgress(active.getInt(id + ".progress", 0));
                aq.setCurrentStep(active.getInt(id + ".step", 0));
                aq.setStepProgress(active.getInt(id + ".step-progress", 0));
                data.getActiveQuests().put(id, aq);
            }
        }

        playerData.put(uuid, data);
        return data;
    }

    public void savePlayerData(UUID uuid) {
        PlayerQuestData data = playerData.get(uuid);
        if (data == null) return;

        // Built from an empty configuration, so the whole file is rewritten; quests no longer in
        // memory vanish from disk.
        FileConfiguration cfg = new YamlConfiguration();
        data.getCompletedQuests().forEach((id, ts) -> cfg.set("completed." + id, ts));
        data.getActiveQuests().forEach((id, aq) -> {
            cfg.set("active." + id + ".progress",      aq.getProgress());
            cfg.set("active." + id + ".step",           aq.getCurrentStep());
            cfg.set("active." + id + ".step-progress",   aq.getStepProgress());
        });

        try {
            cfg.save(dataFile(uuid));
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save data for " + uuid);
        }
    }

    public void loadAllPlayerData() {
        File dir = new File(plugin.getDataFolder(), "playerdata");
        if (!dir.exists()) return;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".yml"));
        if (files == null) return;
        for (File f : files) {
            try {
                // The UUID comes from the file name without ".yml"; a file whose name is not a
                // UUID throws and is skipped without a message.
                loadPlayerData(UUID.fromString(f.getName().replace(".yml", "")));
            } catch (Exception ignored) {}
        }
    }

    public void saveAllPlayerData() {
        playerData.keySet().forEach(this::savePlayerData);
    }

    public PlayerQuestData getData(UUID uuid) {
        // loadPlayerData puts into playerData itself, so it cannot run inside computeIfAbsent.
        PlayerQuestData data = playerData.get(uuid);
        // loadPlayerData puts the data in the cache itself, so the value returned here is already
        // cached.
        return data != null ? data : loadPlayerData(uuid);
    }

    // ── NPC etkileşim merkezi ─────────────────────────────────────

    /**
     * Önce aktif görev turn-in kontrolü yapar, yoksa yeni görev açar.
     */
    public void handleNPCInteract(Player player, QuestNPC npc) {
        PlayerQuestData data = getData(player.getUniqueId());
        List<String> npcQuestIds = npc.getQuestIds();

        // 1) Aktif görev varsa → tamamlandı mı?
        for (String qId : npcQuestIds) {
            if (!data.hasActiveQuest(qId)) continue;
            Quest quest = plugin.getQuestManager().getQuest(qId);
            if (quest == null) continue;
            if (isQuestComplete(player, data, quest)) {
                completeTurnIn(player, data, quest);
            } else {
                sendProgress(player, data, quest);
            }
            return;
        }

        // 2) Erişilebilir yeni görev bul
        for (String qId : npcQuestIds) {
            Quest quest = plugin.getQuestManager().getQuest(qId);
            if (quest == null) continue;
            if (canAccept(data, quest)) {
                offerQuest(player, data, quest);
                return;
            }
        }

        // 3) Görev yok
        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7This NPC has no quests available for you."));
    }

    /**
     * Rejects quests that are already active, quests completed while the repeat cooldown is 0 or
     * less, quests completed more recently than the cooldown, and quests with unmet requirements.
     */
    private boolean canAccept(PlayerQuestData data, Quest quest) {
        // Zaten aktif
        if (data.hasActiveQuest(quest.getId())) return false;
        // Tamamlandı → tekrar alınabilir mi?
        long cooldown = plugin.getConfig().getLong("quests.repeat-cooldown", 0);
        if (data.hasCompletedQuest(quest.getId())) {
            if (cooldown <= 0) return false;
            long completed = data.getCompletedQuests().get(quest.getId());
            // The cooldown is in seconds, e.g. with 3600 and a completion 30 minutes ago,
            // 1,800,000 ms elapsed is less than 3,600,000, so the quest is refused.
            if (System.currentTimeMillis() - completed < cooldown * 1000L) return false;
        }
        // Önkoşullar
        for (String req : quest.getRequires()) {
            // Every required quest id must have a completion record.
            if (!data.hasCompletedQuest(req)) return false;
        }
        return true;
    }

    private void offerQuest(Player player, PlayerQuestData data, Quest quest) {
        // Diyalog
        for (String line : quest.getDialogStart()) {
            player.sendMessage(QuestNPCPlugin.colorize("&7[NPC] " + line));
        }
        // State is changed and saved before the messages are sent, so the quest counts as accepted
        // even if messaging fails.
        data.startQuest(quest.getId());
        savePlayerData(player.getUniqueId());
        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&aQuest accepted: &e" + QuestNPCPlugin.colorize(quest.getName())));
        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7" + quest.getDescription()));

        // Chain quest için ilk adım bildirimi
        if (quest.getType() == Quest.Type.CHAIN && quest.getSteps() != null && !quest.getSteps().isEmpty()) {
            QuestStep step = quest.getSteps().get(0);
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6Step 1: &e" + step.getName()));
        }
    }

    /**
     * Kill quests use the stored counter, while gather quests count the inventory now, so dropping
     * items after reaching the target makes the quest incomplete again.
     */
    private boolean isQuestComplete(Player player, PlayerQuestData data, Quest quest) {
        PlayerQuestData.ActiveQuest aq = data.getActiveQuest(quest.getId());
        if (aq == null) return false;

        switch (quest.getType()) {
            case KILL -> {
                return aq.getProgress() >= quest.getTargetAmount();
            }
            // Gather progress is the live count of the item in the player's inventory.
            case GATHER -> {
                return countItem(player, quest.getTargetItem()) >= quest.getTargetAmount();
            }
            // A chain is complete only when the current step is the last one and that step's
            // target is met; earlier steps are passed through advanceChainStep. With 3 steps,
            // lastStep is 2, so current step 1 returns false.
            case CHAIN -> {
                if (quest.getSteps() == null) return false;
                int lastStep = quest.getSteps().size() - 1;
                if (aq.getCurrentStep() < lastStep) return false;
                // Son adımın hedefini kontrol et
                QuestStep step = quest.getSteps().get(aq.getCurrentStep());
                int req = step.getTargetAmount();
                // A gather step is checked against the live inventory; any other step type uses
                // the step progress counter.
                if (step.getType() == Quest.Type.GATHER) {
                    return countItem(player, step.getTargetItem()) >= req;
                }
                return aq.getStepProgress() >= req;
            }
            default -> { return false; }
        }
    }

    /**
     * Items are taken, dialog shown and rewards given before the quest is marked complete and
     * saved.
     */
    private void completeTurnIn(Player player, PlayerQuestData data, Quest quest) {
        // Item tüket
        if (quest.getType() == Quest.Type.GATHER && quest.isConsumeItems()) {
            removeItems(player, quest.getTargetItem(), quest.getTargetAmount());
        }
        // Every consuming gather step in the chain takes its items now, including earlier steps,
        // because passing a gather step does not take items.
        if (quest.getType() == Quest.Type.CHAIN && quest.getSteps() != null) {
            for (QuestStep step : quest.getSteps()) {
                if (step.getType() == Quest.Type.GATHER && step.isConsumeItems()) {
                    removeItems(player, step.getTargetItem(), step.getTargetAmount());
                }
            }
        }

        // Diyalog
        for (String line : quest.getDialogComplete()) {
            player.sendMessage(QuestNPCPlugin.colorize("&7[NPC] " + line));
        }

        // Ödüller
        giveRewards(player, quest);

        data.completeQuest(quest.getId());
        savePlayerData(player.getUniqueId());
        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&aQuest completed: &e" + QuestNPCPlugin.colorize(quest.getName()) + "&a!"));
    }

    /**
     * For chain gather steps this also advances the step when enough items are held, so visiting
     * the NPC is what moves such a step forward.
     */
    private void sendProgress(Player player, PlayerQuestData data, Quest quest) {
        PlayerQuestData.ActiveQuest aq = data.getActiveQuest(quest.getId());
        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&eQuest: &f" + QuestNPCPlugin.colorize(quest.getName())));

        switch (quest.getType()) {
            case KILL -> player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() +
                    "&7Progress: &f" + aq.getProgress() + "&7/&f" + quest.getTargetAmount() + " &7" + quest.getTargetMob() + " killed"));
            case GATHER -> {
                int count = countItem(player, quest.getTargetItem());
                player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() +
                        "&7Collected: &f" + Math.min(count, quest.getTargetAmount()) + "&7/&f" + quest.getTargetAmount()));
            }
            case CHAIN -> {
                // If the step index is out of range, only the quest name line is sent.
                if (quest.getSteps() != null && aq.getCurrentStep() < quest.getSteps().size()) {
                    QuestStep step = quest.getSteps().get(aq.getCurrentStep());
                    int total = quest.getSteps().size();
                    player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() +
                            "&7Step &f" + (aq.getCurrentStep() + 1) + "&7/&f" + total + ": &e" + step.getName()));
                    if (step.getType() == Quest.Type.KILL) {
                        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7Kills: &f" + aq.getStepProgress() + "&7/&f" + step.getTargetAmount()));
                    } else if (step.getType() == Quest.Type.GATHER) {
                        int count = countItem(player, step.getTargetItem());
                        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7Items: &f" + Math.min(count, step.getTargetAmount()) + "&7/&f" + step.getTargetAmount()));
                        // A gather step before the last one is passed once the NPC sees the items;
                        // they are taken at turn-in.
                        if (count >= step.getTargetAmount()) advanceChainStep(player, aq, quest);
                    }
                }
            }
        }
    }

    /**
     * Each reward may carry XP, items and console commands, and all present parts are granted.
     */
    private void giveRewards(Player player, Quest quest) {
        for (QuestReward reward : quest.getRewards()) {
            // XP
            if (reward.getExp() > 0) {
                player.giveExp(reward.getExp());
                player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&a+" + reward.getExp() + " XP"));
            }
            // Items
            if (reward.getItems() != null) {
                for (QuestReward.RewardItem ri : reward.getItems()) {
                    ItemStack item = ri.toItemStack();
                    // addItem returns the stacks that did not fit, and each of these is dropped at
                    // the player's location.
                    player.getInventory().addItem(item).forEach((k, v) ->
                            player.getWorld().dropItemNaturally(player.getLocation(), v));
                    player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&aReceived: &f" + item.getAmount() + "x " +
                            (item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                                    ? item.getItemMeta().getDisplayName() : item.getType().name())));
                }
            }
            // Komutlar
            if (reward.getCommands() != null) {
                for (String cmd : reward.getCommands()) {
                    // Runs as the console with %player% replaced by the player's name.
                    plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),
                            cmd.replace("%player%", player.getName()));
                }
            }
        }
    }

    // ── Mob kill takibi ───────────────────────────────────────────

    public void onMobKill(Player player, String entityType) {
        PlayerQuestData data = getData(player.getUniqueId());
        // Iterating over a copy keeps the loop independent of any change to the active-quest map
        // during tracking; the save below runs after every kill, even when nothing matched.
        for (PlayerQuestData.ActiveQuest aq : new ArrayList<>(data.getActiveQuests().values())) {
            Quest quest = plugin.getQuestManager().getQuest(aq.getQuestId());
            if (quest == null) continue;
            trackKill(player, data, aq, quest, entityType);
        }
        savePlayerData(player.getUniqueId());
    }

    private void trackKill(Player player, PlayerQuestData data,
                           PlayerQuestData.ActiveQuest aq, Quest quest, String entityType) {
        switch (quest.getType()) {
            case KILL -> {
                if (!quest.getTargetMob().equalsIgnoreCase(entityType)) return;
                // Kill progress stops at the target, so further kills of that mob change nothing
                // and send no message.
                if (aq.getProgress() < quest.getTargetAmount()) {
                    aq.incrementProgress();
                    player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7" + QuestNPCPlugin.colorize(quest.getName()) +
                            ": &f" + aq.getProgress() + "&7/&f" + quest.getTargetAmount()));
                }
            }
            case CHAIN -> {
                if (quest.getSteps() == null || aq.getCurrentStep() >= quest.getSteps().size()) return;
                QuestStep step = quest.getSteps().get(aq.getCurrentStep());
                // Only the current step counts, so kills meant for a later step do not count
                // early.
                if (step.getType() != Quest.Type.KILL) return;
                if (step.getTargetMob().equalsIgnoreCase(entityType)) {
                    // Step progress has no cap; on the last step the index does not move, so each
                    // further matching kill increments it again and repeats the all-done notice.
                    aq.incrementStepProgress();
                    player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7Step " + (aq.getCurrentStep() + 1) +
                            " - " + step.getName() + ": &f" + aq.getStepProgress() + "&7/&f" + step.getTargetAmount()));
                    // Adım tamamlandı mı?
                    if (aq.getStepProgress() >= step.getTargetAmount()) {
                        advanceChainStep(player, aq, quest);
                    }
                }
            }
        }
    }

    /**
     * Moves the chain to the next step and announces it; on the last step the index stays put,
     * which is what isQuestComplete's last-step check needs. With 3 steps, step 1 moves to step 2,
     * and step 2 only gets the notice.
     */
    private void advanceChainStep(Player player, PlayerQuestData.ActiveQuest aq, Quest quest) {
        List<QuestStep> steps = quest.getSteps();
        int next = aq.getCurrentStep() + 1;
        if (next >= steps.size()) {
            // Tüm adımlar bitti — turn-in için NPC'ye geri dön
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&aAll steps done! Return to the NPC to complete your quest."));
        } else {
            // advanceStep is called before the next step is read; the step index it reaches is
            // next, which was computed from the old index.
            aq.advanceStep();
            QuestStep nextStep = steps.get(next);
            // Yeni adım diyaloğu
            for (String line : nextStep.getDialogStart()) {
                player.sendMessage(QuestNPCPlugin.colorize("&7[Quest] " + line));
            }
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6Next step: &e" + nextStep.getName()));
        }
    }

    // ── Yardımcı ─────────────────────────────────────────────────

    public int countItem(Player player, String materialName) {
        try {
            Material mat = Material.valueOf(materialName.toUpperCase());
            int count = 0;
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && item.getType() == mat) count += item.getAmount();
            }
            return count;
        } catch (Exception e) { return 0; }
    }

    private void removeItems(Player player, String materialName, int amount) {
        try {
            Material mat = Material.valueOf(materialName.toUpperCase());
            int remaining = amount;
            for (ItemStack item : player.getInventory().getContents()) {
                if (item == null || item.getType() != mat) continue;
                // Whole stacks are emptied until the rest fits in one stack, e.g. removing 10 from
                // stacks of 6 and 8 empties the first (4 left) and leaves 4 in the second; with
                // too few items all matching stacks are emptied.
                if (item.getAmount() <= remaining) {
                    remaining -= item.getAmount();
                    item.setAmount(0);
                } else {
                    item.setAmount(item.getAmount() - remaining);
                    remaining = 0;
                }
                if (remaining <= 0) break;
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Could not remove item: " + materialName);
        }
    }

    /**
     * Returns false when abandoning is turned off in config (it is allowed by default) or when the
     * quest is not active; otherwise it drops the quest and saves.
     */
    public boolean abandonQuest(Player player, String questId) {
        if (!plugin.getConfig().getBoolean("quests.allow-abandon", true)) return false;
        PlayerQuestData data = getData(player.getUniqueId());
        if (!data.hasActiveQuest(questId)) return false;
        data.abandonQuest(questId);
        savePlayerData(player.getUniqueId());
        return true;
    }
}
