/*
 * Checks, through the stub server, when scripted joins, quits, commands and waits lead to
 * shutdown; start resets the shared static server state, so each scenario begins with no players
 * and no tasks.
 */
package space.sea214.serversleepingpill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import org.bukkit.Bukkit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerSleepingPillTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Types each line or waits each number of seconds
    private boolean run(Object... steps) {
        for (Object step : steps) {
            if (step instanceof String line) {
                Bukkit.dispatch(System.out::println, line);
            } else {
                // Twenty ticks make one second, so a wait of 79 means 1580 ticks.
                for (int tick = 0; tick < (int) step * 20; tick++) {
                    Bukkit.tick();
                }
            }
        }
        return Bukkit.isRunning();
    }

    @Test
    public void shutsDownWhileTooFewPlayersAreOnline() {
        Bukkit.start(folder.getRoot());
        assertTrue(run(79));
        assertFalse(run(1));
        Bukkit.start(folder.getRoot());
        // Expects the stop 20 seconds after the last quit, not the 80 seen right after start.
        assertTrue(run(79, "join alex", "join sam", "quit sam", 100, "quit alex", 19));
        assertFalse(run(1));
        Bukkit.start(folder.getRoot());
        // A rejoin 16 seconds after the quit keeps the server running for the next 100 seconds.
        assertTrue(run(5, "join alex", "quit alex", 16, "join alex", 100));
    }

    @Test
    public void reloadRereadsTheConfig() throws Exception {
        Bukkit.start(folder.getRoot());
        Files.writeString(folder.getRoot().toPath().resolve("config.yml"), "minimum-player: 2");
        // The config is written after start, and the reload is expected to bring in 2, so alex
        // alone is too few.
        assertTrue(run(20, "join alex", "join sam", "sleepingpill reload", "quit sam", 19));
        assertFalse(run(1));
    }
}
