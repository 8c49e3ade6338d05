/*
 * Runs BossFightConfig.load against a temporary game directory through ServerTestBase.loadConfig,
 * which points fabric.gameDir there for the duration of the call. The tests pin four cases:
 * defaults written when no file exists, migration from the legacy file name, an incomplete file
 * sanitised and rewritten, and unparsable JSON giving defaults while the file stays byte-for-byte
 * unchanged.
 */
package com.fenvitra.zhunterspersonalbossfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossFightConfigTest {
    @TempDir
    Path gameDir;

    private Path file(String name) throws IOException {
        // createDirectories does nothing when the folder exists, so tests can call this helper
        // repeatedly.
        return Files.createDirectories(gameDir.resolve("config")).resolve(name);
    }

    @Test
    void absentFileIsWrittenWithDefaults() throws IOException {
        BossFightConfig config = ServerTestBase.loadConfig(gameDir);

        assertEquals(0.15, config.minimumDamageFraction);
        assertTrue(config.bosses.contains("minecraft:ender_dragon"));
        assertTrue(Files.readString(file("zhunters_personal_boss_fight.json")).contains("\"minecraft:wither\""));
    }

    @Test
    void legacyFileIsMigratedWithBothOptionsForcedOn() throws IOException {
        // The legacy file turns both options off. The load must still report both as true and
        // write the new file, keeping the boss list.
        Files.writeString(file("zhunters_personal_boss_loot.json"),
            "{\"bosses\": [\"mymod:golem\"], \"awardBossKillAdvancements\": false, \"manageEnderDragonEgg\": false}");

        BossFightConfig config = ServerTestBase.loadConfig(gameDir);

        assertEquals(List.of("mymod:golem"), config.bosses);
        assertTrue(config.awardBossKillAdvancements && config.manageEnderDragonEgg);
        assertTrue(Files.readString(file("zhunters_personal_boss_fight.json")).contains("mymod:golem"));
    }

    @Test
    void fileMissingKeysIsRewrittenWithSanitisedValues() throws IOException {
        // Each value here is out of range or missing. 1.5 is clamped to 1.0, the blank boss " " is
        // dropped, and a null exclusion list becomes empty. A null qualified message becomes "",
        // while a null dragonEggReward falls back to the default.
        Files.writeString(file("zhunters_personal_boss_fight.json"),
            "{\"minimumDamageFraction\": 1.5, \"bosses\": [\"mymod:golem\", \" \"], \"excludedItemsByBoss\": {\"mymod:golem\": null},"
                + " \"messages\": {\"qualified\": null, \"dragonEggReward\": null}}");

        BossFightConfig config = ServerTestBase.loadConfig(gameDir);

        assertEquals(1.0, config.minimumDamageFraction);
        assertEquals(List.of("mymod:golem"), config.bosses);
        assertEquals(List.of(), config.excludedItemsByBoss.get("mymod:golem"));
        assertEquals("", config.messages.qualified);
        assertEquals(new BossFightConfig.Messages().dragonEggReward, config.messages.dragonEggReward);
        // The key absent from the input file must appear in the rewritten file with its default.
        assertTrue(Files.readString(file("zhunters_personal_boss_fight.json")).contains("\"manageEnderDragonEgg\": true"));
    }

    @Test
    void unreadableFileGivesDefaultsAndStaysUntouched() throws IOException {
        Files.writeString(file("zhunters_personal_boss_fight.json"), "{\"bosses\": [");

        BossFightConfig config = ServerTestBase.loadConfig(gameDir);

        // The truncated JSON cannot be parsed, so the built-in default list of 26 bosses is used.
        assertEquals(26, config.bosses.size());
        assertEquals("{\"bosses\": [", Files.readString(file("zhunters_personal_boss_fight.json")));
    }
}
