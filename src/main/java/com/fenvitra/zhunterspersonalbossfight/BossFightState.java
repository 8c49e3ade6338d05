/*
 * Keeps the server's saved record of boss fights: how much damage each player dealt to each boss,
 * plus item rewards and boss advancements still waiting to be handed to players. Callers fetch the
 * one shared instance through get, which also moves data stored under an older id to the current
 * id. Damage is added as it happens and is then read back to find which players reached a share of
 * the boss's health. Every method that changes data calls method_80 so the state is written out
 * later. method_75 and fromNbt turn the three maps into NBT lists and back.
 */
package com.fenvitra.zhunterspersonalbossfight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

/**
 * All public instance methods are synchronized on this object, so callers on different threads see
 * each map in a consistent state. copyFrom locks the other instance instead.
 */
public final class BossFightState extends class_18 {
    private static final String STATE_ID = "zhunters_personal_boss_fight";
    private static final String LEGACY_STATE_ID = "zhunters_personal_boss_loot";

    /**
     * Keyed by boss UUID. Entries stay until cleanupOldFights drops ones that have not been
     * touched for too long.
     */
    private final Map<UUID, FightRecord> fights = new HashMap<>();
    /**
     * Keyed by player UUID. Insertion order is kept so saving and loading list players in the
     * order they were first queued.
     */
    private final Map<UUID, List<class_1799>> pendingRewards = new LinkedHashMap<>();
    private final Map<UUID, Set<String>> pendingBossAdvancements = new LinkedHashMap<>();

    /**
     * Looks up the current id first, then the legacy id, and only creates a fresh empty state if
     * neither exists. So once migrated data sits under the current id, the legacy lookup is never
     * reached again.
     */
    public static BossFightState get(MinecraftServer server) {
        class_26 manager = server.method_30002().method_17983();
        BossFightState current = manager.method_20786(BossFightState::fromNbt, STATE_ID);
        if (current != null) {
            return current;
        }

        // Data saved under the old id is copied over to the current id
        BossFightState legacy = manager.method_20786(BossFightState::fromNbt, LEGACY_STATE_ID);
        if (legacy != null) {
            // Migration builds a separate instance from deep copies instead of registering the
            // legacy object itself under the new id.
            BossFightState migrated = new BossFightState();
            migrated.copyFrom(legacy);
            // Marked changed before registering, so the migrated data is written under the new id
            // even if nothing else changes it.
            migrated.method_80();
            manager.method_123(STATE_ID, migrated);
            System.out.println("[zHunters Personal Boss Fight] Migrated legacy persistent boss-fight data.");
            return migrated;
        }

        return manager.method_17924(BossFightState::fromNbt, BossFightState::new, STATE_ID);
    }

    private void copyFrom(BossFightState other) {
        synchronized (other) {
            for (Map.Entry<UUID, FightRecord> entry : other.fights.entrySet()) {
                this.fights.put(entry.getKey(), entry.getValue().copy());
            }
            for (Map.Entry<UUID, List<class_1799>> entry : other.pendingRewards.entrySet()) {
                List<class_1799> copies = new ArrayList<>();
                for (class_1799 stack : entry.getValue()) {
                    // Null and empty stacks are dropped here, and a player is kept only if at
                    // least one real stack remains.
                    if (stack != null && !stack.method_7960()) {
                        copies.add(stack.method_7972());
                    }
                }
                if (!copies.isEmpty()) {
                    this.pendingRewards.put(entry.getKey(), copies);
                }
            }
            for (Map.Entry<UUID, Set<String>> entry : other.pendingBossAdvancements.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    this.pendingBossAdvancements.put(entry.getKey(), new HashSet<>(entry.getValue()));
                }
            }
        }
    }

    /**
     * Ignores non-positive amounts and missing ids or type. A negative hit can therefore never
     * lower a player's total.
     */
    public synchronized void addDamage(UUID bossId, String bossType, float maxHealth, UUID playerId, double amount) {
        if (amount <= 0.0 || bossId == null || playerId == null || bossType == null || bossType.isBlank()) {
            return;
        }
        // A new record's max health is clamped to at least 1, so a boss first seen with 0 health
        // still gets a usable divisor.
        FightRecord fight = this.fights.computeIfAbsent(bossId, id -> new FightRecord(bossType, Math.max(1.0F, maxHealth)));
        fight.bossType = bossType;
        // Max health only grows. For example, a record created at 1 and later given 300 becomes
        // 300, and a later call with 250 leaves it at 300.
        fight.maxHealth = Math.max(fight.maxHealth, maxHealth);
        fight.lastTouchedMillis = System.currentTimeMillis();
        // Damage builds up per player. Two hits of 12.5 and 7.5 give a total of 20.
        fight.damage.merge(playerId, amount, Double::sum);
        this.method_80();
    }

    /**
     * Returns the players whose total damage reaches maxHealth times minimumFraction. With max
     * health 200 and a fraction of 0.1 the threshold is 20, so a total of 19.9999995 still
     * qualifies because of the tolerance.
     */
    public synchronized List<UUID> getQualifiedPlayers(UUID bossId, double minimumFraction) {
        FightRecord fight = this.fights.get(bossId);
        if (fight == null || fight.maxHealth <= 0.0F) {
            return List.of();
        }

        double threshold = fight.maxHealth * minimumFraction;
        List<UUID> result = new ArrayList<>();
        for (Map.Entry<UUID, Double> entry : fight.damage.entrySet()) {
            // Small tolerance for floating-point rounding
            if (entry.getValue() + 0.000001 >= threshold) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Returns damage as a percentage of max health. For example, 50 damage on a 200-health boss
     * gives 25.0. Damage is not capped, so totals above max health give more than 100.
     */
    public synchronized double getContributionPercentage(UUID bossId, UUID playerId) {
        FightRecord fight = this.fights.get(bossId);
        if (fight == null || fight.maxHealth <= 0.0F || playerId == null) {
            return 0.0D;
        }
        double damage = fight.damage.getOrDefault(playerId, 0.0D);
        if (!Double.isFinite(damage) || damage <= 0.0D) {
            return 0.0D;
        }
        return (damage / fight.maxHealth) * 100.0D;
    }

    public synchronized List<UUID> getFightContributors(UUID bossId) {
        FightRecord fight = this.fights.get(bossId);
        if (fight == null || fight.damage.isEmpty()) {
            return List.of();
        }
        // Returns a copy of the contributors, in the order of their first hit.
        return new ArrayList<>(fight.damage.keySet());
    }

    /**
     * Refreshes the age used by cleanupOldFights without changing any damage. Unknown boss ids are
     * ignored.
     */
    public synchronized void touchFight(UUID bossId) {
        FightRecord fight = this.fights.get(bossId);
        if (fight != null) {
            fight.lastTouchedMillis = System.currentTimeMillis();
            this.method_80();
        }
    }

    public synchronized void queueReward(UUID playerId, class_1799 stack) {
        if (playerId == null || stack == null || stack.method_7960()) {
            return;
        }
        // Stores a copy of the stack, so later changes to the caller's stack do not alter the
        // queued reward.
        this.pendingRewards.computeIfAbsent(playerId, id -> new ArrayList<>()).add(stack.method_7972());
        this.method_80();
    }

    /**
     * Returns the stored list itself, or null if nothing is queued. Changes a caller makes to it
     * change the saved state directly and must be flagged with markPendingChanged.
     */
    public synchronized List<class_1799> getPendingRewards(UUID playerId) {
        return this.pendingRewards.get(playerId);
    }

    public synchronized void removePendingRewards(UUID playerId) {
        if (this.pendingRewards.remove(playerId) != null) {
            this.method_80();
        }
    }

    public synchronized void markPendingChanged() {
        this.method_80();
    }

    /**
     * Removes fights last touched more than maxAgeMillis ago. With a max age of 600000, a fight
     * touched 11 minutes ago is removed and one touched 9 minutes ago stays.
     */
    public synchronized void cleanupOldFights(long maxAgeMillis) {
        long cutoff = System.currentTimeMillis() - maxAgeMillis;
        boolean changed = this.fights.entrySet().removeIf(entry -> entry.getValue().lastTouchedMillis < cutoff);
        if (changed) {
            this.method_80();
        }
    }

    public synchronized void queueBossAdvancement(UUID playerId, String bossType) {
        if (playerId == null || bossType == null || bossType.isBlank()) {
            return;
        }
        // A set is used, so queueing the same boss type twice for a player keeps a single entry.
        this.pendingBossAdvancements.computeIfAbsent(playerId, id -> new HashSet<>()).add(bossType);
        this.method_80();
    }

    public synchronized Set<String> getPendingBossAdvancements(UUID playerId) {
        Set<String> pending = this.pendingBossAdvancements.get(playerId);
        // Returns a copy, so callers can loop over it while removing entries through
        // removePendingBossAdvancement.
        return pending == null ? Set.of() : new HashSet<>(pending);
    }

    public synchronized void removePendingBossAdvancement(UUID playerId, String bossType) {
        Set<String> pending = this.pendingBossAdvancements.get(playerId);
        if (pending == null) {
            return;
        }

        if (pending.remove(bossType)) {
            // A player's set is removed once it is empty, so the map only holds players who still
            // have something pending.
            if (pending.isEmpty()) {
                this.pendingBossAdvancements.remove(playerId);
            }

            this.method_80();
        }
    }

    /**
     * Counts only players with queued rewards. Players with only pending advancements are not
     * included.
     */
    public synchronized int pendingPlayerCount() {
        return this.pendingRewards.size();
    }

    @Override
    public synchronized class_2487 method_75(class_2487 nbt) {
        // Each fight is saved with its type, max health, last-touched time and a nested list of
        // per-player damage.
        class_2499 fightsList = new class_2499();
        for (Map.Entry<UUID, FightRecord> entry : this.fights.entrySet()) {
            class_2487 fightNbt = new class_2487();
            fightNbt.method_10582("BossUuid", entry.getKey().toString());
            fightNbt.method_10582("BossType", entry.getValue().bossType);
            fightNbt.method_10548("MaxHealth", entry.getValue().maxHealth);
            fightNbt.method_10544("LastTouched", entry.getValue().lastTouchedMillis);

            class_2499 contributors = new class_2499();
            for (Map.Entry<UUID, Double> contributor : entry.getValue().damage.entrySet()) {
                class_2487 contributorNbt = new class_2487();
                contributorNbt.method_10582("PlayerUuid", contributor.getKey().toString());
                contributorNbt.method_10549("Damage", contributor.getValue());
                contributors.add(contributorNbt);
            }
            fightNbt.method_10566("Contributors", contributors);
            fightsList.add(fightNbt);
        }
        nbt.method_10566("Fights", fightsList);

        // Rewards are flattened into one entry per stack, each carrying its player UUID. fromNbt
        // groups them back per player in the same order.
        class_2499 pendingList = new class_2499();
        for (Map.Entry<UUID, List<class_1799>> entry : this.pendingRewards.entrySet()) {
            for (class_1799 stack : entry.getValue()) {
                if (stack == null || stack.method_7960()) {
                    continue;
                }
                class_2487 rewardNbt = new class_2487();
                rewardNbt.method_10582("PlayerUuid", entry.getKey().toString());
                rewardNbt.method_10566("Stack", stack.method_7953(new class_2487()));
                pendingList.add(rewardNbt);
            }
        }
        nbt.method_10566("PendingRewards", pendingList);

        // Advancements are likewise saved as one entry per player and boss type.
        class_2499 pendingAdvancementList = new class_2499();
        for (Map.Entry<UUID, Set<String>> entry : this.pendingBossAdvancements.entrySet()) {
            for (String bossType : entry.getValue()) {
                class_2487 advancementNbt = new class_2487();
                advancementNbt.method_10582("PlayerUuid", entry.getKey().toString());
                advancementNbt.method_10582("BossType", bossType);
                pendingAdvancementList.add(advancementNbt);
            }
        }
        nbt.method_10566("PendingBossAdvancements", pendingAdvancementList);

        return nbt;
    }

    /**
     * Every entry is read inside its own try block, so one malformed fight, contributor, reward or
     * advancement is skipped and the rest are still loaded. The outer catch only reports errors
     * that escape those blocks.
     */
    public static BossFightState fromNbt(class_2487 nbt) {
        BossFightState state = new BossFightState();
        try {
            class_2499 fightsList = nbt.method_10554("Fights", 10);
            for (int i = 0; i < fightsList.size(); i++) {
                try {
                    class_2487 fightNbt = fightsList.method_10602(i);
                    UUID bossId = UUID.fromString(fightNbt.method_10558("BossUuid"));
                    String bossType = fightNbt.method_10558("BossType");
                    if (bossType.isBlank()) {
                        continue;
                    }
                    // Max health is clamped to at least 1 on load, matching addDamage.
                    FightRecord fight = new FightRecord(bossType, Math.max(1.0F, fightNbt.method_10583("MaxHealth")));
                    fight.lastTouchedMillis = fightNbt.method_10537("LastTouched");
                    class_2499 contributors = fightNbt.method_10554("Contributors", 10);
                    for (int j = 0; j < contributors.size(); j++) {
                        try {
                            class_2487 contributorNbt = contributors.method_10602(j);
                            UUID playerId = UUID.fromString(contributorNbt.method_10558("PlayerUuid"));
                            double damage = contributorNbt.method_10574("Damage");
                            // Only positive, finite damage values are loaded, so
                            // getContributionPercentage and getQualifiedPlayers never see NaN or
                            // negative totals from saved data.
                            if (damage > 0.0 && Double.isFinite(damage)) {
                                fight.damage.put(playerId, damage);
                            }
                        } catch (RuntimeException ignored) {
                        }
                    }
                    state.fights.put(bossId, fight);
                } catch (RuntimeException ignored) {
                }
            }

            class_2499 pendingList = nbt.method_10554("PendingRewards", 10);
            for (int i = 0; i < pendingList.size(); i++) {
                try {
                    class_2487 rewardNbt = pendingList.method_10602(i);
                    UUID playerId = UUID.fromString(rewardNbt.method_10558("PlayerUuid"));
                    // Only compound Stack tags are read (10 is the NBT compound type id), and
                    // stacks that load as empty are dropped.
                    if (rewardNbt.method_10573("Stack", 10)) {
                        class_1799 stack = class_1799.method_7915(rewardNbt.method_10562("Stack"));
                        if (!stack.method_7960()) {
                            state.pendingRewards.computeIfAbsent(playerId, id -> new ArrayList<>()).add(stack);
                        }
                    }
                } catch (RuntimeException ignored) {
                }
            }

            class_2499 pendingAdvancementList = nbt.method_10554("PendingBossAdvancements", 10);
            for (int i = 0; i < pendingAdvancementList.size(); i++) {
                try {
                    class_2487 advancementNbt = pendingAdvancementList.method_10602(i);
                    UUID playerId = UUID.fromString(advancementNbt.method_10558("PlayerUuid"));
                    String bossType = advancementNbt.method_10558("BossType");
                    if (!bossType.isBlank()) {
                        state.pendingBossAdvancements.computeIfAbsent(playerId, id -> new HashSet<>()).add(bossType);
                    }
                } catch (RuntimeException ignored) {
                }
            }
        } catch (RuntimeException e) {
            System.err.println("[zHunters Personal Boss Fight] Some saved boss-fight data could not be read; valid entries were kept.");
        }
        return state;
    }

    /**
     * Per-boss data. The type and max health can change through addDamage after the record is
     * created.
     */
    private static final class FightRecord {
        private String bossType;
        private float maxHealth;
        private long lastTouchedMillis;
        /**
         * Keeps the order of each player's first hit, which decides the order used by
         * getFightContributors and getQualifiedPlayers.
         */
        private final Map<UUID, Double> damage = new LinkedHashMap<>();

        private FightRecord(String bossType, float maxHealth) {
            this.bossType = bossType;
            this.maxHealth = maxHealth;
            // A new record counts as touched at creation. copy and fromNbt then overwrite this
            // with the stored time.
            this.lastTouchedMillis = System.currentTimeMillis();
        }

        private FightRecord copy() {
            FightRecord copy = new FightRecord(this.bossType, this.maxHealth);
            copy.lastTouchedMillis = this.lastTouchedMillis;
            // The damage values are immutable Double objects, so copying the map entries is enough
            // to keep the two records independent.
            copy.damage.putAll(this.damage);
            return copy;
        }
    }
}
