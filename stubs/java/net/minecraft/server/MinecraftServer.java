// Stand-in for Minecraft 1.20.1's MinecraftServer: the overworld and the End of one save folder,
// players, advancements, and the start, tick, data-pack reload, save and stop calls that fire
// Fabric's server events as the game does.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3218 end;
    private final class_3324 playerManager = new class_3324();
    private final class_2989 advancementLoader = new class_2989();

    public MinecraftServer(Path saveDirectory) {
        overworld = new class_3218(this, class_1937.OVERWORLD, saveDirectory.resolve("data"));
        end = new class_3218(this, class_1937.field_25181, saveDirectory.resolve("DIM1/data"));
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return key.equals(class_1937.OVERWORLD) ? overworld : key.equals(class_1937.field_25181) ? end : null;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void reloadDataPacks(boolean success) {
        // The resource manager is passed as null here, where the game passes the reloaded one.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, null, success);
    }

    public void save() {
        overworld.method_17983().save();
        end.method_17983().save();
    }

    public void stop() {
        // SERVER_STOPPING is never fired here, unlike the game, which fires it before
        // SERVER_STOPPED.
        save();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
