// Stand-in (see README).
package net.minecraft.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import carpet.patches.EntityPlayerMPFake;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/** One world, its players, and a console that takes the game's and the mod's commands. */
public class MinecraftServer {
    private static boolean modsLoaded;
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<String> console = new ArrayList<>();

    public MinecraftServer() {
        loadMods();
        // Handlers get a null build context here, whereas Fabric API passes a real
        // CommandBuildContext.
        for (CommandRegistrationCallback c : CommandRegistrationCallback.EVENT.handlers())
            c.register(dispatcher, null, Commands.CommandSelection.DEDICATED);
    }

    /** Runs the main entrypoint named in fabric.mod.json, once a process, as the loader does. */
    private static synchronized void loadMods() {
        // Only the first string entry of the main array in fabric.mod.json is run. Fabric Loader
        // runs every main entrypoint, including entries written in object form.
        if (modsLoaded) return;
        modsLoaded = true;
        try (InputStream in = MinecraftServer.class.getResourceAsStream("/fabric.mod.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
            if (!m.find()) throw new IllegalStateException("fabric.mod.json names no main entrypoint");
            ((ModInitializer) Class.forName(m.group(1)).getDeclaredConstructor().newInstance()).onInitialize();
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }

    public List<String> getConsole() { return console; }

    public void sendSystemMessage(Component message) {
        // Strips § formatting codes and keeps each line in the console list, besides printing it.
        String line = message.getString().replaceAll("§.", "");
        console.add(line);
        System.out.println(line);
    }

    /**
     * Only the one level ticks, and only end-of-tick handlers are called. Fabric API also fires a
     * start-of-tick event.
     */
    public void tickServer() {
        overworld.tick();
        for (ServerTickEvents.EndTick h : ServerTickEvents.END_SERVER_TICK.handlers()) h.onEndTick(this);
    }

    /** A console line: the host's own commands, else one registered by a mod. */
    public void runCommand(String line) {
        String command = line.trim().replaceFirst("^/", "");
        String[] a = command.split("\\s+");
        try {
            // These commands are parsed by splitting on whitespace, with no permission checks and
            // no target selectors, rather than through Brigadier as in Minecraft.
            switch (a[0]) {
                case "setblock" -> fill(pos(a, 1), pos(a, 1), a[4], false);
                case "fill" -> fill(pos(a, 1), pos(a, 4), a[7], false);
                // A biome is set per column from the lowest y only, so the y range is ignored.
                // Minecraft stores biomes in 4×4×4 cells.
                case "fillbiome" -> fill(pos(a, 1), pos(a, 4), a[7], true);
                case "give" -> player(a[1]).getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getOptional(
                        ResourceLocation.tryParse(a[2])).orElseThrow(), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                case "player" -> {
                    // Carpet's "player <name> spawn [at <x> <y> <z>]" and "player <name> kill".
                    ServerPlayer p = playerList.getPlayerByName(a[1]);
                    if (a[2].equals("kill")) ((EntityPlayerMPFake) p).kill();
                    else if (p != null) throw new IllegalArgumentException("Player " + a[1] + " is already logged on");
                    else EntityPlayerMPFake.createFake(a[1], this, a.length > 6 ? new Vec3(Double.parseDouble(a[4]),
                            Double.parseDouble(a[5]), Double.parseDouble(a[6])) : new Vec3(0.5, -60, 0.5), 0, 0);
                }
                // The second word is not read, so "tick step 20" runs 20 ticks at once.
                case "tick" -> { for (int i = Integer.parseInt(a[2]); i > 0; i--) tickServer(); }
                case "data" -> sendSystemMessage(Component.literal(a[2].equals("block") ? describe(pos(a, 3))
                        : describe(player(a[3]))));
                case "hunger" -> player(a[1]).getFoodData().setFoodLevel(Integer.parseInt(a[2]));
                default -> dispatcher.execute(command, new CommandSourceStack(this));
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            // Errors go to the console rather than back to a command source.
            sendSystemMessage(Component.literal("Error in '" + command + "': " + e.getMessage()));
        }
    }

    /** Blocks, or with biome the biome of each column. */
    private void fill(BlockPos from, BlockPos to, String id, boolean biome) {
        Block block = biome ? null : BuiltInRegistries.BLOCK.getOptional(ResourceLocation.tryParse(id)).orElseThrow();
        String biomeId = ResourceLocation.tryParse(id).toString();
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
            for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
                for (int y = Math.min(from.getY(), to.getY()); y <= (biome ? Math.min(from.getY(), to.getY()) : Math.max(from.getY(), to.getY())); y++) {
                    if (biome) overworld.setBiome(x, z, biomeId);
                    else overworld.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
                }
    }

    private String describe(BlockPos p) {
        String s = p.toShortString() + ": " + BuiltInRegistries.BLOCK.getKey(overworld.getBlockState(p).getBlock());
        return overworld.getBlockEntity(p) instanceof Container c ? s + " " + contents(c) : s;
    }

    private static String describe(ServerPlayer p) {
        return p.getScoreboardName() + ": pos " + p.position() + ", food " + p.getFoodData().getFoodLevel()
                + ", chest " + p.getInventory().armor[2] + ", inventory " + contents(p.getInventory());
    }

    private static String contents(Container c) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) items.add(c.getItem(i).toString());
        return items.toString();
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = playerList.getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name);
        return p;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }
}
