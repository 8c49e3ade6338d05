/*
 * Loads, migrates, repairs and saves the mod's settings as pretty-printed JSON in the Fabric
 * config directory. When the current file is absent, load tries the legacy file name and otherwise
 * builds defaults, writing the result under the current name either way. A parsed file is run
 * through sanitize, which fills nulls, clamps the damage fraction and drops blank ids, and it is
 * rewritten when certain newer keys are missing from its text. A read or parse failure returns
 * defaults without touching the file on disk.
 */
package com.fenvitra.zhunterspersonalbossfight;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

public final class BossFightConfig {
	/**
	 * Stays within 0.0 to 1.0 after sanitize; a non-finite value is reset to 0.15 first.
	 */
	public double minimumDamageFraction = 0.15;
	public boolean debugLogging = false;
	public boolean awardBossKillAdvancements = true;
	public boolean manageEnderDragonEgg = true;
	public Messages messages;
	public List<String> bosses = new ArrayList<>();
	/**
	 * Keys are boss ids; values are item id strings compared against the text form of a class_2960
	 * in isExcluded.
	 */
	public Map<String, List<String>> excludedItemsByBoss = new LinkedHashMap<>();

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "zhunters_personal_boss_fight.json";
	private static final String LEGACY_FILE_NAME = "zhunters_personal_boss_loot.json";

	public static BossFightConfig load() {
		Path configDir = FabricLoader.getInstance().getConfigDir();
		Path path = configDir.resolve(FILE_NAME);

		// After migration the legacy file is left in place, but the new file is written, so later
		// loads take the other branch.
		if (!Files.exists(path)) {
			Path legacyPath = configDir.resolve(LEGACY_FILE_NAME);
			BossFightConfig migrated = tryMigrateLegacyConfig(legacyPath);
			if (migrated != null) {
				write(path, migrated);
				return migrated;
			}
			BossFightConfig defaults = defaults();
			write(path, defaults);
			return defaults;
		}

		try {
			String json = Files.readString(path);
			BossFightConfig loaded = GSON.fromJson(json, BossFightConfig.class);
			// Gson yields null for an empty document; defaults are then returned but not written
			// back.
			if (loaded == null) {
				return defaults();
			}
			boolean missingMessages = loaded.messages == null;
			// Gson leaves a missing boolean at its field default, so the parsed object cannot show
			// whether the key was present; searching the raw text can. For example, a file that
			// has no manageEnderDragonEgg key is rewritten with that key set to true.
			boolean missingEnderDragonEggOption = !json.contains("\"manageEnderDragonEgg\"");
			boolean missingDragonEggRewardMessage = !json.contains("\"dragonEggReward\"");
			// Runs before the rewrite so the saved file carries the repaired values.
			loaded.sanitize();
			if (missingMessages || missingEnderDragonEggOption || missingDragonEggRewardMessage) {
				write(path, loaded);
			}
			return loaded;
		} catch (IOException | RuntimeException e) {
			System.err.println("[zHunters Personal Boss Fight] Could not read config; defaults will be used: "
				+ e.getMessage());
			// The unreadable file is kept as it is, so its contents remain available to be
			// corrected by hand.
			return defaults();
		}
	}

	private static BossFightConfig tryMigrateLegacyConfig(Path legacyPath) {
		if (!Files.exists(legacyPath)) {
			return null;
		}
		try (Reader reader = Files.newBufferedReader(legacyPath)) {
			BossFightConfig loaded = GSON.fromJson(reader, BossFightConfig.class);
			if (loaded == null) {
				return null;
			}
			loaded.sanitize();
			// Both switches are forced on regardless of what the legacy file held.
			loaded.awardBossKillAdvancements = true;
			loaded.manageEnderDragonEgg = true;
			System.out.println("[zHunters Personal Boss Fight] Migrated legacy config to " + FILE_NAME + ".");
			return loaded;
		} catch (IOException | RuntimeException e) {
			System.err.println("[zHunters Personal Boss Fight] Could not migrate legacy config: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Creates the directory first; an IOException is only logged, so load still returns its config
	 * when the file cannot be saved.
	 */
	private static void write(Path path, BossFightConfig config) {
		try {
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(config, writer);
			}
		} catch (IOException e) {
			System.err.println("[zHunters Personal Boss Fight] Could not write config: " + e.getMessage());
		}
	}

	public Set<String> bossSet() {
		// A fresh copy in list order with duplicates collapsed; changing it does not affect
		// bosses.
		return new LinkedHashSet<>(bosses);
	}

	/**
	 * True only when that boss has a list containing the exact id string.
	 */
	public boolean isExcluded(String bossType, class_2960 itemId) {
		List<String> excluded = excludedItemsByBoss.get(bossType);
		return excluded != null && excluded.contains(itemId.toString());
	}

	private void sanitize() {
		if (messages == null) {
			messages = new Messages();
		}
		messages.sanitize();
		if (!Double.isFinite(minimumDamageFraction)) {
			minimumDamageFraction = 0.15;
		}
		// For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
		minimumDamageFraction = Math.max(0.0, Math.min(1.0, minimumDamageFraction));
		if (bosses == null) {
			bosses = new ArrayList<>();
		}
		bosses.removeIf(id -> id == null || id.isBlank());
		if (excludedItemsByBoss == null) {
			excludedItemsByBoss = new LinkedHashMap<>();
		}
		// Entries with blank or null keys are removed, then a null item list becomes an empty one
		// and blank item ids are dropped.
		excludedItemsByBoss.entrySet().removeIf(excludedEntry -> excludedEntry.getKey() == null || excludedEntry.getKey().isBlank());
		for (Map.Entry<String, List<String>> entry : excludedItemsByBoss.entrySet()) {
			if (entry.getValue() == null) {
				entry.setValue(new ArrayList<>());
			} else {
				entry.getValue().removeIf(id -> id == null || id.isBlank());
			}
		}
	}

	public static final class Messages {
		public boolean enabled = true;
		public String qualified = "§6[História] §aVocê participou da derrota de §e{boss}§a!";
		public String qualifiedContribution = "§7Contribuição: §f{percentage}% §7da vida máxima do boss.";
		public String notQualified = "§6[História] §cVocê não recebeu progresso por §e{boss}§c.";
		public String notQualifiedContribution = "§7Contribuição: §f{percentage}%§7. Mínimo necessário: §f{minimum}%§7.";
		public String dragonEggReward = "§5[História] §dVocê recebeu um Dragon Egg pessoal por concluir o Ender Dragon.";

		/**
		 * A null text becomes an empty string, except dragonEggReward, which gets its default text
		 * back; enabled is left unchanged.
		 */
		private void sanitize() {
			if (qualified == null) {
				qualified = "";
			}
			if (qualifiedContribution == null) {
				qualifiedContribution = "";
			}
			if (notQualified == null) {
				notQualified = "";
			}
			if (notQualifiedContribution == null) {
				notQualifiedContribution = "";
			}
			if (dragonEggReward == null) {
				dragonEggReward = "§5[História] §dVocê recebeu um Dragon Egg pessoal por concluir o Ender Dragon.";
			}
		}
	}

	/**
	 * Lists are wrapped in ArrayList so that sanitize's removeIf and later edits work on them;
	 * this path does not call sanitize.
	 */
	private static BossFightConfig defaults() {
		BossFightConfig config = new BossFightConfig();
		config.messages = new Messages();
		config.bosses = new ArrayList<>(List.of(
			"minecells:concierge",
			"minecells:conjunctivius",
			"adventurez:blaze_guardian",
			"minecraft:wither",
			"adventurez:blackstone_golem",
			"aquamirae:captain_cornelia",
			"aquamirae:maze_mother",
			"mca:grim_reaper",
			"minecraft:warden",
			"minecraft:ender_dragon",
			"soulsweapons:draugr_boss",
			"soulsweapons:night_shade",
			"soulsweapons:returning_knight",
			"soulsweapons:moonknight",
			"soulsweapons:accursed_lord_boss",
			"soulsweapons:chaos_monarch",
			"adventurez:the_eye",
			"soulsweapons:day_stalker",
			"soulsweapons:night_prowler",
			"twilightforest:naga",
			"twilightforest:lich",
			"twilightforest:minoshroom",
			"twilightforest:hydra",
			"twilightforest:ur_ghast",
			"twilightforest:alpha_yeti",
			"twilightforest:snow_queen"
		));
		config.excludedItemsByBoss.put("aquamirae:captain_cornelia", new ArrayList<>(List.of("aquamirae:frozen_key")));
		return config;
	}
}
