/*
 * Drives BossFightTracker end to end through the test server. The tests cover config loading at
 * start, per-tick damage crediting, fight-result chat lines, loot copied to qualified players with
 * offline delivery on join, discarded or shared drops, and delivery held back by full inventories.
 * They also cover personal dragon rewards with the portal kept clear, the effect of switching egg
 * management off, and clean-up when the server stops.
 */
package com.fenvitra.zhunterspersonalbossfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1510;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class BossFightTrackerTest extends ServerTestBase {
    private static final BossFightConfig.Messages MESSAGES = new BossFightConfig.Messages();

    @Test
    void startLoadsTheConfigAndRegistersTheCallbacks() {
        // The launcher booted the mod before any test, so the config file and the index for
        // minecraft:wither must already exist.
        assertTrue(Files.exists(Path.of(System.getProperty("fabric.gameDir"), "config", "zhunters_personal_boss_fight.json")));
        assertTrue(BossAdvancementHandler.hasMatches("minecraft:wither"));
    }

    @Test
    void damageIsCreditedAsActualHealthLostPerTickSplitByShare() {
        class_1308 wither = wither(100.0F);
        hit(wither, steve, 50.0F);
        server.tick();
        hit(wither, steve, 40.0F);
        // The arrow is the direct source with a null attacker, yet its owner Alex gets the credit.
        wither.damage(new class_1282(new class_1667(overworld, alex), null), 40.0F);

        BossFightState state = BossFightState.get(server);
        assertEquals(75.0, state.getContributionPercentage(wither.method_5667(), steve.method_5667()), 1e-4);
        assertEquals(25.0, state.getContributionPercentage(wither.method_5667(), alex.method_5667()), 1e-4);
    }

    @Test
    void fightResultTellsEachOnlineContributorTheirShare() {
        // Traced on 200 health: Alex's 19 is 9.5% and Steve's 181 is 90.5%. Percentages are shown
        // to one decimal, and the minimum is shown as 15 with no decimals.
        class_1308 wither = wither(200.0F);
        hit(wither, alex, 19.0F);
        hit(wither, steve, 181.0F);

        assertEquals(List.of(MESSAGES.qualified.replace("{boss}", "Wither"),
            MESSAGES.qualifiedContribution.replace("{percentage}", "90.5")), steve.chat);
        assertEquals(List.of(MESSAGES.notQualified.replace("{boss}", "Wither"),
            MESSAGES.notQualifiedContribution.replace("{percentage}", "9.5").replace("{minimum}", "15")), alex.chat);
    }

    @Test
    void lootIsCopiedToEachQualifiedPlayerAndOfflineOnesGetItOnJoining() {
        class_1308 wither = wither(100.0F, new class_1799(NETHER_STAR), new class_1799(WITHER_ROSE, 2));
        hit(wither, alex, 50.0F);
        server.method_3760().leave(alex);
        hit(wither, steve, 50.0F);

        // Steve receives a full copy of every stack, and nothing is left lying in the world.
        assertEquals(1, count(steve, NETHER_STAR));
        assertEquals(2, count(steve, WITHER_ROSE));
        assertTrue(overworld.entities.isEmpty());
        assertEquals(0, count(alex, NETHER_STAR));

        server.method_3760().join(alex);
        ticks(20);
        // Alex was offline at the kill but qualified with 50%, so both stacks and the advancement
        // arrive after joining.
        assertEquals(1, count(alex, NETHER_STAR));
        assertEquals(2, count(alex, WITHER_ROSE));
        assertTrue(alex.method_14236().granted.containsKey(new class_2960("test:kill_wither")));
    }

    @Test
    void nobodyQualifiedDiscardsTheDropsAndExcludedItemsDropShared() throws IOException {
        // The minimum is raised to 50% and wither roses are excluded from personal loot.
        useConfig("{\"minimumDamageFraction\": 0.5, \"bosses\": [\"minecraft:wither\"],"
            + " \"excludedItemsByBoss\": {\"minecraft:wither\": [\"minecraft:wither_rose\"]}}");
        class_1308 first = wither(100.0F, new class_1799(NETHER_STAR), new class_1799(WITHER_ROSE));
        // In the first fight, Alex at 40% fails and Steve at 60% qualifies. Steve gets the star,
        // and the excluded rose drops in the world.
        hit(first, alex, 40.0F);
        hit(first, steve, 60.0F);
        class_1308 second = wither(100.0F, new class_1799(NETHER_STAR), new class_1799(WITHER_ROSE));
        hit(second, alex, 40.0F);
        hit(second, steve, 40.0F);
        // The tick closes the 40+40 before a source-less 20 finishes the boss. Nobody reaches 50%,
        // so the second fight's star and rose are both discarded.
        server.tick();
        second.damage(new class_1282(null, null), 20.0F);
        ticks(20);

        assertEquals(1, count(steve, NETHER_STAR));
        assertEquals(0, count(alex, NETHER_STAR) + count(steve, WITHER_ROSE));
        // Only the first fight's shared rose remains as an entity.
        assertEquals(1, overworld.entities.size());
        assertEquals(WITHER_ROSE, ((class_1542) overworld.entities.get(0)).method_6983().method_7909());
    }

    @Test
    void fullInventoryKeepsTheRestPendingUntilThereIsRoom() {
        class_1661 inventory = steve.method_31548();
        // Every main slot holds a full stack, so the star cannot fit and stays pending.
        Arrays.fill(inventory.main, new class_1799(WITHER_ROSE, 64));
        hit(wither(100.0F, new class_1799(NETHER_STAR)), steve, 100.0F);
        ticks(20);
        assertEquals(0, count(steve, NETHER_STAR));

        // Freeing slot 5 lets the pending star in on the next delivery attempt.
        inventory.main[5] = new class_1799(null, 0);
        ticks(20);
        assertEquals(1, count(steve, NETHER_STAR));
    }

    @Test
    void enderDragonGivesPersonalEggsAndKeepsThePortalClear() {
        class_3218 end = server.method_3847(class_1937.field_25181);
        class_2338 portal = end.method_29198().method_12530().comp_1545().get();
        // A field_10081 block is placed three above the portal origin before the fight. The final
        // tick checks that it is removed too.
        end.method_8652(portal.method_10069(0, 3, 0), class_2246.field_10081.method_9564(), 3);
        class_1510 dragon = new class_1510(end);
        dragon.loot.add(new class_1799(class_1802.field_8840));
        hit(dragon, alex, 100.0F);
        // Each player deals 50% of the damage, so both qualify and each receives their own
        // field_8840 stack.
        hit(dragon, steve, 100.0F);

        // The block vanilla would place one above the portal must have been refused.
        assertFalse(end.method_8320(portal.method_10069(0, 1, 0)).method_27852(class_2246.field_10081));
        assertTrue(end.entities.isEmpty());
        assertEquals(1, count(steve, class_1802.field_8840));
        assertEquals(1, count(alex, class_1802.field_8840));
        assertTrue(alex.chat.contains(MESSAGES.dragonEggReward));

        server.tick();
        assertFalse(end.method_8320(portal.method_10069(0, 3, 0)).method_27852(class_2246.field_10081));
    }

    @Test
    void eggManagementOffLeavesTheVanillaEgg() throws IOException {
        // With egg management off, the block above the portal stays, no field_8840 stack is given
        // and no reward message is sent.
        useConfig("{\"manageEnderDragonEgg\": false, \"bosses\": [\"minecraft:ender_dragon\"]}");
        class_3218 end = server.method_3847(class_1937.field_25181);
        hit(new class_1510(end), steve, 200.0F);
        ticks(20);

        class_2338 portal = end.method_29198().method_12530().comp_1545().get();
        assertTrue(end.method_8320(portal.method_10069(0, 1, 0)).method_27852(class_2246.field_10081));
        assertEquals(0, count(steve, class_1802.field_8840));
        assertFalse(steve.chat.contains(MESSAGES.dragonEggReward));
    }

    @Test
    void stopDiscardsBufferedDamageAndClearsTheIndex() {
        class_1308 wither = wither(100.0F);
        // Steve's 40 is still buffered when the server stops. Stopping must drop it and clear the
        // index, so after the restart only Alex's 60 is on record.
        hit(wither, steve, 40.0F);
        server.stop();
        assertFalse(BossAdvancementHandler.hasMatches("minecraft:wither"));

        server.start();
        hit(wither, alex, 60.0F);
        assertEquals(List.of(alex.method_5667()), BossFightState.get(server).getFightContributors(wither.method_5667()));
    }
}
