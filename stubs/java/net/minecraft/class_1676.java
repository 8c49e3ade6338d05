// Stand-in for Minecraft 1.20.1's ProjectileEntity (class_1676): remembers who shot it.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    private final class_1297 owner;

    protected class_1676(class_1299<?> type, class_1937 world, class_1297 owner) {
        super(type, world, UUID.randomUUID());
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }
}
