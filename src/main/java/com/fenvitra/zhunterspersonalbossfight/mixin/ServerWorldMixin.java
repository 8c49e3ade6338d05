/*
 * Lets BossFightTracker veto spawns made through class_3218.method_8649. When captureSpawn returns
 * true, the call is cancelled at its head and reports false, so the body never runs and the entity
 * is not added. When it returns false, the spawn goes ahead as usual.
 */
package com.fenvitra.zhunterspersonalbossfight.mixin;

import com.fenvitra.zhunterspersonalbossfight.BossFightTracker;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_3218.class, remap = false)
public abstract class ServerWorldMixin {
    @Inject(method = "method_8649", at = @At("HEAD"), cancellable = true, remap = false)
    private void zhunters$captureSpawn(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (BossFightTracker.captureSpawn((class_3218) (Object) this, entity)) {
            cir.setReturnValue(false);
        }
    }
}
