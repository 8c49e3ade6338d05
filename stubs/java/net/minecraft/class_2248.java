// Stand-in for Minecraft 1.20.1's Block (class_2248): a block with a single default state.
package net.minecraft;

public class class_2248 {
    final String id;
    private final class_2680 defaultState = new class_2680(this);

    class_2248(String id) {
        this.id = id;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }
}
