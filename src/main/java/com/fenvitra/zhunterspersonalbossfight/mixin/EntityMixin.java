/*
 * Brackets each call of class_1297.method_5699, which takes a stack and a vertical offset and
 * returns a class_1542, with BossFightTracker.beginDrop for the calling entity before the body
 * runs and endDrop at its return. ServerWorldMixin asks the tracker about each spawn made in
 * between.
 */
package com.fenvitra.zhunterspersonalbossfight.mixin;

import com.fenvitra.zhunterspersonalbossfight.BossFightTracker;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_1297.class, remap = false)
public abstract class EntityMixin {
    @Inject(method = "method_5699", at = @At("HEAD"), remap = false)
    private void zhunters$beginDrop(class_1799 stack, float yOffset, CallbackInfoReturnable<class_1542> cir) {
        BossFightTracker.beginDrop((class_1297) (Object) this);
    }

    @Inject(method = "method_5699", at = @At("RETURN"), remap = false)
    private void zhunters$endDrop(class_1799 stack, float yOffset, CallbackInfoReturnable<class_1542> cir) {
        BossFightTracker.endDrop();
    }
}
