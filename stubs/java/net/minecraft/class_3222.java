// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222): a player in the server's
// overworld, with an advancement tracker.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final class_2985 advancementTracker = new class_2985();

    public class_3222(MinecraftServer server, String name) {
        super(server.method_30002(), name);
    }

    public class_2985 method_14236() {
        return advancementTracker;
    }
}
