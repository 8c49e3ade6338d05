// Stand-in for Minecraft 1.20.1's EnderDragonFight (class_2881): the exit portal's position, and
// as in vanilla the first dragon kill places the Dragon Egg on top of the portal.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class class_2881 {
    private final class_3218 world;
    private final class_2338 exitPortalLocation;
    private boolean previouslyKilled;

    public class_2881(class_3218 world, class_2338 exitPortalLocation) {
        this.world = world;
        this.exitPortalLocation = exitPortalLocation;
    }

    public class_8576 method_12530() {
        return new class_8576(false, previouslyKilled, previouslyKilled, false, Optional.empty(), Optional.of(exitPortalLocation), Optional.empty());
    }

    public void dragonKilled() {
        if (!previouslyKilled) {
            world.method_8652(exitPortalLocation.method_10069(0, 1, 0), class_2246.field_10081.method_9564(), 3);
        }
        previouslyKilled = true;
    }

    public record class_8576(boolean comp_1540, boolean comp_1541, boolean comp_1542, boolean comp_1543,
        Optional<UUID> comp_1544, Optional<class_2338> comp_1545, Optional<List<Integer>> comp_1546) {
    }
}
