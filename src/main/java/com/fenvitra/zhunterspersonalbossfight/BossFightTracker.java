/*
 * Credits players for damage they deal to configured bosses and turns each boss's item drops into
 * per-player queued rewards. onAllowDamage collects raw player damage into a per-boss bucket, and
 * onServerTick or a death flushes each bucket into BossFightState as a share of the health
 * actually lost. Callers bracket a boss's drops with beginDrop or beginDeathDrop and endDrop;
 * captureSpawn diverts item entities spawned in between onto a thread-local context stack. endDrop
 * then queues those items for every player whose share met config.minimumDamageFraction. Queued
 * rewards and advancements are pushed to online players right away where possible and retried once
 * per second.
 */
package com.fenvitra.zhunterspersonalbossfight;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class BossFightTracker {
    /**
     * Compared with DropContext.bossType in captureSpawn, so it uses the same namespace:path form
     * that the registry lookups here build.
     */
    private static final String ENDER_DRAGON_ID = "minecraft:ender_dragon";

    /**
     * Set only by initialize, and most handlers dereference it without a null check, so initialize
     * has to run before they are called.
     */
    private static BossFightConfig config;
    /**
     * Registry id strings of the bosses to track; it stays empty until initialize, so
     * isConfiguredBoss returns false for every entity before then.
     */
    private static Set<String> configuredBosses = Set.of();
    /**
     * Raw damage gathered since the last flush, keyed by boss UUID; onServerTick flushes every
     * entry each tick, so a bucket normally holds at most one tick of hits.
     */
    private static final Map<UUID, PendingDamageBucket> pendingDamage = new HashMap<>();
    /**
     * Per-thread stack of open drop scopes: each beginDrop or beginDeathDrop pushes, endDrop pops,
     * and captureSpawn looks only at the top, so nested drops go to the innermost scope.
     */
    private static final ThreadLocal<Deque<DropContext>> dropContexts = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Counts onServerTick calls since initialize or shutdown; it drives the 20- and 1200-tick
     * schedules and DragonEggSuppression's window.
     */
    private static long serverTicks;

    private BossFightTracker() {
    }

    /**
     * Swaps in the new config and drops all pending damage; ThreadLocal.remove clears only the
     * calling thread's drop stack.
     */
    public static void initialize(BossFightConfig loadedConfig) {
        config = loadedConfig;
        configuredBosses = loadedConfig.bossSet();
        pendingDamage.clear();
        dropContexts.remove();
        serverTicks = 0L;
    }

    /**
     * Clears the same runtime state as initialize but keeps config and configuredBosses, so the
     * handlers still have a config if they are called again.
     */
    public static void shutdown() {
        pendingDamage.clear();
        dropContexts.remove();
        serverTicks = 0L;
    }

    /**
     * Looks up the entity type's id in class_7923.field_41177 and compares its namespace:path
     * string with the configured set.
     */
    public static boolean isConfiguredBoss(class_1309 entity) {
        class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
        return configuredBosses.contains(id.toString());
    }

    /**
     * Never cancels damage: every path returns true, and the call only records the amount against
     * the attacking player.
     */
    public static boolean onAllowDamage(class_1309 entity, class_1282 source, float amount) {
        // Non-positive amounts and entities outside a class_3218 world are ignored before any
        // registry lookup.
        if (amount <= 0.0F || !(entity.method_37908() instanceof class_3218)) {
            return true;
        }

        if (!isConfiguredBoss(entity)) {
            return true;
        }

        class_3222 player = resolvePlayer(source);
        if (player == null) {
            return true;
        }

        UUID bossId = entity.method_5667();
        PendingDamageBucket bucket = pendingDamage.get(bossId);
        // A bucket holding a different entity object under the same UUID is replaced, discarding
        // its damage, so startHealth and maxHealth always come from the entity now being hit.
        if (bucket == null || bucket.boss != entity) {
            bucket = new PendingDamageBucket(entity, entity.method_6032(), entity.method_6063());
            pendingDamage.put(bossId, bucket);
        }

        // Raw amounts add up per player; hits of 6 and 4 from one player leave 10.0 in the bucket.
        bucket.rawDamage.merge(player.method_5667(), (double) amount, Double::sum);
        return true;
    }

    public static void onServerTick(MinecraftServer server) {
        serverTicks += 1L;
        // Updated before the leak check below, so isActive compares against this tick's count.
        DragonEggSuppression.updateServerTick(serverTicks);

        // Some mods/vanilla callbacks can create the central egg outside the item-drop
        // wrapper. This only touches the temporary global fallback near the vanilla portal.
        class_3218 endWorld = server.method_3847(class_1937.field_25181);
        if (endWorld != null && DragonEggSuppression.isActive()) {
            DragonEggSuppression.removeLeakedCentralDragonEgg(endWorld);
        }

        if (!pendingDamage.isEmpty()) {
            // Iterates over a copy because flushDamage removes each bucket from pendingDamage,
            // which would break iteration over the live values view.
            List<PendingDamageBucket> buckets = new ArrayList<>(pendingDamage.values());
            for (PendingDamageBucket bucket : buckets) {
                flushDamage(bucket.boss);
            }
        }

        // Pending rewards and advancements are retried once per second.
        if (serverTicks % 20L == 0L) {
            BossFightState state = BossFightState.get(server);
            // Only online players are tried; offline players keep their queue until a later pass
            // after they join.
            for (class_3222 player : server.method_3760().method_14571()) {
                tryDeliverPending(player, state);
                tryDeliverPendingAdvancements(player, state);
            }
        }

        // Every 1200 ticks the stored fight data is handed to cleanupOldFights with the fixed
        // argument below.
        if (serverTicks % 1_200L == 0L) {
            BossFightState.get(server).cleanupOldFights(21_600_000L);
        }
    }

    /**
     * Credits the last hits, decides who qualified, queues advancements, messages contributors,
     * and for a class_1510 runs the per-player egg path.
     */
    public static void onAfterDeath(class_1309 entity) {
        if (!(entity.method_37908() instanceof class_3218 world) || !isConfiguredBoss(entity)) {
            return;
        }

        // Flushes first so hits from this tick count toward the totals that getQualifiedPlayers
        // reads next.
        flushDamage(entity);

        BossFightState state = BossFightState.get(world.method_8503());
        // The threshold is passed as a fraction of the fight, e.g. 0.1 for a 10% share.
        List<UUID> qualified = state.getQualifiedPlayers(entity.method_5667(), config.minimumDamageFraction);
        String bossType = class_7923.field_41177.method_10221(entity.method_5864()).toString();
        String bossName = entity.method_5476().method_10858(Integer.MAX_VALUE);
        // Advancements are queued rather than awarded, so players who are offline now receive them
        // later through tryDeliverPendingAdvancements.
        if (config.awardBossKillAdvancements && BossAdvancementHandler.hasMatches(bossType)) {
            for (UUID playerId : qualified) {
                state.queueBossAdvancement(playerId, bossType);
            }
        }
        sendFightResultMessages(world.method_8503(), state, entity.method_5667(), bossName, qualified);

        // When egg management is enabled, every qualified player gets one personal Dragon Egg
        // reward and the shared central egg is suppressed.
        if (entity instanceof class_1510 && world.method_27983().equals(class_1937.field_25181)) {
            // With egg management off, nothing more is queued here; online qualified players only
            // receive what earlier drops queued, plus their advancements.
            if (!config.manageEnderDragonEgg) {
                if (config.debugLogging) {
                    System.out.println("[zHunters Personal Boss Fight] Ender Dragon Egg management disabled; vanilla/other mod handling remains active.");
                }
                for (UUID playerId : qualified) {
                    class_3222 player = world.method_8503().method_3760().method_14602(playerId);
                    if (player != null) {
                        tryDeliverPending(player, state);
                        tryDeliverPendingAdvancements(player, state);
                    }
                }
                return;
            }

            // Opens DragonEggSuppression's window before the eggs are queued, so the leak check in
            // onServerTick runs from the next tick.
            DragonEggSuppression.armForDragonDeath(world);

            int newEggRewards = 0;
            for (UUID playerId : qualified) {
                class_3222 player = world.method_8503().method_3760().method_14602(playerId);
                // Each qualified player gets one class_1802.field_8840 stack queued whether online
                // or not; the message below reaches only online players.
                state.queueReward(playerId, new class_1799(class_1802.field_8840));
                newEggRewards++;

                if (player != null && config.messages.enabled && !config.messages.dragonEggReward.isBlank()) {
                    player.method_7353(class_2561.method_43470(config.messages.dragonEggReward), false);
                }
            }
            if (config.debugLogging) {
                System.out.println("[zHunters Personal Boss Fight] Ender Dragon personal egg rewards: qualified players = "
                    + qualified.size()
                    + ", personal eggs = "
                    + newEggRewards
                    + ".");
            }

            // Delivery runs after the whole queue loop, so every egg is already stored before any
            // inventory is filled.
            for (UUID playerId : qualified) {
                class_3222 player = world.method_8503().method_3760().method_14602(playerId);
                if (player != null) {
                    tryDeliverPending(player, state);
                    tryDeliverPendingAdvancements(player, state);
                }
            }
            return;
        }

        // Item rewards for other bosses are queued and first delivered in endDrop, with the
        // one-second retry covering the rest, so only advancements are pushed here.
        for (UUID playerId : qualified) {
            class_3222 player = world.method_8503().method_3760().method_14602(playerId);
            if (player != null) {
                tryDeliverPendingAdvancements(player, state);
            }
        }
    }

    /**
     * Sends each online contributor two messages, picking the qualified or not-qualified pair by
     * membership in qualified; contributors not on the server are skipped and never get these
     * messages.
     */
    private static void sendFightResultMessages(
        MinecraftServer server,
        BossFightState state,
        UUID bossId,
        String bossName,
        List<UUID> qualified
    ) {
        if (!config.messages.enabled) {
            return;
        }

        // The fraction is shown as a percentage; 0.05 becomes 5.0 and prints as 5.
        double minimumPercentage = config.minimumDamageFraction * 100.0;

        for (UUID playerId : state.getFightContributors(bossId)) {
            class_3222 player = server.method_3760().method_14602(playerId);
            if (player == null) {
                continue;
            }

            double percentage = state.getContributionPercentage(bossId, playerId);
            String formattedPercentage = formatPercentage(percentage);
            String formattedMinimum = formatPercentage(minimumPercentage);

            if (qualified.contains(playerId)) {
                player.method_7353(class_2561.method_43470(formatMessage(
                    config.messages.qualified,
                    bossName,
                    formattedPercentage,
                    formattedMinimum
                )), false);
                player.method_7353(class_2561.method_43470(formatMessage(
                    config.messages.qualifiedContribution,
                    bossName,
                    formattedPercentage,
                    formattedMinimum
                )), false);
            } else {
                player.method_7353(class_2561.method_43470(formatMessage(
                    config.messages.notQualified,
                    bossName,
                    formattedPercentage,
                    formattedMinimum
                )), false);
                player.method_7353(class_2561.method_43470(formatMessage(
                    config.messages.notQualifiedContribution,
                    bossName,
                    formattedPercentage,
                    formattedMinimum
                )), false);
            }
        }
    }

    /**
     * Replaces every occurrence of {boss}, then {percentage}, then {minimum}; a template without a
     * placeholder simply leaves that value out.
     */
    private static String formatMessage(String template, String bossName, String percentage, String minimumPercentage) {
        return template
            .replace("{boss}", bossName)
            .replace("{percentage}", percentage)
            .replace("{minimum}", minimumPercentage);
    }

    /**
     * Rounds to one decimal and drops a zero decimal: 12.34 gives 12.3, 12.96 rounds to 13.0 and
     * gives 13, and Locale.ROOT keeps the dot as separator.
     */
    private static String formatPercentage(double value) {
        double rounded = Math.round(value * 10.0D) / 10.0D;
        if (rounded == Math.rint(rounded)) {
            return Long.toString((long) rounded);
        }
        return String.format(Locale.ROOT, "%.1f", rounded);
    }

    /**
     * Awards every queued boss type that BossAdvancementHandler currently matches and then
     * dequeues it; types with no match stay queued, so a later index rebuild can still award them.
     */
    private static void tryDeliverPendingAdvancements(class_3222 player, BossFightState state) {
        if (!config.awardBossKillAdvancements) {
            return;
        }

        for (String bossType : state.getPendingBossAdvancements(player.method_5667())) {
            if (!BossAdvancementHandler.hasMatches(bossType)) {
                continue;
            }

            BossAdvancementHandler.award(player.method_5682(), player, bossType);
            state.removePendingBossAdvancement(player.method_5667(), bossType);
        }
    }
    /**
     * Pushes a context like beginDrop does; with debug logging on, it also reports the qualified
     * count for a configured boss whose method_6032 value is at or below zero.
     */
    public static void beginDeathDrop(class_1309 boss) {
        DropContext context = createDropContext(boss);
        dropContexts.get().push(context);

        if (config.debugLogging && isConfiguredBoss(boss) && boss.method_6032() <= 0.0F) {
            class_2960 bossId = class_7923.field_41177.method_10221(boss.method_5864());
            System.out.println("[zHunters Personal Boss Fight] Death-drop phase for "
                + bossId + ": qualified players = " + context.qualifiedPlayers.size() + ".");
        }
    }

    /**
     * Every call pushes a context, inactive ones included, so each must be matched by exactly one
     * endDrop to keep the stack balanced.
     */
    public static void beginDrop(class_1297 source) {
        dropContexts.get().push(createDropContext(source));
    }

    /**
     * A context is active only for a configured class_1309 boss in a class_3218 world whose
     * method_6032 value is at or below zero; anything else yields an inactive context whose
     * captures are ignored.
     */
    private static DropContext createDropContext(class_1297 source) {
        if (!(source instanceof class_1309 boss)
            || !(boss.method_37908() instanceof class_3218 world)
            || !isConfiguredBoss(boss)
            || boss.method_6032() > 0.0F) {
            return DropContext.inactive();
        }

        // Apply pending damage now so the qualification check sees the final totals.
        flushDamage(boss);

        BossFightState state = BossFightState.get(world.method_8503());
        List<UUID> qualified = state.getQualifiedPlayers(boss.method_5667(), config.minimumDamageFraction);
        state.touchFight(boss.method_5667());

        String bossType = class_7923.field_41177.method_10221(boss.method_5864()).toString();
        // The constructor freezes qualified with List.copyOf, so later changes in BossFightState
        // do not change who receives this drop.
        return new DropContext(true, world.method_8503(), world.method_27983(), bossType, qualified);
    }

    /**
     * Closes the innermost scope; with an empty stack it does nothing.
     */
    public static void endDrop() {
        Deque<DropContext> stack = dropContexts.get();
        if (stack.isEmpty()) {
            return;
        }

        DropContext context = stack.pop();
        // Once the outermost scope closes, the thread-local is removed so no empty deque stays
        // behind on this thread; the next get creates a fresh one.
        if (stack.isEmpty()) {
            dropContexts.remove();
        }

        // Inactive contexts and contexts that captured nothing end here with no state change.
        if (!context.active || context.capturedStacks.isEmpty()) {
            return;
        }

        // If nobody reached the damage threshold, the captured drops are discarded.
        if (context.qualifiedPlayers.isEmpty()) {
            if (config.debugLogging) {
                for (class_1799 captured : context.capturedStacks) {
                    if (captured.method_7960()) {
                        continue;
                    }
                    class_2960 itemId = class_7923.field_41178.method_10221(captured.method_7909());
                    System.out.println("[zHunters Personal Boss Fight] Suppressed " + captured.method_7947() + "x "
                        + itemId + " from " + context.bossType + " because no player reached the damage threshold.");
                }
            }
            return;
        }

        BossFightState state = BossFightState.get(context.server);

        // Each non-empty captured stack is queued once per qualified player, so every one of them
        // gets the full drop; 3 stacks and 2 players make 6 queueReward calls.
        for (class_1799 captured : context.capturedStacks) {
            if (captured.method_7960()) {
                continue;
            }

            for (UUID playerId : context.qualifiedPlayers) {
                state.queueReward(playerId, captured.method_7972());
            }

            if (config.debugLogging) {
                class_2960 itemId = class_7923.field_41178.method_10221(captured.method_7909());
                System.out.println("[zHunters Personal Boss Fight] Personalized " + captured.method_7947() + "x "
                    + itemId + " from " + context.bossType + " for " + context.qualifiedPlayers.size()
                    + " qualified player(s).");
            }
        }

        // If a player is already online at the moment this specific boss finishes, move all pending
        // rewards immediately without waiting for the next one-second reward/advancement tick.
        for (class_3222 player : context.server.method_3760().method_14571()) {
            if (context.qualifiedPlayers.contains(player.method_5667())) {
                tryDeliverPending(player, state);
            }
        }
    }

    /**
     * Diverts class_1542 spawns into the top drop context; it returns true when the stack was
     * captured or suppressed, and false when there is no open scope, the context is inactive, the
     * server or world differs, or the stack is empty.
     */
    public static boolean captureSpawn(class_3218 world, class_1297 entity) {
        if (!(entity instanceof class_1542 itemEntity)) {
            return false;
        }

        Deque<DropContext> stack = dropContexts.get();
        if (stack.isEmpty()) {
            return false;
        }

        DropContext context = stack.peek();
        // Spawns in any world other than the one the boss died in are not captured.
        if (context == null || !context.active || context.server != world.method_8503()
            || !context.worldKey.equals(world.method_27983())) {
            return false;
        }

        class_1799 stackCopy = itemEntity.method_6983().method_7972();
        if (stackCopy.method_7960()) {
            return false;
        }

        class_2960 itemId = class_7923.field_41178.method_10221(stackCopy.method_7909());

        // The shared Dragon Egg item is dropped entirely; qualified players receive personal eggs
        // queued in onAfterDeath, and the central egg block is handled by DragonEggSuppression.
        if (config.manageEnderDragonEgg && ENDER_DRAGON_ID.equals(context.bossType) && itemId.equals(class_7923.field_41178.method_10221(class_1802.field_8840))) {
            if (config.debugLogging) {
                System.out.println("[zHunters Personal Boss Fight] Suppressed global Dragon Egg item drop from the Ender Dragon; personal per-defeat eggs are managed separately.");
            }
            return true;
        }

        // Excluded drops stay shared when someone qualified and are suppressed when nobody did, in
        // line with how endDrop discards captures when no player qualified.
        if (config.isExcluded(context.bossType, itemId)) {
            if (context.qualifiedPlayers.isEmpty()) {
                if (config.debugLogging) {
                    System.out.println("[zHunters Personal Boss Fight] Suppressed shared special drop " + stackCopy.method_7947() + "x "
                        + itemId + " from " + context.bossType + " because no player reached the damage threshold.");
                }
                return true;
            }

            if (config.debugLogging) {
                System.out.println("[zHunters Personal Boss Fight] Keeping shared special drop " + stackCopy.method_7947() + "x "
                    + itemId + " from " + context.bossType + " because it is excluded from personalization.");
            }
            return false;
        }

        // Captured stacks are queued only in endDrop; until then they exist only in this context.
        context.capturedStacks.add(stackCopy);
        return true;
    }

    /**
     * Removes the bucket first, so every early return below discards that bucket's raw damage.
     */
    private static void flushDamage(class_1309 boss) {
        PendingDamageBucket bucket = pendingDamage.remove(boss.method_5667());
        if (bucket == null) {
            return;
        }
        if (!(boss.method_37908() instanceof class_3218 world)) {
            return;
        }

        double rawTotal = bucket.rawDamage.values().stream().mapToDouble(Double::doubleValue).sum();
        if (rawTotal <= 0.0D) {
            return;
        }

        // Only actual health lost is credited, split by each player's share of the raw damage.
        double actualHealthLoss = Math.max(0.0D, bucket.startHealth - boss.method_6032());
        if (actualHealthLoss <= 0.0D) {
            return;
        }

        String bossType = class_7923.field_41177.method_10221(boss.method_5864()).toString();
        BossFightState state = BossFightState.get(world.method_8503());
        for (Map.Entry<UUID, Double> entry : bucket.rawDamage.entrySet()) {
            // For example, raw 30 from A and 10 from B give rawTotal 40; if startHealth was 200
            // and the boss now has 180, the 20 lost is credited as 15 to A and 5 to B.
            double share = entry.getValue() / rawTotal;
            double creditedDamage = actualHealthLoss * share;
            // The larger of the stored maxHealth and the current method_6063 value is passed along
            // with each credit.
            state.addDamage(boss.method_5667(), bossType, Math.max(bucket.maxHealth, boss.method_6063()), entry.getKey(), creditedDamage);
        }
    }

    /**
     * Credits a class_3222 attacker first, then the class_3222 owner of a class_1676 direct
     * source; anything else returns null, and the damage goes unrecorded.
     */
    private static class_3222 resolvePlayer(class_1282 source) {
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_3222 player) {
            return player;
        }

        class_1297 direct = source.method_5526();
        if (direct instanceof class_1676 projectile && projectile.method_24921() instanceof class_3222 ownerPlayer) {
            return ownerPlayer;
        }
        return null;
    }

    /**
     * Inserts queued stacks through method_7394, which may leave part of a stack behind; the list
     * from getPendingRewards is edited in place, and the state is then told through
     * removePendingRewards or markPendingChanged.
     */
    private static void tryDeliverPending(class_3222 player, BossFightState state) {
        List<class_1799> pending = state.getPendingRewards(player.method_5667());
        if (pending == null || pending.isEmpty()) {
            return;
        }

        class_1661 inventory = player.method_31548();
        boolean changed = false;

        int i = 0;
        // The index advances only past stacks that stay non-empty, because remove(i) shifts the
        // next element into slot i.
        while (i < pending.size()) {
            class_1799 reward = pending.get(i);
            if (reward.method_7960()) {
                pending.remove(i);
                changed = true;
                continue;
            }

            int before = reward.method_7947();
            inventory.method_7394(reward);
            // A count change marks a partial insert; 64 queued with 20 placed leaves 44 queued and
            // sets changed.
            if (reward.method_7947() != before) {
                changed = true;
            }

            if (reward.method_7960()) {
                pending.remove(i);
            } else {
                i += 1;
            }
        }

        if (pending.isEmpty()) {
            state.removePendingRewards(player.method_5667());
        } else if (changed) {
            state.markPendingChanged();
        }
    }

    /**
     * Raw hits on one boss entity since the last flush, with the method_6032 and method_6063
     * values seen at the first recorded hit.
     */
    private static final class PendingDamageBucket {
        private final class_1309 boss;
        private final float startHealth;
        private final float maxHealth;
        /**
         * Insertion-ordered, so credits reach addDamage in the order players first hit within the
         * bucket.
         */
        private final Map<UUID, Double> rawDamage = new LinkedHashMap<>();

        private PendingDamageBucket(class_1309 boss, float startHealth, float maxHealth) {
            this.boss = boss;
            this.startHealth = startHealth;
            this.maxHealth = maxHealth;
        }
    }

    /**
     * One open drop scope: active decides whether captureSpawn takes items, and server plus
     * worldKey restrict captures to the boss's world.
     */
    private static final class DropContext {
        private final boolean active;
        private final MinecraftServer server;
        private final class_5321<class_1937> worldKey;
        private final String bossType;
        private final List<class_1799> capturedStacks = new ArrayList<>();
        private final List<UUID> qualifiedPlayers;

        private DropContext(boolean active, MinecraftServer server, class_5321<class_1937> worldKey, String bossType, List<UUID> qualifiedPlayers) {
            this.active = active;
            this.server = server;
            this.worldKey = worldKey;
            this.bossType = bossType;
            this.qualifiedPlayers = List.copyOf(qualifiedPlayers);
        }

        /**
         * Context pushed for non-boss drops so endDrop has something to pop; its null server and
         * worldKey go unread because captureSpawn and endDrop check active first.
         */
        private static DropContext inactive() {
            return new DropContext(false, null, null, "", List.of());
        }
    }
}
