// Stand-in for Minecraft 1.20.1's LivingEntity (class_1309): damage fires Fabric's ALLOW_DAMAGE,
// then lowers health; at zero health the entity dies: drop (its loot, through dropStack), then
// Fabric's AFTER_DEATH, in vanilla's order. The loot list stands in for the loot table.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    public final List<class_1799> loot = new ArrayList<>();
    private final float maxHealth;
    private float health;

    protected class_1309(class_1299<?> type, class_1937 world, UUID uuid, float maxHealth) {
        super(type, world, uuid);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    public boolean damage(class_1282 source, float amount) {
        if (health <= 0.0F || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) {
            onDeath(source);
        }
        return true;
    }

    protected void onDeath(class_1282 source) {
        method_16080(source);
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    protected void method_16080(class_1282 source) {
        for (class_1799 stack : loot) {
            method_5699(stack.method_7972(), 0.0F);
        }
    }
}
