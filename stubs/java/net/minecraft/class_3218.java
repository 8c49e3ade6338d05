// Stand-in for Minecraft 1.20.1's ServerWorld (class_3218): keeps the entities spawned into it,
// has its own persistent state manager, and in the End an ender dragon fight.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public final List<class_1297> entities = new ArrayList<>();
    private final MinecraftServer server;
    private final class_26 persistentStateManager;
    private final class_2881 enderDragonFight;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path dataDirectory) {
        super(key);
        this.server = server;
        this.persistentStateManager = new class_26(dataDirectory);
        this.enderDragonFight = field_25181.equals(key) ? new class_2881(this, new class_2338(0, 64, 0)) : null;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_2881 method_29198() {
        return enderDragonFight;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }
}
