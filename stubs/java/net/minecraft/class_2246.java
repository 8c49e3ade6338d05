// Stand-in for Minecraft 1.20.1's Blocks (class_2246): the two blocks the mod uses.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("minecraft:air");
    public static final class_2248 field_10081 = new class_2248("minecraft:dragon_egg");

    private class_2246() {
    }
}
