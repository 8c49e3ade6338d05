// Stand-in for Minecraft 1.20.1's PlayerEntity (class_1657): name, offline-mode UUID, a 36-slot
// inventory and the chat lines it received.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    public final List<String> chat = new ArrayList<>();
    private final class_1661 inventory = new class_1661(36);
    private final String name;

    protected class_1657(class_1937 world, String name) {
        super(class_1299.PLAYER, world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), 20.0F);
        this.name = name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message.getString());
    }
}
