/*
 * Wires the mod into Fabric: it loads the config once, hands it to BossFightTracker and registers
 * the tracker's damage, death and tick handlers. The same config object drives the advancement
 * index, which is rebuilt when the server starts and after each successful data pack reload. If
 * advancements are off, the index is emptied on start instead. Stopping the server clears the
 * tracker state and the index, while the config stays loaded for the life of the process.
 */
package com.fenvitra.zhunterspersonalbossfight;

import java.util.Locale;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public final class ZHuntersPersonalBossFight implements ModInitializer {
    public static final String MOD_ID = "zhunters_personal_boss_fight";
    public static final String MOD_NAME = "zHunters Personal Boss Fight";
    public static final String VERSION = "2.0.5";

    @Override
    public void onInitialize() {
        BossFightConfig config = BossFightConfig.load();
        BossFightTracker.initialize(config);

        ServerLivingEntityEvents.ALLOW_DAMAGE.register(BossFightTracker::onAllowDamage);
        // The damage source is dropped; onAfterDeath works only from the stored damage totals.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> BossFightTracker.onAfterDeath(entity));
        ServerTickEvents.END_SERVER_TICK.register(BossFightTracker::onServerTick);
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            if (config.awardBossKillAdvancements) {
                BossAdvancementHandler.rebuildIndex(server, config.bossSet(), config.debugLogging);
            } else {
                BossAdvancementHandler.clear();
            }
        });
        // A failed reload leaves the previous index in place.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            if (success && config.awardBossKillAdvancements) {
                BossAdvancementHandler.rebuildIndex(server, config.bossSet(), config.debugLogging);
            }
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            BossFightTracker.shutdown();
            BossAdvancementHandler.clear();
        });

        System.out.println("[" + MOD_NAME + "] Initialized v" + VERSION + ".");
        System.out.println("[" + MOD_NAME + "] Damage threshold: "
            + String.format(Locale.ROOT, "%.1f", config.minimumDamageFraction * 100.0D)
            + "% | configured bosses: " + config.bosses.size()
            + " | automatic boss-kill advancements: " + config.awardBossKillAdvancements);
    }
}
