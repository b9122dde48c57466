// Stand-in (see README).
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;

    public CommandSourceStack(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    /**
     * broadcastToAdmins is ignored, whereas Minecraft also tells operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { server.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { server.sendSystemMessage(message); }
}
