// bStats stand-in: the metrics service cannot be reached from here, so it sends nothing.
package space.sea214.shaded.bstats.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    public Metrics(JavaPlugin plugin, int serviceId) {
    }
}
