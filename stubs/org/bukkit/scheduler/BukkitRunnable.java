// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {

    private boolean cancelled;

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        // Bukkit throws if already scheduled; this just reschedules.
        Bukkit.schedule(this, delay);
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
