// Stand-in for Minecraft 1.20.1's Entity (class_1297): type, world, UUID, name, and dropStack,
// which spawns an item entity into the world.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final class_1299<?> type;
    private final class_1937 world;
    private final UUID uuid;

    protected class_1297(class_1299<?> type, class_1937 world, UUID uuid) {
        this.type = type;
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(type.name);
    }

    public class_2561 method_5476() {
        return method_5477();
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public class_1542 method_5699(class_1799 stack, float yOffset) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 itemEntity = new class_1542(world, stack);
        world.method_8649(itemEntity);
        return itemEntity;
    }
}
