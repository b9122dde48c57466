package mobius.bcb;

import carpet.patches.EntityPlayerMPFake;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;

/** A stand-in server that the tests type console lines into, as an operator would. */
public class ServerScript {
    public final MinecraftServer server = new MinecraftServer();

    public ServerScript run(String... lines) {
        for (String line : lines) server.runCommand(line);
        return this;
    }

    public boolean said(String text) {
        return server.getConsole().stream().anyMatch(line -> line.contains(text));
    }

    /** Ticks until the console shows the text, at most maxTicks; a pause now and then lets a biome search run. */
    public boolean tickUntil(String text, int maxTicks) {
        for (int i = 0; i < maxTicks && !said(text); i++) {
            server.tickServer();
            if (i % 10 == 0) LockSupport.parkNanos(1_000_000);
        }
        return said(text);
    }

    public String block(int x, int y, int z) {
        return BuiltInRegistries.BLOCK.getKey(server.overworld().getBlockState(new BlockPos(x, y, z)).getBlock()).getPath();
    }

    public EntityPlayerMPFake bot(String name) {
        return (EntityPlayerMPFake) server.getPlayerList().getPlayerByName(name);
    }

    /** How many of an item, by id, the bot carries. */
    public int count(String name, String item) {
        int n = 0;
        for (int i = 0; i < 36; i++)
            if (bot(name).getInventory().getItem(i).toString().endsWith(" " + item)) n += bot(name).getInventory().getItem(i).getCount();
        return n;
    }

    /** A stone floor from -20 to 20, its top at y -61, and a bot standing on it at the origin. */
    public static ServerScript floorWithBot(String name) {
        return new ServerScript().run("fill -20 -64 -20 20 -61 20 stone",
                "player " + name + " spawn at 0.5 -60 0.5", "give " + name + " diamond_pickaxe");
    }
}
