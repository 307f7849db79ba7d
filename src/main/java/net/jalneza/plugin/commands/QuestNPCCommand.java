/*
 * Runs the admin /questnpc command, which needs questnpc.admin for every subcommand, including
 * help. reload reloads quests and NPCs from disk, while list and info only read the NPC manager.
 * create and delete edit npcs.yml directly and then reload NPCs, so the file on disk is the source
 * the manager rebuilds from. Player quest data and config.yml are never reloaded here.
 */
package net.jalneza.plugin.commands;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.jalneza.plugin.QuestNPCPlugin;
import net.jalneza.plugin.models.QuestNPC;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class QuestNPCCommand implements CommandExecutor {

    private final QuestNPCPlugin plugin;

    public QuestNPCCommand(QuestNPCPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission check runs before any argument parsing, so users without permission do
        // not even see the help text.
        if (!sender.hasPermission("questnpc.admin")) {
            sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cYou don't have permission."));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload" -> {
                // Quests reload before NPCs, the same order as at enable. The particle task
                // started at enable is not restarted or stopped here.
                plugin.getQuestManager().loadQuests();
                plugin.getNPCManager().loadNPCs();
                sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&aReloaded quests and NPCs."));
            }
            case "list" -> {
                sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6NPCs:"));
                for (QuestNPC npc : plugin.getNPCManager().getAllNPCs()) {
                    // The quest count is the size of the NPC's quest id list. It is not checked
                    // against the quests that are actually loaded.
                    sender.sendMessage(QuestNPCPlugin.colorize("  &e" + npc.getId() + " &7- " + QuestNPCPlugin.colorize(npc.getDisplayName()) +
                            " &7(" + npc.getQuestIds().size() + " quests)"));
                }
            }
            case "create" -> {
                // Only create needs a player, because it uses the sender's position. list, info
                // and delete also work from the console.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(QuestNPCPlugin.colorize("&cIn-game only."));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cUsage: /questnpc create <id>"));
                    return true;
                }
                // create lowercases the id, but delete and info use args[1] as typed. An NPC
                // created with "Guard" is stored as "guard" and must be named in lowercase
                // afterwards.
                String id = args[1].toLowerCase();
                createNPC(player, id);
            }
            case "delete" -> {
                if (args.length < 2) {
                    sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cUsage: /questnpc delete <id>"));
                    return true;
                }
                deleteNPC(sender, args[1]);
            }
            case "info" -> {
                if (args.length < 2) {
                    sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cUsage: /questnpc info <id>"));
                    return true;
                }
                QuestNPC npc = plugin.getNPCManager().getNPCById(args[1]);
                if (npc == null) {
                    sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cNPC not found."));
                    return true;
                }
                sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&6NPC: &e" + npc.getId()));
                sender.sendMessage(QuestNPCPlugin.colorize("  &7Name: " + QuestNPCPlugin.colorize(npc.getDisplayName())));
                sender.sendMessage(QuestNPCPlugin.colorize("  &7Type: " + npc.getEntityType()));
                sender.sendMessage(QuestNPCPlugin.colorize("  &7Quests: " + String.join(", ", npc.getQuestIds())));
                if (npc.getLocation() != null) {
                    // The int casts truncate toward zero, so x = -3.7 is shown as -3. The yaw is
                    // not shown.
                    sender.sendMessage(QuestNPCPlugin.colorize("  &7Location: " + npc.getLocation().getWorld().getName() + " " +
                            (int) npc.getLocation().getX() + " " + (int) npc.getLocation().getY() + " " + (int) npc.getLocation().getZ()));
                }
            }
            default -> sendHelp(sender);
        }
        return true;
    }

    private void createNPC(Player player, String id) {
        File npcFile = new File(plugin.getDataFolder(), "npcs.yml");
        // The file is read fresh from disk rather than from the NPC manager, so hand edits made
        // since the last reload are kept when it is saved again. A missing file loads as an empty
        // configuration.
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(npcFile);

        if (cfg.contains(id)) {
            // Update existing
            cfg.set(id + ".location.world", player.getLocation().getWorld().getName());
            cfg.set(id + ".location.x", player.getLocation().getX());
            cfg.set(id + ".location.y", player.getLocation().getY());
            cfg.set(id + ".location.z", player.getLocation().getZ());
            cfg.set(id + ".location.yaw", player.getLocation().getYaw());
        } else {
            // Create new with defaults
            cfg.set(id + ".name", "&eNew NPC");
            cfg.set(id + ".entity-type", "VILLAGER");
            cfg.set(id + ".villager-profession", "NONE");
            cfg.set(id + ".location.world", player.getLocation().getWorld().getName());
            cfg.set(id + ".location.x", player.getLocation().getX());
            cfg.set(id + ".location.y", player.getLocation().getY());
            cfg.set(id + ".location.z", player.getLocation().getZ());
            cfg.set(id + ".location.yaw", player.getLocation().getYaw());
            cfg.set(id + ".quests", List.of());
        }

        try {
            // The NPC reload runs only after a successful save. If saving throws, the NPCs in the
            // world stay as they were and the file is unchanged.
            cfg.save(npcFile);
            plugin.getNPCManager().loadNPCs();
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&aNPC '" + id + "' created/updated at your position."));
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&7Edit &fnpcs.yml &7to set the name, type, and quests."));
        } catch (IOException e) {
            player.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cFailed to save npcs.yml."));
        }
    }

    private void deleteNPC(CommandSender sender, String id) {
        File npcFile = new File(plugin.getDataFolder(), "npcs.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(npcFile);

        if (!cfg.contains(id)) {
            sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cNPC not found."));
            return;
        }

        // Setting the id's path to null removes its whole section, including location and quests.
        cfg.set(id, null);
        try {
            cfg.save(npcFile);
            plugin.getNPCManager().loadNPCs();
            sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&aNPC '" + id + "' deleted."));
        } catch (IOException e) {
            sender.sendMessage(QuestNPCPlugin.colorize(plugin.prefix() + "&cFailed to save npcs.yml."));
        }
    }

    private void sendHelp(CommandSender sender) {
        // The '&m' strikethrough over runs of spaces draws horizontal divider lines on both sides
        // of the title.
        sender.sendMessage(QuestNPCPlugin.colorize("&8&m            &r &6QuestNPC &8&m            "));
        sender.sendMessage(QuestNPCPlugin.colorize("&e/questnpc reload &7- Reload all data"));
        sender.sendMessage(QuestNPCPlugin.colorize("&e/questnpc list &7- List all NPCs"));
        sender.sendMessage(QuestNPCPlugin.colorize("&e/questnpc create <id> &7- Create/move NPC at your position"));
        sender.sendMessage(QuestNPCPlugin.colorize("&e/questnpc delete <id> &7- Remove an NPC"));
        sender.sendMessage(QuestNPCPlugin.colorize("&e/questnpc info <id> &7- Show NPC details"));
    }
}
