// Bukkit API stand-in, and a server that runs this plugin.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import space.sea214.serversleepingpill.ServerSleepingPill;

public final class Bukkit {

    private static final List<String> players = new ArrayList<>();
    // Each task with the tick it is due at
    private static final Map<BukkitRunnable, Long> tasks = new LinkedHashMap<>();
    private static ServerSleepingPill plugin;
    private static long ticks;
    private static boolean running;
    private static boolean registered;

    public static void main(String[] args) throws Exception {
        start(new File("plugins/ServerSleepingPill"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        while (running) {
            while (console.ready()) {
                dispatch(System.out::println, console.readLine());
            }
            tick();
            Thread.sleep(50);
        }
    }

    public static Server getServer() {
        // Unlike Bukkit, registerEvents here ignores the listener and plugin and only sets a flag;
        // dispatch then calls the plugin's join and quit handlers directly.
        return () -> (listener, owner) -> registered = true;
    }

    public static Collection<String> getOnlinePlayers() {
        return players;
    }

    public static void shutdown() {
        running = false;
        plugin.onDisable();
    }

    public static boolean isRunning() {
        return running;
    }

    public static void schedule(BukkitRunnable task, long delay) {
        tasks.put(task, ticks + delay);
    }

    public static void start(File dataFolder) {
        players.clear();
        registered = false;
        tasks.clear();
        running = true;
        plugin = new ServerSleepingPill();
        plugin.setDataFolder(dataFolder);
        plugin.onEnable();
    }

    public static void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> {
                players.add(words[1]);
                if (registered) {
                    plugin.onPlayerJoin(new PlayerJoinEvent());
                }
            }
            case "quit" -> {
                if (registered) {
                    plugin.onPlayerQuit(new PlayerQuitEvent());
                }
                players.remove(words[1]);
            }
            case "stop" -> shutdown();
            // Unlike Bukkit, which routes only commands a plugin declares, any other first word
            // goes to the plugin's onCommand.
            default -> plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public static void tick() {
        ticks++;
        List<BukkitRunnable> due = new ArrayList<>();
        tasks.keySet().removeIf(task -> tasks.get(task) <= ticks && due.add(task));
        for (BukkitRunnable task : due) {
            if (!task.isCancelled()) {
                task.run();
            }
        }
    }
}
