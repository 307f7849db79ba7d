package net.jalneza.plugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/**
 * Starts the stand-in server with this plug-in in a run folder and returns what console lines print.
 */
final class TestServer {

    /** steve's offline-mode UUID and data file. */
    static final UUID STEVE_ID = UUID.nameUUIDFromBytes("OfflinePlayer:steve".getBytes(StandardCharsets.UTF_8));
    static final String STEVE = "playerdata/" + STEVE_ID + ".yml";

    private final File run;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final StandInServer server;
    final String startLog;

    TestServer(File run) throws Exception {
        this.run = run;
        server = new StandInServer(run, new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.start();
        startLog = take();
    }

    /** Writes a data file before the server starts or before a reload. */
    static void write(File run, String name, String text) throws IOException {
        File file = new File(run, "plugins/QuestNPC/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    Path file(String name) {
        return new File(run, "plugins/QuestNPC/" + name).toPath();
    }

    String read(String name) throws IOException {
        return Files.readString(file(name));
    }

    YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(file(name).toFile());
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    String run(String... lines) {
        for (String line : lines) server.handle(line);
        return take();
    }

    /** The entity number of the first entity whose line in "entities" holds the text. */
    String entity(String text) {
        for (String line : run("entities").split("\n")) {
            if (line.contains(text)) return line.substring(1, line.indexOf(' '));
        }
        throw new AssertionError("No entity with " + text);
    }

    String stop() {
        server.stop();
        return take();
    }

    private String take() {
        String text = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return text;
    }
}
