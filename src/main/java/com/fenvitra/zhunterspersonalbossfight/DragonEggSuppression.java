/*
 * Keeps a tick-counted window after a dragon death during which class_2246.field_10081 blocks near
 * the End's portal center are blocked or removed. armForDragonDeath records the world and, where
 * it can be read, the portal position, and extends the window by SUPPRESSION_TICKS.
 * updateServerTick, called each tick from BossFightTracker, advances the clock and forgets world
 * and position once the window lapses. shouldBlock tests a position against the zone, and
 * removeLeakedCentralDragonEgg clears eggs already placed in the central column.
 */
package com.fenvitra.zhunterspersonalbossfight;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class DragonEggSuppression {
    private static final int SUPPRESSION_TICKS = 600;
    private static final int CENTRAL_HORIZONTAL_RADIUS = 48;
    private static final int PORTAL_VERTICAL_RADIUS = 16;

    private static long currentServerTick;
    /**
     * At -1, isActive stays false until the first arming, since the tick count starts at zero.
     */
    private static long suppressUntilTick = -1L;
    private static class_3218 suppressedWorld;
    private static class_2338 portalCenter;

    private DragonEggSuppression() {
    }

    public static void updateServerTick(long tick) {
        currentServerTick = tick;
        if (!isActive()) {
            suppressedWorld = null;
            portalCenter = null;
        }
    }

    public static void armForDragonDeath(class_3218 endWorld) {
        if (endWorld == null || !class_1937.field_25181.equals(endWorld.method_27983())) {
            return;
        }

        suppressedWorld = endWorld;
        portalCenter = null;
        // If the lookup chain is absent or throws, portalCenter stays null and both checks fall
        // back to the world origin.
        if (endWorld.method_29198() != null) {
            try {
                portalCenter = endWorld.method_29198().method_12530().comp_1545().orElse(null);
            } catch (RuntimeException ignored) {
                portalCenter = null;
            }
        }

        // Armed at tick 1000, the window runs through tick 1600 inclusive; Math.max keeps a later
        // deadline when arming repeats.
        suppressUntilTick = Math.max(suppressUntilTick, currentServerTick + SUPPRESSION_TICKS);
        System.out.println("[zHunters Personal Boss Fight] Global Dragon Egg suppression armed for " + SUPPRESSION_TICKS + " ticks.");
    }

    public static boolean isActive() {
        return currentServerTick <= suppressUntilTick && suppressedWorld != null;
    }

    public static boolean shouldBlock(class_3218 world, class_2338 pos, class_2680 state) {
        if (!isActive() || world != suppressedWorld || !state.method_27852(class_2246.field_10081)
            || !class_1937.field_25181.equals(world.method_27983())) {
            return false;
        }

        // Box test around the portal center: within 48 blocks on x and z and 16 on y, so an egg 10
        // blocks above it is blocked.
        if (portalCenter != null) {
            int dx = Math.abs(pos.method_10263() - portalCenter.method_10263());
            int dz = Math.abs(pos.method_10260() - portalCenter.method_10260());
            int dy = Math.abs(pos.method_10264() - portalCenter.method_10264());
            return dx <= CENTRAL_HORIZONTAL_RADIUS && dz <= CENTRAL_HORIZONTAL_RADIUS && dy <= PORTAL_VERTICAL_RADIUS;
        }

        // Without a known portal position, block any egg near the world origin at any height.
        return Math.abs(pos.method_10263()) <= CENTRAL_HORIZONTAL_RADIUS
            && Math.abs(pos.method_10260()) <= CENTRAL_HORIZONTAL_RADIUS;
    }

    public static void removeLeakedCentralDragonEgg(class_3218 endWorld) {
        if (!isActive() || endWorld != suppressedWorld) {
            return;
        }

        if (portalCenter != null) {
            // Checks the seven blocks from two below to four above the center.
            for (int dy = -2; dy <= 4; dy++) {
                removeIfDragonEgg(endWorld, portalCenter.method_10069(0, dy, 0));
            }
            return;
        }

        // Without a known portal position, scan the central column at x=0, z=0.
        for (int y = 40; y <= 100; y++) {
            removeIfDragonEgg(endWorld, new class_2338(0, y, 0));
        }
    }

    private static void removeIfDragonEgg(class_3218 world, class_2338 pos) {
        if (world.method_8320(pos).method_27852(class_2246.field_10081)) {
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            System.out.println("[zHunters Personal Boss Fight] Removed leaked global Dragon Egg fallback at " + pos + ".");
        }
    }
}
