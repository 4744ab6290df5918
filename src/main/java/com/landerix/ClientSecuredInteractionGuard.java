/*
 * Suppresses repeated sends for the same block and hand: `shouldSend` returns true once and then
 * false until a different position or hand is seen, or `reset` clears the remembered pair.
 */
package com.landerix;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;

public final class ClientSecuredInteractionGuard {
    private static BlockPos activePos;
    private static InteractionHand activeHand;

    private ClientSecuredInteractionGuard() {
    }

    public static boolean shouldSend(BlockPos pos, InteractionHand hand) {
        if (activePos != null && activeHand == hand && activePos.equals(pos)) {
            return false;
        }

        // Stored as immutable so a caller reusing a mutable position cannot change the remembered
        // value later.
        activePos = pos.immutable();
        activeHand = hand;
        return true;
    }

    public static void reset() {
        activePos = null;
        activeHand = null;
    }
}
