// Stand-in for the host's class, not the real API.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<Performed> performed = new ArrayList<>();

    /**
     * Only records and logs the command; nothing is parsed or run, unlike the real command
     * dispatcher.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        performed.add(new Performed(source, command));
        LOGGER.info("Command '{}' by {} at {} with permission {}", command, source.entity(), source.position(), source.permission());
    }

    public List<Performed> performed() {
        return performed;
    }

    public record Performed(CommandSourceStack source, String command) {
    }
}
