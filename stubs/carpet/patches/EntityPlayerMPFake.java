// Stand-in (see README).
package carpet.patches;

import carpet.fakes.ServerPlayerInterface;
import carpet.helpers.EntityPlayerActionPack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntityPlayerMPFake extends ServerPlayer implements ServerPlayerInterface {
    private final EntityPlayerActionPack actionPack = new EntityPlayerActionPack(this);

    /**
     * The player is always built in the overworld, whereas Carpet can spawn fake players in other
     * dimensions.
     */
    private EntityPlayerMPFake(MinecraftServer server, String name) { super(server, server.overworld(), name); }

    public static EntityPlayerMPFake createFake(String name, MinecraftServer server, Vec3 pos, double yaw, double pitch) {
        EntityPlayerMPFake p = new EntityPlayerMPFake(server, name);
        p.setPos(pos.x, pos.y, pos.z);
        p.setYRot((float) yaw);
        p.setXRot((float) pitch);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    @Override public EntityPlayerActionPack getActionPack() { return actionPack; }

    public void kill() { getServer().getPlayerList().remove(this); }

    @Override public void tick() {
        actionPack.onUpdate();
        super.tick();
    }
}
