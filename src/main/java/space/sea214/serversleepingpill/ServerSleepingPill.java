/*
 * Powers the server off automatically when too few players are online. Once enabled, it reads four
 * timing and threshold values from the config and checks the player count once after a startup
 * wait. Join and quit events then cancel or arm a single shared delayed shutdown task, held in
 * shutdownTask. A reload command re-reads the values, and these affect only tasks scheduled after
 * the reload.
 */
package space.sea214.serversleepingpill;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import space.sea214.shaded.bstats.bukkit.Metrics;

public final class ServerSleepingPill extends JavaPlugin implements Listener {

    /**
     * idleTime, onlineWait and countdown are in seconds and are multiplied by 20 when scheduled;
     * minimumPlayer is the online count at or above which no shutdown is pending.
     */
    private int idleTime;
    private int onlineWait;
    private int countdown;
    private int minimumPlayer;
    /**
     * The one pending shutdown, shared by the startup check, the join handler and the quit
     * handler; after cancel() it stays non-null, which is why the quit handler also tests
     * isCancelled().
     */
    private BukkitRunnable shutdownTask;
    private BukkitRunnable startupTask;
    private FileConfiguration config;

    @Override
    public void onEnable() {
        config = getConfig();
        saveDefaultConfig();
        // Each getInt falls back to the given default when the key is absent.
        idleTime = config.getInt("idle-times.player-quit", 20);
        onlineWait = config.getInt("idle-times.startup.online-wait", 20);
        countdown = config.getInt("idle-times.startup.countdown", 60);
        minimumPlayer = config.getInt("minimum-player", 1);

        // Register the metrics to bStats
        int pluginId = 22991;
        Metrics metrics = new Metrics(this, pluginId);
        // Register the event listener
        getServer().getPluginManager().registerEvents(this, this);

        // After the startup wait, start the shutdown countdown if too few players are online
        new BukkitRunnable() {
            @Override
            public void run() {
                // This runs only once, onlineWait seconds after enable; with the default of 20
                // that is 400 ticks.
                if (Bukkit.getOnlinePlayers().size() < minimumPlayer) {
                    getLogger().info("Minimum players not reached, starting shutdown countdown...");
                    startAutoShutdownTask();
                }
            }
        }.runTaskLater(this, onlineWait * 20L);
    }

    @Override
    public void onDisable() {
        // Cancel any scheduled tasks when the plugin is disabled
        if (shutdownTask != null) {
            shutdownTask.cancel();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any other command or argument returns false, leaving Bukkit to show the command's usage.
        if (command.getName().equalsIgnoreCase("sleepingpill") && args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission("sleepingpill.reload")) {
                reloadConfig();
                // Only the fields change here; a shutdown already scheduled keeps the delay it was
                // given.
                idleTime = getConfig().getInt("idle-times.player-quit", 20);
                onlineWait = getConfig().getInt("idle-times.startup.online-wait", 20);
                countdown = getConfig().getInt("idle-times.startup.countdown", 60);
                minimumPlayer = getConfig().getInt("minimum-player", 1);
                sender.sendMessage("§aConfig has successfully reloaded!");
                return true;
            } else {
                sender.sendMessage("§cNo permission!");
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Stop shutdown task if it's running because a player joined
        if (Bukkit.getOnlinePlayers().size() >= minimumPlayer && shutdownTask != null) {
            shutdownTask.cancel();
            getLogger().info("Minimum player reached, startup countdown stopped.");
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // If the player count drops below the minimum, start the countdown
        if (Bukkit.getOnlinePlayers().size() - 1 < minimumPlayer && (shutdownTask == null || shutdownTask.isCancelled())) {
            getLogger().info("Last player left, starting shutdown task...");
            startPlayerQuitShutdownTask();
        }
    }

    private void startAutoShutdownTask() {
        // A task scheduled earlier is cancelled before the field is overwritten, so only one
        // shutdown stays pending.
        if (shutdownTask != null) {
            shutdownTask.cancel();
        }
        // Schedule auto-shutdown after countdown seconds
        shutdownTask = new BukkitRunnable() {
            @Override
            public void run() {
                getLogger().info("Shutting down the server...");
                Bukkit.shutdown();
            }
        };
        // For example, the default countdown of 60 becomes 1200 ticks.
        shutdownTask.runTaskLater(this, countdown * 20L); // Convert seconds to ticks (20 ticks = 1 second)
        getLogger().info("Shutdown task scheduled in " + countdown + " seconds.");
    }

    /**
     * Unlike startAutoShutdownTask, this does not cancel any prior task itself; it relies on
     * onPlayerQuit calling it only when no live task exists.
     */
    private void startPlayerQuitShutdownTask() {
        // Schedule shutdown after idleTime seconds
        shutdownTask = new BukkitRunnable() {
            @Override
            public void run() {
                getLogger().info("Shutting down the server...");
                Bukkit.shutdown();
            }
        };
        shutdownTask.runTaskLater(this, idleTime * 20L); // Convert seconds to ticks (20 ticks = 1 second)
        getLogger().info("Shutdown task scheduled in " + idleTime + " seconds.");
    }
}
