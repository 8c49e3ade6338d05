/*
 * Builds a lookup from configured boss type ids to advancement criteria that are met only by
 * killing exactly that entity type, then grants those criteria to a player. rebuildIndex scans
 * every advancement the server yields, keeps those passing the single-criterion check whose
 * trigger is player_killed_entity, reads each criterion's JSON through extractExactBossTypes, and
 * publishes a frozen map into the volatile index field in one assignment. award and hasMatches
 * only read that field, so they see either the previous map or the complete new one. clear, an
 * empty boss set or a failed rebuild installs an empty map, after which award returns 0.
 */
package com.fenvitra.zhunterspersonalbossfight;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_161;
import net.minecraft.class_175;
import net.minecraft.class_184;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class BossAdvancementHandler {
	private static final String PLAYER_KILLED_ENTITY = "minecraft:player_killed_entity";

	/**
	 * Replaced as a whole and never changed in place; it starts empty, so award grants nothing
	 * before the first successful rebuild.
	 */
	private static volatile Map<String, List<CriterionRef>> index = Map.of();

	private BossAdvancementHandler() {
	}

	public static void clear() {
		index = Map.of();
	}

	/**
	 * Entries are collected in a local map and published only at the end, so a failure partway
	 * through never exposes a partial index.
	 */
	public static void rebuildIndex(MinecraftServer server, Set<String> configuredBosses, boolean debugLogging) {
		if (server == null || configuredBosses == null || configuredBosses.isEmpty()) {
			index = Map.of();
			return;
		}

		Map<String, List<CriterionRef>> rebuilt = new HashMap<>();
		int inspectedCriteria = 0;
		int indexedCriteria = 0;

		try {
			for (class_161 advancement : server.method_3851().method_12893()) {
				// Keep automation limited to simple advancements with one criterion and one requirement.
				if (advancement.method_682().size() != 1 || advancement.method_683() != 1) {
					continue;
				}

				for (Map.Entry<String, class_175> entry : advancement.method_682().entrySet()) {
					inspectedCriteria++;
					class_175 criterion = entry.getValue();
					class_184 conditions = criterion.method_774();
					// The trigger id is checked here, and again inside extractExactBossTypes
					// against the raw JSON, before any parsing is attempted.
					if (conditions == null || !PLAYER_KILLED_ENTITY.equals(conditions.method_806().toString())) {
						continue;
					}

					try {
						// For a type array ["minecraft:wither","minecraft:warden"] with only
						// minecraft:wither configured, one reference is added under that key; if
						// both were configured, the same criterion would be listed under both.
						for (String bossType : extractExactBossTypes(criterion.method_773())) {
							if (!configuredBosses.contains(bossType)) {
								continue;
							}

							rebuilt
								.computeIfAbsent(bossType, ignored -> new ArrayList<>())
								.add(new CriterionRef(advancement, entry.getKey()));
							// Counts one per boss key, so a criterion matching two configured
							// bosses adds 2.
							indexedCriteria++;
						}
					} catch (RuntimeException e) {
						// One malformed third-party advancement must not abort the whole index.
						if (debugLogging) {
							System.err.println("[zHunters Personal Boss Fight] Skipped malformed advancement criterion in "
								+ advancement.method_688() + ": " + e.getMessage());
						}
					}
				}
			}
		} catch (RuntimeException e) {
			// Fail closed: an empty index disables automatic advancement rewards.
			index = Map.of();
			System.err.println("[zHunters Personal Boss Fight] Could not rebuild the boss advancement index; "
				+ "automatic advancement rewards are temporarily disabled: " + e.getMessage());
			return;
		}

		// Freeze every per-boss list so the published index cannot be mutated once it becomes active.
		Map<String, List<CriterionRef>> frozen = new LinkedHashMap<>();
		for (Map.Entry<String, List<CriterionRef>> entry : rebuilt.entrySet()) {
			frozen.put(entry.getKey(), List.copyOf(entry.getValue()));
		}
		index = Collections.unmodifiableMap(frozen);

		if (debugLogging) {
			System.out.println("[zHunters Personal Boss Fight] Indexed " + indexedCriteria
				+ " simple boss-kill advancement criterion(s) for " + index.size()
				+ " configured boss type(s). Inspected " + inspectedCriteria + " candidate criterion(s).");
		}
	}

	/**
	 * Returns how many grant calls reported true; an unknown boss, blank or null input, or an
	 * empty index gives 0, and a failure on one criterion is logged without stopping the rest.
	 */
	public static int award(MinecraftServer server, class_3222 player, String bossType) {
		if (server == null || player == null || bossType == null || bossType.isBlank()) {
			return 0;
		}

		List<CriterionRef> matches = index.get(bossType);
		if (matches == null || matches.isEmpty()) {
			return 0;
		}

		int granted = 0;
		for (CriterionRef match : matches) {
			try {
				if (player.method_14236().method_12878(match.advancement, match.criterionName)) {
					granted++;
				}
			} catch (RuntimeException e) {
				System.err.println("[zHunters Personal Boss Fight] Could not grant advancement "
					+ match.advancement.method_688() + " to " + player.method_5477().getString()
					+ ": " + e.getMessage());
			}
		}
		return granted;
	}

	/**
	 * Reads only the current snapshot and needs no server or player.
	 */
	public static boolean hasMatches(String bossType) {
		List<CriterionRef> matches = index.get(bossType);
		return matches != null && !matches.isEmpty();
	}

	/**
	 * Yields ids only for JSON shaped as a player_killed_entity trigger whose conditions hold
	 * nothing but entity, and whose entity holds nothing but type; any other shape yields an empty
	 * list, so the criterion is simply not indexed.
	 */
	private static Collection<String> extractExactBossTypes(JsonElement criterionJson) {
		if (criterionJson == null || !criterionJson.isJsonObject()) {
			return List.of();
		}

		JsonObject root = criterionJson.getAsJsonObject();
		JsonElement trigger = root.get("trigger");
		if (trigger == null || !trigger.isJsonPrimitive() || !trigger.getAsJsonPrimitive().isString()) {
			return List.of();
		}
		if (!PLAYER_KILLED_ENTITY.equals(trigger.getAsString())) {
			return List.of();
		}

		JsonElement conditionsElement = root.get("conditions");
		if (conditionsElement == null || !conditionsElement.isJsonObject()) {
			return List.of();
		}
		JsonObject conditions = conditionsElement.getAsJsonObject();
		if (conditions.size() != 1 || !conditions.has("entity")) {
			return List.of();
		}

		JsonElement entityElement = conditions.get("entity");
		if (!entityElement.isJsonObject()) {
			return List.of();
		}
		JsonObject entity = entityElement.getAsJsonObject();
		if (entity.size() != 1 || !entity.has("type")) {
			return List.of();
		}

		JsonElement typeElement = entity.get("type");
		if (typeElement.isJsonPrimitive() && typeElement.getAsJsonPrimitive().isString()) {
			String value = typeElement.getAsString();
			// Tags can match multiple entity types, so they are not indexed.
			return value.startsWith("#") ? List.of() : List.of(value);
		}

		// All or nothing: ["a:x","#a:group"] returns an empty list, not ["a:x"], because one tag
		// or non-string element rejects the whole array.
		if (typeElement.isJsonArray()) {
			List<String> result = new ArrayList<>();
			for (JsonElement child : typeElement.getAsJsonArray()) {
				if (!child.isJsonPrimitive() || !child.getAsJsonPrimitive().isString()) {
					return List.of();
				}
				String value = child.getAsString();
				if (value.startsWith("#")) {
					return List.of();
				}
				result.add(value);
			}
			return result;
		}

		return List.of();
	}

	/**
	 * Pairs an advancement with the key its criterion had in the method_682 map; award passes both
	 * to method_12878.
	 */
	private static final class CriterionRef {
		private final class_161 advancement;
		private final String criterionName;

		private CriterionRef(class_161 advancement, String criterionName) {
			this.advancement = advancement;
			this.criterionName = criterionName;
		}
	}
}
