/*
 * Registers the /bot <name> command with mine, break, stop and status branches, and keeps one
 * MineProcess per bot name. Each command first resolves the name to a Carpet fake player. mine and
 * break cancel any job under that name before storing the new one. At the end of every server
 * tick, each job whose bot is online is given the current player and one tick, and every job that
 * reports done is removed from the map.
 */
package mobius.bcb;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import java.util.HashMap;
import java.util.Map;

import carpet.patches.EntityPlayerMPFake;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import mobius.bcb.process.MineProcess;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The mod's start: the /bot command and the tick that drives each bot's job. */
public class MobiusAutomata implements ModInitializer {

    /**
     * Section-sign formatting codes give the tag and the message text that follows different
     * colors.
     */
    private static final String PREFIX = "§c[Möbius Automata] §7";

    // Jobs by bot name, so a bot killed and spawned again under its name goes on with its job.
    private static final Map<String, MineProcess> JOBS = new HashMap<>();

    @Override
    public void onInitialize() {
        // mine takes a block, then an optional count of at least 1, then optional options. Leaving
        // out the count means Integer.MAX_VALUE, so the job mines until nothing more is found. The
        // options argument is greedy and takes the rest of the line.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> dispatcher.register(
            literal("bot").then(argument("name", StringArgumentType.word())
                .then(literal("mine").then(argument("block", StringArgumentType.word())
                    .executes(c -> mine(c, Integer.MAX_VALUE, ""))
                    .then(argument("count", IntegerArgumentType.integer(1))
                        .executes(c -> mine(c, IntegerArgumentType.getInteger(c, "count"), ""))
                        .then(argument("options", StringArgumentType.greedyString())
                            .executes(c -> mine(c, IntegerArgumentType.getInteger(c, "count"),
                                    StringArgumentType.getString(c, "options")))))
                    .then(argument("options", StringArgumentType.greedyString())
                        .executes(c -> mine(c, Integer.MAX_VALUE, StringArgumentType.getString(c, "options"))))))
                .then(literal("break").then(argument("x", IntegerArgumentType.integer())
                    .then(argument("y", IntegerArgumentType.integer()).then(argument("z", IntegerArgumentType.integer())
                        .executes(MobiusAutomata::breakAt)))))
                .then(literal("stop").executes(MobiusAutomata::stop))
                .then(literal("status").executes(MobiusAutomata::status)))));

        // isDone is asked for every entry, so a job can also be removed while its bot is away.
        ServerTickEvents.END_SERVER_TICK.register(server -> JOBS.entrySet().removeIf(e -> {
            // A dead bot's job waits for a player of that name.
            if (server.getPlayerList().getPlayerByName(e.getKey()) instanceof EntityPlayerMPFake bot) {
                // Before each tick the job receives the player object now online under this name.
                e.getValue().updatePlayer(bot);
                e.getValue().tick();
            }
            return e.getValue().isDone();
        }));
    }

    private static int mine(CommandContext<CommandSourceStack> c, int count, String options) {
        EntityPlayerMPFake bot = bot(c);
        String id = StringArgumentType.getString(c, "block");
        ResourceLocation key = ResourceLocation.tryParse(id);
        // tryParse returns null for text that is not a valid id, and a bare name such as stone
        // gets the minecraft namespace.
        Block block = key == null ? null : BuiltInRegistries.BLOCK.getOptional(key).orElse(null);
        // The bot check comes after the block lookup, but bot() has already sent its own failure
        // message.
        if (bot == null) return 0;
        if (block == null) return fail(c, "Unknown block " + id + ".");
        // The whole string must match. Each option is one of the four words, or store with three
        // signed integers and an unsigned radius, and each is followed by a space or the end.
        // "pickup store 5 -60 5 2" passes; "store 5 -60" does not.
        if (!options.matches("((pickup|seek|elytra|store -?\\d+ -?\\d+ -?\\d+ \\d+)( |$))*"))
            return fail(c, "Options: pickup, seek, elytra, store <x> <y> <z> <radius>.");
        cancel(bot.getScoreboardName());
        MineProcess job = new MineProcess(bot, block, count);
        // An empty option string splits into one empty token, which the default case ignores.
        String[] opts = options.split(" ");
        for (int i = 0; i < opts.length; i++) {
            switch (opts[i]) {
                case "pickup" -> job.pickMineItems = true;
                case "seek" -> job.biomeSeek = true;
                case "elytra" -> job.allowElytra = true;
                case "store" -> {
                    // The regex has already required four numbers after store, so these tokens
                    // exist; i += 4 steps past them.
                    job.storagePos = new BlockPos(Integer.parseInt(opts[i + 1]), Integer.parseInt(opts[i + 2]),
                            Integer.parseInt(opts[i + 3]));
                    job.storageRadius = Integer.parseInt(opts[i + 4]);
                    i += 4;
                }
                default -> { }
            }
        }
        JOBS.put(bot.getScoreboardName(), job);
        return reply(c, bot.getScoreboardName() + " " + job.describe());
    }

    private static int breakAt(CommandContext<CommandSourceStack> c) {
        EntityPlayerMPFake bot = bot(c);
        if (bot == null) return 0;
        BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"),
                IntegerArgumentType.getInteger(c, "z"));
        cancel(bot.getScoreboardName());
        JOBS.put(bot.getScoreboardName(), MineProcess.forPos(bot, bot.level(), pos));
        return reply(c, bot.getScoreboardName() + " breaks " + pos.toShortString());
    }

    private static int stop(CommandContext<CommandSourceStack> c) {
        EntityPlayerMPFake bot = bot(c);
        if (bot == null) return 0;
        cancel(bot.getScoreboardName());
        return reply(c, bot.getScoreboardName() + " stopped.");
    }

    private static int status(CommandContext<CommandSourceStack> c) {
        EntityPlayerMPFake bot = bot(c);
        if (bot == null) return 0;
        MineProcess job = JOBS.get(bot.getScoreboardName());
        return reply(c, bot.getScoreboardName() + " " + (job == null ? "is idle" : job.describe()));
    }

    /** Ends the bot's job; a new job does so before it starts, as cancel clears the bot's scaffold mark. */
    private static void cancel(String name) {
        MineProcess old = JOBS.remove(name);
        if (old != null) old.cancel();
    }

    private static EntityPlayerMPFake bot(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "name");
        // An online player who is not a fake player is reported as missing, just like an absent
        // name.
        if (c.getSource().getServer().getPlayerList().getPlayerByName(name) instanceof EntityPlayerMPFake bot) return bot;
        fail(c, "No bot named " + name + ".");
        return null;
    }

    private static int reply(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().sendSuccess(() -> Component.literal(PREFIX + msg), false);
        // Brigadier takes the returned number as the command's result: 1 here on success, 0 from
        // fail.
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().sendFailure(Component.literal(PREFIX + msg));
        return 0;
    }
}
