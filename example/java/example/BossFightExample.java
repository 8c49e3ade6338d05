// Example run: does the server's part of one session, with the mod loaded by the launcher
// stand-in, and prints what each player got and saw.
package example;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1510;
import net.minecraft.class_1542;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class BossFightExample {
    private BossFightExample() {
    }

    /**
     * Traced on a 300-health Wither. Steve's 120 is credited in the first tick. The second tick
     * takes Steve's arrow 90 and Alex's 30. Steve's final 100 finds 60 left, so Steve totals 270
     * (90%) and Alex 30 (10%). Only Steve should get the star, two roses and the advancement.
     */
    public static void main(String[] args) {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        // The absolute path shows where the mod reads and writes its config under the game
        // directory.
        System.out.println("Config file: " + configDir.resolve("zhunters_personal_boss_fight.json").toAbsolutePath().normalize());

        // The world is saved in a folder beside the config directory.
        MinecraftServer server = new MinecraftServer(configDir.resolveSibling("world"));
        // The advancement is loaded before start, so the index built at start can include it.
        server.method_3851().load("example:kill_the_wither", "{\"criteria\": {\"killed_wither\": {\"trigger\": \"minecraft:player_killed_entity\","
            + " \"conditions\": {\"entity\": {\"type\": \"minecraft:wither\"}}}}}");
        server.start();
        class_3222 steve = new class_3222(server, "Steve");
        class_3222 alex = new class_3222(server, "Alex");
        server.method_3760().join(steve);
        server.method_3760().join(alex);

        class_3218 overworld = server.method_30002();
        class_1308 wither = new class_1308(class_1299.WITHER, overworld, 300.0F);
        wither.loot.add(new class_1799(class_1802.register("minecraft:nether_star")));
        wither.loot.add(new class_1799(class_1802.register("minecraft:wither_rose"), 2));
        wither.damage(new class_1282(steve, steve), 120.0F);
        server.tick();
        wither.damage(new class_1282(new class_1667(overworld, steve), null), 90.0F);
        wither.damage(new class_1282(alex, alex), 30.0F);
        server.tick();
        wither.damage(new class_1282(steve, steve), 100.0F);

        class_3218 end = server.method_3847(class_1937.field_25181);
        // The position one above the exit portal origin gets a block placed there before the
        // dragon fight, so the final print shows whether it survived.
        class_2338 eggPos = end.method_29198().method_12530().comp_1545().get().method_10069(0, 1, 0);
        end.method_8652(eggPos, class_2246.field_10081.method_9564(), 3);
        class_1510 dragon = new class_1510(end);
        dragon.damage(new class_1282(alex, alex), 120.0F);
        dragon.damage(new class_1282(steve, steve), 100.0F);
        // Forty ticks give the tracker time to deliver rewards and tidy the End after the dragon's
        // death.
        for (int i = 0; i < 40; i++) {
            server.tick();
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            System.out.println(player.method_5477().getString() + ":");
            player.chat.forEach(line -> System.out.println("  chat: " + line));
            for (class_1799 stack : player.method_31548().main) {
                if (!stack.method_7960()) {
                    System.out.println("  inventory: " + stack);
                }
            }
            System.out.println("  advancements: " + player.method_14236().granted.keySet());
        }
        // Any item entity listed here was dropped into the world rather than delivered to a
        // player.
        for (class_3218 world : new class_3218[] {overworld, end}) {
            System.out.println("Items lying in " + world.method_27983() + ": " + world.entities.stream()
                .filter(entity -> entity instanceof class_1542).map(entity -> ((class_1542) entity).method_6983()).toList());
        }
        System.out.println("Block on the exit portal: " + end.method_8320(eggPos));
        server.stop();
    }
}
