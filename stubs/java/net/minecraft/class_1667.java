// Stand-in for Minecraft 1.20.1's ArrowEntity (class_1667): a projectile with its owner.
package net.minecraft;

public class class_1667 extends class_1676 {
    public class_1667(class_1937 world, class_1297 owner) {
        super(class_1299.ARROW, world, owner);
    }
}
