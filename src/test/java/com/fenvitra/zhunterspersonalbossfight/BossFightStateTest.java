/*
 * Exercises BossFightState, which keeps per-boss fight records of player damage and a queue of
 * pending rewards keyed by player UUID. The tests cover survival across a server restart, copying
 * from the legacy saved-data id, and skipping of malformed NBT entries. They also cover the small
 * tolerance on the qualification threshold and the periodic removal of fights left untouched for
 * more than six hours.
 */
package com.fenvitra.zhunterspersonalbossfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class BossFightStateTest extends ServerTestBase {
    /**
     * These are random once per class load, so every test in the run sees the same pair.
     */
    private static final UUID BOSS = UUID.randomUUID();
    private static final UUID PLAYER = UUID.randomUUID();

    @Test
    void pendingRewardsAndAdvancementsSurviveARestart() {
        // The boss has 100 health and drops 3 stars. Alex deals 50 (50%) and goes offline before
        // Steve's 50 kills it, so Alex's copy must be queued rather than handed over.
        class_1308 wither = wither(100.0F, new class_1799(NETHER_STAR, 3));
        hit(wither, alex, 50.0F);
        server.method_3760().leave(alex);
        hit(wither, steve, 50.0F);
        // A fresh server on the same saveDir can only know about Alex's reward through saved data.
        // The advancement is loaded again because the new server's loader starts empty.
        server.stop();

        server = new MinecraftServer(saveDir);
        server.method_3851().load("test:kill_wither", WITHER_ADVANCEMENT);
        server.start();
        class_3222 returning = new class_3222(server, "Alex");
        server.method_3760().join(returning);
        // Delivery to a returning player is allowed up to 20 ticks after joining.
        ticks(20);
        assertEquals(3, count(returning, NETHER_STAR));
        assertTrue(returning.method_14236().granted.containsKey(new class_2960("test:kill_wither")));
    }

    @Test
    void legacyStateIsCopiedToTheCurrentId() {
        BossFightState legacy = new BossFightState();
        legacy.queueReward(PLAYER, new class_1799(NETHER_STAR, 2));
        // The state is stored under the legacy id only. get must copy it into a new object under
        // the current id and return that same object on later calls.
        overworld.method_17983().method_123("zhunters_personal_boss_loot", legacy);

        BossFightState migrated = BossFightState.get(server);
        assertNotSame(legacy, migrated);
        assertEquals(2, migrated.getPendingRewards(PLAYER).get(0).method_7947());
        assertSame(migrated, BossFightState.get(server));
    }

    @Test
    void malformedSavedEntriesAreSkipped() {
        class_2487 nbt = new class_2487();
        class_2499 fights = new class_2499();
        fights.add(fight("not-a-uuid", 10.0));
        class_2487 good = fight(BOSS.toString(), 40.0);
        // This second contributor has negative damage and must be skipped. The good fight keeps
        // only PLAYER.
        good.method_10554("Contributors", 10).add(contributor(UUID.randomUUID().toString(), -5.0));
        fights.add(good);
        nbt.method_10566("Fights", fights);
        class_2499 rewards = new class_2499();
        class_2487 reward = new class_2487();
        // An unparsable player UUID makes the whole reward entry unusable, so no player ends up
        // pending.
        reward.method_10582("PlayerUuid", "bad");
        reward.method_10566("Stack", new class_1799(NETHER_STAR).method_7953(new class_2487()));
        rewards.add(reward);
        nbt.method_10566("PendingRewards", rewards);

        BossFightState state = BossFightState.fromNbt(nbt);
        assertEquals(List.of(PLAYER), state.getFightContributors(BOSS));
        // The percentage is measured against MaxHealth, not total damage dealt: 40 of 200 gives
        // 20.
        assertEquals(20.0, state.getContributionPercentage(BOSS, PLAYER), 1e-9);
        assertEquals(0, state.pendingPlayerCount());
    }

    @Test
    void qualificationThresholdHasASmallTolerance() {
        BossFightState state = new BossFightState();
        UUID nearly = UUID.randomUUID();
        // On a 200-health boss, 29.9999995 is 14.99999975%, which passes a 15% threshold thanks to
        // the tolerance. 29.99 is 14.995% and must fail, so the tolerance lies between these two
        // gaps.
        state.addDamage(BOSS, "minecraft:wither", 200.0F, PLAYER, 29.9999995);
        state.addDamage(BOSS, "minecraft:wither", 200.0F, nearly, 29.99);

        assertEquals(List.of(PLAYER), state.getQualifiedPlayers(BOSS, 0.15));
    }

    @Test
    void fightsUntouchedForSixHoursAreDroppedOnceAMinute() {
        class_2487 old = fight(BOSS.toString(), 40.0);
        // This timestamp is seven hours old, one past the six-hour limit.
        old.method_10544("LastTouched", System.currentTimeMillis() - 7 * 3_600_000L);
        class_2499 fights = new class_2499();
        fights.add(old);
        class_2487 nbt = new class_2487();
        nbt.method_10566("Fights", fights);
        // The state is stored under the current id, so get returns this object without migration.
        overworld.method_17983().method_123("zhunters_personal_boss_fight", BossFightState.fromNbt(nbt));

        // Through 1,199 ticks the stale fight survives. The 1,200th tick, one minute at 20 ticks
        // per second, runs the sweep that removes it.
        ticks(1_199);
        assertEquals(List.of(PLAYER), BossFightState.get(server).getFightContributors(BOSS));
        ticks(1);
        assertEquals(List.of(), BossFightState.get(server).getFightContributors(BOSS));
    }

    /**
     * The fight has one contributor, PLAYER, a 200 MaxHealth and a LastTouched of now, so only the
     * tests that change it age it.
     */
    private static class_2487 fight(String bossUuid, double damage) {
        class_2487 fight = new class_2487();
        fight.method_10582("BossUuid", bossUuid);
        fight.method_10582("BossType", "minecraft:wither");
        fight.method_10548("MaxHealth", 200.0F);
        fight.method_10544("LastTouched", System.currentTimeMillis());
        class_2499 contributors = new class_2499();
        contributors.add(contributor(PLAYER.toString(), damage));
        fight.method_10566("Contributors", contributors);
        return fight;
    }

    private static class_2487 contributor(String playerUuid, double damage) {
        class_2487 contributor = new class_2487();
        contributor.method_10582("PlayerUuid", playerUuid);
        contributor.method_10549("Damage", damage);
        return contributor;
    }
}
