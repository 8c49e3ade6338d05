// Stand-in for Minecraft 1.20.1's EntityType (class_1299): registered under its id in
// Registries.ENTITY_TYPE. The constants are the stand-in's own, under plain names.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> PLAYER = new class_1299<>("minecraft:player", "Player");
    public static final class_1299<class_1542> ITEM = new class_1299<>("minecraft:item", "Item");
    public static final class_1299<class_1667> ARROW = new class_1299<>("minecraft:arrow", "Arrow");
    public static final class_1299<class_1308> WITHER = new class_1299<>("minecraft:wither", "Wither");
    public static final class_1299<class_1510> ENDER_DRAGON = new class_1299<>("minecraft:ender_dragon", "Ender Dragon");

    final String name;

    @SuppressWarnings("unchecked")
    public class_1299(String id, String name) {
        this.name = name;
        ((class_7923.Simple<class_1299<?>>) class_7923.field_41177).register(id, this);
    }
}
