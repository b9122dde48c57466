// Stand-in (see README).
package net.minecraft.network.protocol.game;

public final class ServerboundPlayerActionPacket {
    /**
     * Only two of the game's player actions are present here.
     */
    public enum Action { START_DESTROY_BLOCK, STOP_DESTROY_BLOCK }

    private ServerboundPlayerActionPacket() {}
}
