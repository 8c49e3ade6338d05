/*
 * Hooks the head and the return of class_1309.method_16080 and hands the dying entity to
 * BossFightTracker.beginDeathDrop, then calls the same endDrop that EntityMixin uses. The damage
 * source argument reaches neither tracker call. Only the entity does, so the tracker cannot learn
 * the killer from this pair.
 */
package com.fenvitra.zhunterspersonalbossfight.mixin;

import com.fenvitra.zhunterspersonalbossfight.BossFightTracker;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Everything a dying entity drops is spawned inside this pair, so the tracker can capture it.
 */
@Mixin(value = class_1309.class, remap = false)
public abstract class LivingEntityMixin {
    @Inject(method = "method_16080", at = @At("HEAD"), remap = false)
    private void zhunters$beginDeathDrop(class_1282 source, CallbackInfo ci) {
        BossFightTracker.beginDeathDrop((class_1309) (Object) this);
    }

    @Inject(method = "method_16080", at = @At("RETURN"), remap = false)
    private void zhunters$endDeathDrop(class_1282 source, CallbackInfo ci) {
        BossFightTracker.endDrop();
    }
}
