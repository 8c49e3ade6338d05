// Stand-in for Minecraft 1.20.1's MobEntity (class_1308): any mob of a given type and health.
package net.minecraft;

import java.util.UUID;

public class class_1308 extends class_1309 {
    public class_1308(class_1299<?> type, class_1937 world, float maxHealth) {
        super(type, world, UUID.randomUUID(), maxHealth);
    }
}
