/*
 * Drives the plug-in end to end through console lines and checks what is printed and what lands in
 * its data files. Each test gets a new server in an empty run folder, so startup writes the
 * default config, quests and NPCs. Every test therefore begins from the same sample of three
 * quests and two NPCs. Commands such as join, click, kill, give and tick act on the server for a
 * player, and "as steve" runs a command as that player.
 */
package net.jalneza.plugin;

import static net.jalneza.plugin.TestServer.STEVE;
import static net.jalneza.plugin.TestServer.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job in JOBS.md, on the shipped sample: the guard is entity #1, the farmer #2. */
class JobsTest {

    /**
     * JUnit makes a new empty folder for each test, so no data file carries over from one test to
     * the next.
     */
    @TempDir
    File run;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(run);
    }

    @Test
    void enableWritesDefaultsLoadsAndSpawns() throws Exception {
        // startLog holds all console output printed while the server started.
        assertTrue(server.startLog.contains("QuestNPC enabled! Loaded 3 quests and 2 NPCs."), server.startLog);
        assertTrue(server.read("config.yml").contains("allow-abandon"));
        assertTrue(server.read("quests.yml").contains("zombie_hunt:"));
        // Each spawned entity prints one line: its number, type, profession, quoted name and
        // location.
        String entities = server.run("entities");
        assertTrue(entities.contains("#1 VILLAGER WEAPONSMITH \"§6Town Guard\" at world 10.5 64.0 10.5"), entities);
        assertTrue(entities.contains("#2 VILLAGER FARMER \"§aFarmer Joe\""), entities);
    }

    @Test
    void disableRemovesNPCsAndSavesPlayers() throws Exception {
        server.run("join steve", "click steve 1");
        // The file is deleted first, so finding the quest in it afterwards proves that stopping
        // wrote it again.
        Files.delete(server.file(STEVE));
        server.stop();
        // After the stop the entity list holds no villagers, so each NPC entity was removed.
        assertFalse(server.run("entities").contains("VILLAGER"));
        assertTrue(server.read(STEVE).contains("zombie_hunt"));
    }

    @Test
    void adminHelpAndPermission() {
        server.run("join steve");
        // steve is not an operator and is refused, while the console is allowed to run the same
        // command.
        assertTrue(server.run("as steve questnpc").contains("[steve] §8[§6QuestNPC§8]§r §cYou don't have permission."));
        assertTrue(server.run("questnpc").contains("/questnpc create <id>"));
    }

    @Test
    void reloadRereadsFilesAndRespawns() throws Exception {
        TestServer.write(run, "npcs.yml", server.read("npcs.yml").replace("Farmer Joe", "Farmer Ann"));
        // A quest with no NPC and no targets still counts as loaded.
        TestServer.write(run, "quests.yml", "solo:\n  type: KILL\n");
        String out = server.run("questnpc reload", "entities");
        assertTrue(out.contains("Loaded 1 quests."), out);
        // No entity numbered 1 remains, so the old NPCs were removed and the respawned ones got
        // new numbers.
        assertTrue(out.contains("\"§aFarmer Ann\"") && !out.contains("Farmer Joe") && !out.contains("#1 "), out);
    }

    @Test
    void listNPCs() {
        String out = server.run("questnpc list");
        // The bracketed count is the number of quest ids in the NPC's list.
        assertTrue(out.contains("§eguard §7- §6Town Guard §7(1 quests)"), out);
        assertTrue(out.contains("§efarmer §7- §aFarmer Joe §7(2 quests)"), out);
    }

    @Test
    void createOrMoveNPC() {
        assertTrue(server.run("questnpc create smith").contains("In-game only."));
        // The id Smith is stored lower-cased as smith, at steve's position and yaw.
        server.run("join steve", "op steve", "tp steve 3 70 -4.5 45", "as steve questnpc create Smith");
        assertEquals(-4.5, server.yaml("npcs.yml").getDouble("smith.location.z"));
        // A new NPC gets a villager with no profession and a default name.
        assertTrue(server.run("entities").contains("VILLAGER NONE \"§eNew NPC\" at world 3.0 70.0 -4.5 yaw 45.0"));
        // Creating an id that already exists moves that NPC and keeps its name.
        server.run("tp steve 1 2 3", "as steve questnpc create guard");
        YamlConfiguration npcs = server.yaml("npcs.yml");
        assertEquals(1.0, npcs.getDouble("guard.location.x"));
        assertEquals("&6Town Guard", npcs.getString("guard.name", null));
        assertTrue(server.run("entities").contains("\"§6Town Guard\" at world 1.0 2.0 3.0"));
    }

    @Test
    void deleteNPC() {
        assertTrue(server.run("questnpc delete nobody").contains("NPC not found."));
        server.run("questnpc delete farmer");
        assertFalse(server.yaml("npcs.yml").contains("farmer"));
        assertFalse(server.run("entities").contains("Farmer Joe"));
    }

    @Test
    void npcInfo() {
        String out = server.run("questnpc info guard");
        // The location prints whole-block coordinates, so the guard at 10.5, 64, 10.5 shows as 10
        // 64 10.
        for (String line : List.of("§7Name: §6Town Guard", "Type: VILLAGER", "Quests: zombie_hunt", "Location: world 10 64 10")) {
            assertTrue(out.contains(line), out);
        }
    }

    @Test
    void activeQuestsShowProgress() {
        // Progress counts wheat held in the inventory before any turn-in, so giving 4 shows 4/10.
        server.run("join steve", "click steve 1", "kill steve ZOMBIE", "click steve 2", "give steve WHEAT 4");
        String out = server.run("as steve quest active");
        assertTrue(out.contains("§7[1/3 ZOMBIE]") && out.contains("[4/10 WHEAT]"), out);
    }

    @Test
    void allAndCompletedQuests() {
        // The second farmer click, with 10 wheat held, completes wheat_harvest, and that makes
        // farm_defense available.
        server.run("join steve", "click steve 1", "click steve 2", "give steve WHEAT 10", "click steve 2");
        String all = server.run("as steve quest list");
        assertTrue(all.contains("§e[Active] §f§cZombie Hunt"), all);
        assertTrue(all.contains("§a[Done] §f§eWheat Harvest"), all);
        assertTrue(all.contains("§7[Available] §f§6Farm Defense"), all);
        String completed = server.run("as steve quest completed");
        // Only finished quests appear, so the active Zombie Hunt is absent.
        assertTrue(completed.contains("§a✔ §f§eWheat Harvest") && !completed.contains("Zombie"), completed);
    }

    @Test
    void abandon() throws Exception {
        server.run("join steve", "click steve 1");
        assertTrue(server.run("as steve quest abandon zombie_hunt").contains("Abandoned quest: §fzombie_hunt"));
        // Abandoning writes the player file at once, without the quest.
        assertFalse(server.read(STEVE).contains("zombie_hunt"));
        // A second abandon fails because the quest is no longer active.
        assertTrue(server.run("as steve quest abandon zombie_hunt").contains("Could not abandon that quest."));
    }

    @Test
    void playerHelpAndConsoleRefusal() {
        server.run("join steve");
        assertTrue(server.run("as steve quest foo").contains("/quest abandon <id>"));
        assertEquals("Player only command.", server.run("quest").trim());
    }

    @Test
    void talkToNPC() throws Exception {
        server.run("join steve");
        String offer = server.run("click steve 1");
        assertTrue(offer.contains("[steve] §7[NPC] Zombies roam at night. Slay 3 of them!"), offer);
        // The first click offers and accepts the quest in one go and prints no progress line.
        assertTrue(count(offer, "Quest accepted: §e§cZombie Hunt") == 1 && !offer.contains("Progress:"), offer);
        assertTrue(server.read(STEVE).contains("zombie_hunt"));
        // Clicking again while the quest is active shows progress instead of a new offer.
        assertTrue(server.run("click steve 1").contains("§7Progress: §f0§7/§f3 §7ZOMBIE killed"));
        server.run("kill steve ZOMBIE", "kill steve ZOMBIE", "kill steve ZOMBIE");
        String turnIn = server.run("click steve 1");
        // Turn-in shows the closing dialog, XP and item rewards, the output of a reward command
        // and the completion line.
        for (String part : List.of("Well fought", "§a+100 XP", "Received: §f1x §bGuard's Blade",
                "[Server] steve cleared the zombies!", "Quest completed: §e§cZombie Hunt")) {
            assertTrue(turnIn.contains(part), turnIn);
        }
        assertTrue(server.run("inv steve").contains("1x IRON_SWORD name=\"§bGuard's Blade\" lore=[§7Given by the town guard]"
                + " enchantments={SHARPNESS=2}\n  XP: 100"));
        // A completed quest is not offered again here.
        assertTrue(server.run("click steve 1").contains("This NPC has no quests available for you."));
    }

    @Test
    void killTracking() {
        server.run("join steve", "click steve 1");
        assertTrue(server.run("kill steve ZOMBIE").contains("§cZombie Hunt: §f1§7/§f3"));
        assertFalse(server.run("kill steve SKELETON").contains("Zombie Hunt"));
    }

    @Test
    void gatherQuest() {
        server.run("join steve", "click steve 2", "give steve WHEAT 9");
        assertTrue(server.run("click steve 2").contains("Collected: §f9§7/§f10"));
        server.run("give steve WHEAT 3");
        assertTrue(server.run("click steve 2").contains("Quest completed: §e§eWheat Harvest"));
        String inv = server.run("inv steve");
        // 9 plus 3 wheat is 12; turning in 10 leaves 2, and the reward adds 5 bread.
        assertTrue(inv.contains("  2x WHEAT\n") && inv.contains("5x BREAD"), inv);
    }

    @Test
    void joinReadsAndQuitWritesPlayerData() throws Exception {
        server.run("join steve", "click steve 1", "kill steve ZOMBIE");
        // With the file deleted, its return after the quit proves that quitting saves.
        Files.delete(server.file(STEVE));
        server.run("quit steve");
        assertTrue(server.read(STEVE).contains("progress: 1"));
        // Written while steve is offline, this file is read on the next join.
        TestServer.write(run, STEVE, "completed:\n  wheat_harvest: 1\n");
        assertTrue(server.run("join steve", "as steve quest list").contains("§a[Done] §f§eWheat Harvest"));
    }

    @Test
    void particlesAboveNPCs() {
        String out = server.run("tick 60");
        // Sixty ticks give four particle bursts across the two NPCs.
        assertEquals(4, count(out, "[particle] HAPPY_VILLAGER x3 at"), out);
        // The particles sit 2.2 above the guard: 64.0 plus 2.2 is 66.2.
        assertTrue(out.contains("at world 10.5 66.2 10.5"), out);
    }

    @Test
    void pluginApi() {
        QuestNPCPlugin plugin = QuestNPCPlugin.getInstance();
        assertEquals(3, plugin.getQuestManager().getQuestCount());
        assertEquals(2, plugin.getNPCManager().getNPCCount());
        server.run("join steve", "click steve 1");
        assertTrue(plugin.getPlayerQuestManager().getData(TestServer.STEVE_ID).hasActiveQuest("zombie_hunt"));
        // An unknown UUID gives empty data rather than null.
        assertTrue(plugin.getPlayerQuestManager().getData(java.util.UUID.randomUUID()).getActiveQuests().isEmpty());
        // Saving a location rewrites only that NPC's location, keeping its name and the farmer's
        // entry.
        plugin.getNPCManager().saveNPCLocation("guard", new Location(Bukkit.getWorld("world"), 1, 2, 3, 90, 0));
        YamlConfiguration npcs = server.yaml("npcs.yml");
        assertEquals(1.0, npcs.getDouble("guard.location.x"));
        assertEquals(90.0, npcs.getDouble("guard.location.yaw"));
        assertEquals("&6Town Guard", npcs.getString("guard.name", null));
        assertEquals(-5.5, npcs.getDouble("farmer.location.x"));
    }
}
