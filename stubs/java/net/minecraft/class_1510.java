// Stand-in for Minecraft 1.20.1's EnderDragonEntity (class_1510): its death ends the End's dragon
// fight, which places the Dragon Egg.
package net.minecraft;

public class class_1510 extends class_1308 {
    public class_1510(class_1937 world) {
        super(class_1299.ENDER_DRAGON, world, 200.0F);
    }

    @Override
    protected void onDeath(class_1282 source) {
        super.onDeath(source);
        if (method_37908() instanceof class_3218 world && world.method_29198() != null) {
            world.method_29198().dragonKilled();
        }
    }
}
