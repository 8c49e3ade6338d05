// Stand-in for Minecraft 1.20.1's ItemEntity (class_1542): an item stack lying in a world.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, class_1799 stack) {
        super(class_1299.ITEM, world, UUID.randomUUID());
        this.stack = stack;
    }

    public class_1799 method_6983() {
        return stack;
    }
}
