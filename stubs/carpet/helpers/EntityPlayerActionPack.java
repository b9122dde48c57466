// Stand-in (see README).
package carpet.helpers;

import net.minecraft.server.level.ServerPlayer;

/** The inputs of a fake player, handed to it once a tick. */
public class EntityPlayerActionPack {
    public enum ActionType { JUMP }

    public static final class Action {
        private Action() {}

        public static Action once() { return new Action(); }
    }

    private final ServerPlayer player;
    private float forward, strafing;
    private boolean sprinting, jump;

    public EntityPlayerActionPack(ServerPlayer player) { this.player = player; }

    public EntityPlayerActionPack setForward(float value) { forward = value; return this; }
    public EntityPlayerActionPack setStrafing(float value) { strafing = value; return this; }
    public EntityPlayerActionPack setSprinting(boolean value) { sprinting = value; return this; }

    public EntityPlayerActionPack look(float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
        return this;
    }

    public EntityPlayerActionPack start(ActionType type, Action action) { jump = true; return this; }

    public EntityPlayerActionPack stopAll() {
        forward = strafing = 0;
        sprinting = jump = false;
        return this;
    }

    public void onUpdate() {
        player.zza = forward;
        player.xxa = strafing;
        player.setSprinting(sprinting);
        player.setJumping(jump);
        jump = false;
    }
}
