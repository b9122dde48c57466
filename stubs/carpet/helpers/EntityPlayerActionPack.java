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

    public void setForward(float value) { forward = value; }
    public void setStrafing(float value) { strafing = value; }
    public void setSprinting(boolean value) { sprinting = value; }

    public void look(float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
    }

    /**
     * Both arguments are ignored and only a jump for the next update is set, whereas Carpet's pack
     * runs the given action type on its schedule.
     */
    public void start(ActionType type, Action action) { jump = true; }

    public void stopAll() {
        forward = strafing = 0;
        sprinting = jump = false;
    }

    public void onUpdate() {
        player.zza = forward;
        player.xxa = strafing;
        player.setSprinting(sprinting);
        player.setJumping(jump);
        jump = false;
    }
}
