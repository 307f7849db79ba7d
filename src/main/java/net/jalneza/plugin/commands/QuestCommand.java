/*
 * Handles /quest for players: it checks the questnpc.player permission, then sends the subcommand
 * to a display of the player's quest state or to abandoning a quest. Each display joins the
 * player's PlayerQuestData from the player quest manager with Quest definitions from the quest
 * manager by quest id. Only abandon changes state, and it leaves the decision to
 * PlayerQuestManager.abandonQuest.
 */
package net.jalneza.plugin.commands;

import java.util.Map;

import net.jalneza.plugin.QuestNPCPlugin;
import net.jalneza.plugin.models.PlayerQuestData;
import net.jalneza.plugin.models.Quest;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class QuestCommand implements CommandExecutor {

    private final QuestNPCPlugin plugin;

    public QuestCommand(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console and command blocks get a plain message, because every view needs the
        // player's UUID and inventory.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Player only command.");
            return true;
        }

        if (!player.hasPermission("questnpc.player")) {
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cYou don't have permission."));
            return true;
        }

        // With no arguments the command shows active quests. The subcommand is lowercased, so
        // "/quest LIST" works, but the quest id given to abandon is passed as typed.
        String sub = args.length > 0 ? args[0].toLowerCase() : "active";

        switch (sub) {
            case "active" -> showActive(player);
            case "list" -> showAllQuests(player);
            case "completed" -> showCompleted(player);
            case "abandon" -> {
                if (args.length < 2) {
                    player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cUsage: /quest abandon <quest-id>"));
                    return true;
                }
                abandon(player, args[1]);
            }
            // Any unknown subcommand prints this help. The method still returns true, so Bukkit
            // does not also print the usage text from plugin.yml.
            default -> {
                player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6/quest active &7- Show active quests"));
                player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6/quest list &7- Show all available quests"));
                player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6/quest completed &7- Show completed quests"));
                player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6/quest abandon <id> &7- Abandon a quest"));
            }
        }
        return true;
    }

    private void showActive(Player player) {
        PlayerQuestData data = plugin.getPlayerQuestManager().getData(player.getUniqueId());
        Map<String, PlayerQuestData.ActiveQuest> active = data.getActiveQuests();

        if (active.isEmpty()) {
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7No active quests. Talk to an NPC to start one!"));
            return;
        }

        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6Active Quests:"));
        for (PlayerQuestData.ActiveQuest aq : active.values()) {
            Quest quest = plugin.getQuestManager().getQuest(aq.getQuestId());
            // An active entry whose quest id is no longer in the loaded quest set, for example
            // after a reload removed it, is skipped without a message.
            if (quest == null) continue;

            // The switch expression must cover every quest type. KILL uses the stored progress
            // counter. GATHER counts the player's inventory right now, capped at the target, so 12
            // items against a target of 10 shows "10/10". CHAIN shows a 1-based step: currentStep
            // 0 of 3 steps gives "Step 1/3".
            String progress = switch (quest.getType()) {
                case KILL -> aq.getProgress() + "/" + quest.getTargetAmount() + " " + quest.getTargetMob();
                case GATHER -> {
                    // Show current inventory count
                    int count = plugin.getPlayerQuestManager().countItem(player, quest.getTargetItem());
                    yield Math.min(count, quest.getTargetAmount()) + "/" + quest.getTargetAmount() + " " + quest.getTargetItem();
                }
                // A quest with no step list is shown as having one step, so the text never needs a
                // size from null.
                case CHAIN -> "Step " + (aq.getCurrentStep() + 1) + "/" + (quest.getSteps() != null ? quest.getSteps().size() : 1);
            };

            // The quest name is colorized on its own and then again as part of the whole line; the
            // second pass finds no '&' codes left in the name.
            player.sendMessage(QuestNPCPlugin.colorize("  &e" + QuestNPCPlugin.colorize(quest.getName()) + " &7[" + progress + "] &8(" + quest.getId() + ")"));
        }
    }

    private void showAllQuests(Player player) {
        PlayerQuestData data = plugin.getPlayerQuestManager().getData(player.getUniqueId());
        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6All Quests:"));

        // The status checks run in order, so a quest that is both active and completed for this
        // player shows as Active.
        for (Quest quest : plugin.getQuestManager().getAllQuests()) {
            String status;
            if (data.hasActiveQuest(quest.getId())) {
                status = "&e[Active]";
            } else if (data.hasCompletedQuest(quest.getId())) {
                status = "&a[Done]";
            } else {
                status = "&7[Available]";
            }
            // The description is not colorized on its own, but the outer colorize call still
            // translates any '&' codes in it.
            player.sendMessage(QuestNPCPlugin.colorize("  " + status + " &f" + QuestNPCPlugin.colorize(quest.getName()) + " &8- " + quest.getDescription()));
        }
    }

    private void showCompleted(Player player) {
        PlayerQuestData data = plugin.getPlayerQuestManager().getData(player.getUniqueId());
        if (data.getCompletedQuests().isEmpty()) {
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7No completed quests yet."));
            return;
        }

        player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6Completed Quests:"));
        // Only the keys of the completed map are used. The order follows that map's iteration
        // order.
        for (String qId : data.getCompletedQuests().keySet()) {
            Quest quest = plugin.getQuestManager().getQuest(qId);
            // A completed id that has no loaded quest falls back to the raw id, so old completions
            // are still listed.
            String name = quest != null ? QuestNPCPlugin.colorize(quest.getName()) : qId;
            player.sendMessage(QuestNPCPlugin.colorize("  &a✔ &f" + name));
        }
    }

    private void abandon(Player player, String questId) {
        // A single false result covers every reason abandonQuest may refuse, which is why the
        // failure message names more than one cause.
        if (plugin.getPlayerQuestManager().abandonQuest(player, questId)) {
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&eAbandoned quest: &f" + questId));
        } else {
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cCould not abandon that quest. (Not active, or abandoning is disabled)"));
        }
    }
}
