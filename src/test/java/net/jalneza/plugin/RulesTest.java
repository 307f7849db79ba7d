/*
 * Checks the edge rules behind the jobs: repeat cooldowns and requirements, capped kill counts,
 * chain step order, full inventories, broken config and config switches. Unlike the job tests,
 * each test writes its data files before building the server, so startup reads them. After a
 * reload, entity numbers are looked up by name because the respawned NPCs are renumbered.
 */
package net.jalneza.plugin;

import static net.jalneza.plugin.TestServer.STEVE;
import static net.jalneza.plugin.TestServer.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on; the guard is entity #1, the farmer #2. */
class RulesTest {

    /**
     * A new empty folder for each test; files written into it before the server starts are what
     * startup loads.
     */
    @TempDir
    File run;

    @Test
    void questOfferedOnlyWhenRequiresMetAndCooldownPassed() throws Exception {
        TestServer.write(run, "config.yml", "quests:\n  repeat-cooldown: 3600\n");
        // zombie_hunt completed at time 0 lies long before any cooldown window, so it is offered
        // again.
        TestServer.write(run, STEVE, "completed:\n  zombie_hunt: 0\n");
        TestServer server = new TestServer(run);
        // With wheat_harvest gone, the farmer offers only farm_defense, whose requirement steve
        // has not met.
        TestServer.write(run, "npcs.yml", server.read("npcs.yml").replace("- wheat_harvest\n", ""));
        server.run("questnpc reload", "join steve");
        String guard = "click steve " + server.entity("Town Guard");
        assertTrue(server.run("click steve " + server.entity("Farmer")).contains("no quests available"), "farm_defense requires wheat_harvest");
        assertTrue(server.run(guard).contains("Quest accepted"), "the cooldown has passed");
        // The new completion is stamped now, inside the 3600 cooldown, so the next click offers
        // nothing.
        server.run("kill steve ZOMBIE", "kill steve ZOMBIE", "kill steve ZOMBIE", guard);
        assertTrue(server.run(guard).contains("no quests available"), "completed within the cooldown");
    }

    @Test
    void killProgressStopsAtTargetAndChainStepsAdvance() throws Exception {
        // Marking wheat_harvest done lets the farmer offer farm_defense.
        TestServer.write(run, STEVE, "completed:\n  wheat_harvest: 1\n");
        TestServer server = new TestServer(run);
        server.run("join steve", "click steve 1");
        // Four kills print only three progress lines, because progress stops at the target of 3.
        assertEquals(3, count(server.run("kill steve ZOMBIE", "kill steve ZOMBIE", "kill steve ZOMBIE", "kill steve ZOMBIE"), "Zombie Hunt: "));
        assertTrue(server.run("as steve quest").contains("[3/3 ZOMBIE]"));

        assertTrue(server.run("click steve 2").contains("§6Step 1: §eKill 2 spiders"));
        // Seeds for step 2, given during step 1, do not count toward it.
        server.run("give steve WHEAT_SEEDS 5");
        assertTrue(server.run("click steve 2").contains("§7Step §f1§7/§f2: §eKill 2 spiders"), "not on the last step yet");
        String kills = server.run("kill steve SPIDER", "kill steve SPIDER");
        // Finishing the kill step sends the next step's message and names that step.
        assertTrue(kills.contains("[steve] §7[Quest] Now bring me 5 wheat seeds.") && kills.contains("Next step: §eBring 5 wheat seeds"), kills);
        assertTrue(server.run("as steve quest").contains("[Step 2/2]"));
        assertTrue(server.run("click steve 2").contains("Quest completed: §e§6Farm Defense"));
        // The turn-in took the seeds.
        assertFalse(server.run("inv steve").contains("WHEAT_SEEDS"));

        // A chain whose first step is a gather step, ahead of a final kill step.
        TestServer.write(run, "quests.yml", server.read("quests.yml") + "patrol:\n  type: CHAIN\n  steps:\n"
                + "    a: {type: GATHER, target-item: STONE, target-amount: 1}\n    b: {type: KILL, target-mob: ZOMBIE, target-amount: 1}\n");
        TestServer.write(run, "npcs.yml", server.read("npcs.yml").replace("- zombie_hunt", "- patrol"));
        server.run("questnpc reload");
        String guard = "click steve " + server.entity("Town Guard");
        assertTrue(server.run(guard).contains("Step 1: §ea"));
        // A gather step before the last advances on an NPC click once the item is held.
        assertTrue(server.run("give steve STONE 1", guard).contains("Next step: §eb"), "a gather step before the last");
        String last = server.run("kill steve ZOMBIE");
        // Finishing the last step tells the player to return, instead of completing the quest at
        // once.
        assertTrue(last.contains("Step 2 - b: §f1§7/§f1") && last.contains("All steps done! Return to the NPC"), last);
        assertTrue(server.run(guard).contains("Quest completed"));
    }

    @Test
    void rewardItemsThatDoNotFitAreDropped() throws Exception {
        TestServer server = new TestServer(run);
        // 2304 dirt is 36 full stacks of 64, leaving no room for the sword reward.
        server.run("join steve", "give steve DIRT 2304", "click steve 1", "kill steve ZOMBIE", "kill steve ZOMBIE", "kill steve ZOMBIE");
        assertTrue(server.run("click steve 1").contains("[drop] 1x IRON_SWORD name=\"§bGuard's Blade\""));
    }

    @Test
    void loadingSkipsWhatIsBrokenAndKeepsTheRest() throws Exception {
        // FETCH is no quest type and NOT_A_THING no material; only those parts are skipped.
        TestServer.write(run, "quests.yml", "bad:\n  type: FETCH\ngood:\n  type: KILL\n"
                + "  rewards:\n    items:\n      - type: NOT_A_THING\n      - type: BREAD\n        amount: 2\n");
        // No world named nether exists, so that NPC is skipped with a log line.
        TestServer.write(run, "npcs.yml", "lost:\n  location: {world: nether}\n"
                + "here:\n  quests: [good]\n  location: {world: world, x: 0, y: 64, z: 0}\n");
        TestServer server = new TestServer(run);
        for (String line : List.of("Failed to load quest 'bad'", "Invalid reward item", "NPC 'lost': world not found",
                "Loaded 1 quests and 1 NPCs.")) {
            assertTrue(server.startLog.contains(line), server.startLog);
        }
        // Only one NPC spawned, so it is entity 1.
        server.run("join steve", "click steve 1", "kill steve ZOMBIE");
        // The skipped reward item leaves only the bread.
        assertTrue(server.run("click steve 1").contains("Received: §f2x BREAD"));
    }

    @Test
    void configTurnsOffParticlesAndAbandoning() throws Exception {
        TestServer.write(run, "config.yml", "particles:\n  enabled: false\nquests:\n  allow-abandon: false\n");
        TestServer server = new TestServer(run);
        // With particles off, sixty ticks print no particle line.
        assertFalse(server.run("tick 60").contains("[particle]"));
        server.run("join steve", "click steve 1");
        assertTrue(server.run("as steve quest abandon zombie_hunt").contains("Could not abandon"));
        // The refused abandon leaves the quest active.
        assertTrue(server.run("as steve quest").contains("Zombie Hunt"));
    }
}
