// Stand-in for Minecraft 1.20.1's Items (class_1802): items registered in Registries.ITEM.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8840 = register("minecraft:dragon_egg");

    private class_1802() {
    }

    @SuppressWarnings("unchecked")
    public static class_1792 register(String id) {
        return ((class_7923.Simple<class_1792>) class_7923.field_41178).register(id, new class_1792());
    }
}
