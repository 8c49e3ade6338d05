/*
 * The BeforeEach method builds a fresh server for each test in its own temporary saveDir. The
 * AfterEach method stops it and re-initialises BossFightTracker from the launcher game directory's
 * config, so a config swapped in by useConfig never leaks into the next test. The static helpers
 * build damage sources, spawn loaded withers, advance ticks and count items by identity.
 * loadConfig lets a config be read from any directory by swapping fabric.gameDir for the call.
 */
package com.fenvitra.zhunterspersonalbossfight;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A started server with Steve and Alex online and a Wither-kill advancement loaded; the mod is the
 * one the launcher booted, with the game directory's config unless a test swaps it.
 */
abstract class ServerTestBase {
    /**
     * count compares items with ==, so tests must use these exact instances.
     */
    static final class_1792 NETHER_STAR = class_1802.register("minecraft:nether_star");
    static final class_1792 WITHER_ROSE = class_1802.register("minecraft:wither_rose");
    static final String WITHER_ADVANCEMENT = "{\"criteria\": {\"kill\": {\"trigger\": \"minecraft:player_killed_entity\","
        + " \"conditions\": {\"entity\": {\"type\": \"minecraft:wither\"}}}}}";

    @TempDir
    Path saveDir;
    MinecraftServer server;
    class_3218 overworld;
    class_3222 steve;
    class_3222 alex;

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(saveDir);
        server.method_3851().load("test:kill_wither", WITHER_ADVANCEMENT);
        server.start();
        overworld = server.method_30002();
        steve = new class_3222(server, "Steve");
        alex = new class_3222(server, "Alex");
        server.method_3760().join(steve);
        server.method_3760().join(alex);
    }

    @AfterEach
    void stopServer() {
        server.stop();
        // This undoes any useConfig call by reloading the config from the game directory set in
        // fabric.gameDir.
        BossFightTracker.initialize(BossFightConfig.load());
    }

    static BossFightConfig loadConfig(Path gameDir) {
        String previous = System.getProperty("fabric.gameDir");
        // BossFightConfig.load reads the directory from this property, so it is swapped only for
        // the call and restored in finally even when loading throws.
        System.setProperty("fabric.gameDir", gameDir.toString());
        try {
            return BossFightConfig.load();
        } finally {
            System.setProperty("fabric.gameDir", previous);
        }
    }

    void useConfig(String json) throws IOException {
        // The test config goes under saveDir, so the launcher game directory's file is never
        // overwritten.
        Path gameDir = saveDir.resolve("game");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/zhunters_personal_boss_fight.json"), json);
        BossFightTracker.initialize(loadConfig(gameDir));
    }

    class_1308 wither(float health, class_1799... loot) {
        class_1308 wither = new class_1308(class_1299.WITHER, overworld, health);
        // With no loot arguments, the list gets nothing added.
        wither.loot.addAll(List.of(loot));
        return wither;
    }

    static void hit(class_1309 target, class_3222 player, float amount) {
        // Both source arguments are the player, unlike the projectile form, which passes the arrow
        // and null.
        target.damage(new class_1282(player, player), amount);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    static int count(class_3222 player, class_1792 item) {
        int total = 0;
        for (class_1799 stack : player.method_31548().main) {
            // Stacks of other items add 0, so the total is the sum of counts over main slots
            // holding this exact item.
            total += stack.method_7909() == item ? stack.method_7947() : 0;
        }
        return total;
    }
}
