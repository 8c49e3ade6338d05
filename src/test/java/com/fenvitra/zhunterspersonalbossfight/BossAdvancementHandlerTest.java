/*
 * Checks that a boss-kill advancement goes only to players who qualified for the fight. Also
 * checks which criterion shapes BossAdvancementHandler indexes by entity type, and that a failed
 * data-pack reload keeps the last index while a successful one replaces it. Both tests use the
 * server, players and test:kill_wither advancement that ServerTestBase sets up.
 */
package com.fenvitra.zhunterspersonalbossfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_1308;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class BossAdvancementHandlerTest extends ServerTestBase {
    /**
     * Builds one criterion with the player_killed_entity trigger around the given conditions
     * object.
     */
    private static String killed(String conditions) {
        return "{\"trigger\": \"minecraft:player_killed_entity\", \"conditions\": " + conditions + "}";
    }

    @Test
    void bossKillAdvancementIsGrantedToQualifiedPlayersOnly() {
        class_1308 wither = wither(100.0F);
        // Alex deals 10 of 100 health, which is 10% and below the 15% default minimum. Steve's 90
        // (90%) kills the boss, so only Steve qualifies.
        hit(wither, alex, 10.0F);
        hit(wither, steve, 90.0F);

        // The map must hold exactly one id, with the one criterion name "kill" from
        // WITHER_ADVANCEMENT.
        assertEquals(Map.of(new class_2960("test:kill_wither"), Set.of("kill")), steve.method_14236().granted);
        assertTrue(alex.method_14236().granted.isEmpty());
    }

    @Test
    void indexTakesOnlySimpleExactShapesAndSurvivesAFailedReload() {
        String entity = "{\"entity\": {\"type\": %s}}";
        // Each of these entries is a shape the index must skip: two criteria, an extra
        // killing_blow condition, a different trigger, and a type list holding a tag.
        server.method_3851().load("test:two_criteria", "{\"criteria\": {\"a\": " + killed(entity.formatted("\"minecraft:warden\""))
            + ", \"b\": " + killed(entity.formatted("\"minecraft:warden\"")) + "}, \"requirements\": [[\"a\", \"b\"]]}");
        server.method_3851().load("test:extra_condition", "{\"criteria\": {\"a\": "
            + killed("{\"entity\": {\"type\": \"twilightforest:naga\"}, \"killing_blow\": {}}") + "}}");
        server.method_3851().load("test:other_trigger", "{\"criteria\": {\"a\": {\"trigger\": \"minecraft:entity_killed_player\","
            + " \"conditions\": {\"entity\": {\"type\": \"twilightforest:lich\"}}}}}");
        // A plain list of type ids is accepted, and every id in it is indexed.
        server.method_3851().load("test:type_list", "{\"criteria\": {\"a\": "
            + killed(entity.formatted("[\"twilightforest:hydra\", \"twilightforest:ur_ghast\"]")) + "}}");
        server.method_3851().load("test:list_with_tag", "{\"criteria\": {\"a\": "
            + killed(entity.formatted("[\"twilightforest:alpha_yeti\", \"#minecraft:raiders\"]")) + "}}");
        // A true flag finishes the reload as a success, so the index is rebuilt from the loaded
        // advancements.
        server.reloadDataPacks(true);

        assertTrue(BossAdvancementHandler.hasMatches("twilightforest:hydra") && BossAdvancementHandler.hasMatches("twilightforest:ur_ghast"));
        for (String boss : new String[] {"minecraft:warden", "twilightforest:naga", "twilightforest:lich", "twilightforest:alpha_yeti"}) {
            assertFalse(BossAdvancementHandler.hasMatches(boss), boss);
        }

        server.method_3851().clear();
        // After the loader is emptied, a reload reported as failed must leave the previous index,
        // so hydra still matches. The successful reload after it empties the index.
        server.reloadDataPacks(false);
        assertTrue(BossAdvancementHandler.hasMatches("twilightforest:hydra"));
        server.reloadDataPacks(true);
        assertFalse(BossAdvancementHandler.hasMatches("twilightforest:hydra"));
    }
}
