/*
 * Refuses block placement through class_1937.method_8652 whenever DragonEggSuppression.shouldBlock
 * returns true for the position and state. The call is cancelled at its head and reports false.
 * The instanceof pattern limits the check to class_3218 instances, so any other world sets blocks
 * without consulting DragonEggSuppression.
 */
package com.fenvitra.zhunterspersonalbossfight.mixin;

import com.fenvitra.zhunterspersonalbossfight.DragonEggSuppression;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_1937.class, remap = false)
public abstract class WorldMixin {
    @Inject(method = "method_8652", at = @At("HEAD"), cancellable = true, remap = false)
    private void zhunters$blockCentralDragonEgg(class_2338 pos, class_2680 state, int flags, CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_3218 world && DragonEggSuppression.shouldBlock(world, pos, state)) {
            cir.setReturnValue(false);
        }
    }
}
