// Stand-in for a Minecraft server, which can't be had here: it loads the plug-in named by the
// plugin.yml on its classpath, holds one world named "world", and lets its console act as players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    private final File runFolder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new StandInWorld();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { out.println(message); }

        @Override
        public boolean hasPermission(String permission) { return true; }
    };

    public StandInServer(File runFolder, PrintStream out) {
        this.runFolder = runFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "run"), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.handle(line);
            } catch (Exception e) {
                server.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    /** Loads the plug-in from plugin.yml the way a server does and enables it. */
    public void start() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        if (description.get("commands") instanceof Map<?, ?> map) {
            // Only each command's own name is registered; aliases under it are not read, though
            // Bukkit honours them.
            map.keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
        }
        if (description.get("permissions") instanceof Map<?, ?> map) {
            map.forEach((permission, settings) -> {
                if (settings instanceof Map<?, ?> s && "true".equals(String.valueOf(s.get("default")))) {
                    defaultPermissions.add(String.valueOf(permission));
                }
            });
        }
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(runFolder, "plugins/" + name), logger, commands);
        out.println("Enabling " + name + " " + description.get("version"));
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
        out.println("Server stopped.");
    }

    /** One console line. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> join(words[1]);
            case "quit" -> {
                StandInPlayer player = player(words[1]);
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
                player.remove();
                out.println(player.getName() + " left the game");
            }
            case "op" -> {
                ops.add(words[1]);
                out.println("Made " + words[1] + " a server operator");
            }
            case "tp" -> {
                StandInPlayer player = player(words[1]);
                player.teleport(new Location(world, Double.parseDouble(args[0]), Double.parseDouble(args[1]),
                        Double.parseDouble(args[2]), args.length > 3 ? Float.parseFloat(args[3]) : 0, 0));
                out.println("Teleported " + player.getName() + " to " + player.getLocation());
            }
            case "as" -> dispatchCommand(player(words[1]), String.join(" ", args));
            case "entities" -> world.getEntities().forEach(e -> out.println("#" + e.getEntityId() + " " + e.getType()
                    + (e instanceof Villager v ? " " + v.getProfession() : "")
                    + (e.getCustomName() != null ? " \"" + e.getCustomName() + "\"" : "") + " at " + e.getLocation()));
            case "click" -> {
                StandInPlayer player = player(words[1]);
                int id = Integer.parseInt(args[0]);
                Entity entity = world.getEntities().stream().filter(e -> e.getEntityId() == id).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No entity #" + id));
                // As in Bukkit, a right-click fires the event once for each hand.
                for (EquipmentSlot hand : EquipmentSlot.values()) {
                    pluginManager.callEvent(new PlayerInteractEntityEvent(player, entity, hand));
                }
            }
            case "kill" -> {
                StandInPlayer player = player(words[1]);
                LivingEntity mob = (LivingEntity) world.spawnEntity(player.getLocation().add(1, 0, 0),
                        EntityType.valueOf(args[0].toUpperCase()));
                mob.setKiller(player);
                out.println(player.getName() + " killed " + mob.getType() + " #" + mob.getEntityId());
                pluginManager.callEvent(new EntityDeathEvent(mob));
                mob.remove();
            }
            case "give" -> {
                StandInPlayer player = player(words[1]);
                ItemStack item = new ItemStack(Material.valueOf(args[0].toUpperCase()), args.length > 1 ? Integer.parseInt(args[1]) : 1);
                out.println("Gave " + item.getAmount() + " " + item.getType() + " to " + player.getName());
                player.getInventory().addItem(item).values().forEach(left -> world.dropItemNaturally(player.getLocation(), left));
            }
            case "inv" -> {
                StandInPlayer player = player(words[1]);
                for (ItemStack item : player.getInventory().getContents()) {
                    if (item != null) out.println("  " + describe(item));
                }
                out.println("  XP: " + player.getTotalExperience());
            }
            case "tick" -> tick(Long.parseLong(words[1]));
            case "say" -> out.println("[Server] " + line.trim().substring(3).trim());
            // A line that names no plug-in command gets the unknown-command reply, since this
            // server has none of the game's own commands beyond the words above.
            default -> runPluginCommand(console, line);
        }
    }

    private void join(String name) {
        if (players.containsKey(name)) throw new IllegalArgumentException(name + " is already online");
        // As on an offline-mode server, the UUID comes from the name.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = new StandInPlayer(name, uuid);
        players.put(name, player);
        world.getEntities().add(player);
        out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /**
     * Time stands still between tick lines; a real server advances twenty ticks each second on its
     * own.
     */
    private void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next <= currentTick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
        }
        out.println("Tick " + currentTick);
    }

    private boolean runPluginCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private static String describe(ItemStack item) {
        String text = item.getAmount() + "x " + item.getType();
        if (item.hasItemMeta()) {
            var meta = item.getItemMeta();
            if (meta.hasDisplayName()) text += " name=\"" + meta.getDisplayName() + "\"";
            if (meta.getLore() != null) text += " lore=" + meta.getLore();
            if (!meta.getEnchants().isEmpty()) text += " enchantments=" + meta.getEnchants();
        }
        return text;
    }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public CommandSender getConsoleSender() { return console; }

    @Override
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    /** The console's lines, such as give or say, are reached too; a player runs commands of the plug-in. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender != console) return runPluginCommand(sender, commandLine);
        handle(commandLine.replaceFirst("^\\s*/", ""));
        return true;
    }

    @Override
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final class StandInWorld extends World {

        private StandInWorld() {
            super("world");
        }

        @Override
        public void spawnParticle(Particle particle, Location location, int count,
                                  double offsetX, double offsetY, double offsetZ) {
            out.println("[particle] " + particle + " x" + count + " at " + location);
        }

        @Override
        public void dropItemNaturally(Location location, ItemStack item) {
            out.println("[drop] " + describe(item) + " at " + location);
        }
    }

    private final class StandInPlayer extends Player {

        private StandInPlayer(String name, UUID uuid) {
            // Every join starts at 0.5, 64, 0.5, whereas a real server puts a returning player
            // back where they left.
            super(world, world.nextEntityId(), uuid, name, new Location(world, 0.5, 64, 0.5, 0, 0));
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + getName() + "] " + message);
        }

        /** An op has every permission; anyone else those whose default in plugin.yml is true. */
        @Override
        public boolean hasPermission(String permission) {
            // Ops get every permission here, even one whose plugin.yml default is false, and a
            // default of op or not op is not read; Bukkit honours those.
            return ops.contains(getName()) || defaultPermissions.contains(permission);
        }
    }
}
