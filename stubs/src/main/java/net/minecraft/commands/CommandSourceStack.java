// Stand-in for the host's class, not the real API.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(ServerLevel level, Vec3 position, Entity entity, int permission, boolean suppressedOutput) {
    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(level, position, entity, permission, suppressedOutput);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(level, position, entity, permission, suppressedOutput);
    }

    /**
     * Always builds a new stack, whereas the real method returns the same stack when the entity is
     * unchanged.
     */
    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(level, position, entity, permission, suppressedOutput);
    }

    public CommandSourceStack withPermission(int permission) {
        return new CommandSourceStack(level, position, entity, permission, suppressedOutput);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(level, position, entity, permission, true);
    }
}
