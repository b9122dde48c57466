/*
 * These tests drive GotoProcess through small worlds built by console commands, each arranged so
 * that one kind of move gets the bot to its target. The moves are digging through a wall,
 * pillaring with dirt, bridging a cut with cobblestone and flying with an elytra, plus giving up
 * in a sealed bedrock box. The walk helper ticks the process and then the server, for at most 3000
 * rounds, and asserts the process finished. It also stores the placed cells in a static field that
 * the pillar test reads straight after its own walk.
 */
package mobius.bcb.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import mobius.bcb.ServerScript;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The planner's moves, each forced by the world around the bot. */
class GotoProcessTest {

    /** Ticks the walk, then the world, as the mod does; returns the highest the bot got. */
    private static double walk(ServerScript s, String bot, BlockPos target, int range, boolean elytra) {
        GotoProcess g = new GotoProcess(s.bot(bot), target, range);
        g.allowElytra = elytra;
        // Starting below the floor ensures that the first sampled height replaces it.
        double top = -99;
        // The 3000-round cap makes a stuck planner fail the isDone assertion instead of hanging
        // the test.
        for (int i = 0; i < 3000 && !g.isDone(); i++) {
            g.tick();
            s.server.tickServer();
            top = Math.max(top, s.bot(bot).position().y);
        }
        assertTrue(g.isDone());
        // Each walk overwrites this, so a test must read it before any later walk.
        placed = g.getPlacedBlocks();
        return top;
    }

    private static Set<BlockPos> placed;

    @Test
    void digsThroughAWall() {
        // The wall spans the floor's full width and rises 21 blocks, so neither going round nor
        // jumping over reaches x 6.
        ServerScript s = ServerScript.floorWithBot("Pia").run("fill 3 -60 -20 3 -40 20 stone");
        walk(s, "Pia", new BlockPos(6, -60, 0), 0, false);
        assertEquals(new BlockPos(6, -60, 0), s.bot("Pia").blockPosition());
    }

    @Test
    void pillarsUpAndListsThePlacedCells() {
        ServerScript s = ServerScript.floorWithBot("Quin").run("give Quin dirt 10");
        // The bot stands at y -60, so the target is three blocks straight up. The three cells
        // beneath it, y -60 to -58, must be the only ones placed.
        walk(s, "Quin", new BlockPos(0, -57, 0), 0, false);
        assertEquals(new BlockPos(0, -57, 0), s.bot("Quin").blockPosition());
        assertEquals(Set.of(new BlockPos(0, -60, 0), new BlockPos(0, -59, 0), new BlockPos(0, -58, 0)), placed);
    }

    @Test
    void bridgesAGap() {
        // The cut removes columns 2 to 4 down to the floor's base, leaving a three-wide gap before
        // the target at x 6.
        ServerScript s = ServerScript.floorWithBot("Rae").run("give Rae cobblestone 10", "fill 2 -64 -20 4 -61 20 air");
        walk(s, "Rae", new BlockPos(6, -60, 0), 0, false);
        assertEquals(new BlockPos(6, -60, 0), s.bot("Rae").blockPosition());
        assertEquals("cobblestone", s.block(3, -61, 0));
    }

    @Test
    void givesUpOnAnUnreachableTarget() {
        // The second fill hollows out the first, so the target lies in a cavity sealed on every
        // side by one layer of bedrock. The walk still has to end done, just not at the target.
        ServerScript s = ServerScript.floorWithBot("Sam").run("fill 8 -61 -2 12 -55 2 bedrock", "fill 9 -60 -1 11 -56 1 air");
        walk(s, "Sam", new BlockPos(10, -58, 0), 0, false);
        assertNotEquals(new BlockPos(10, -58, 0), s.bot("Sam").blockPosition());
    }

    @Test
    void fliesWithAnElytra() {
        // The extra strip extends the floor out to x 200, so the target at x 150 lies over solid
        // ground.
        ServerScript s = ServerScript.floorWithBot("Tia").run("fill 20 -61 -5 200 -61 5 stone", "give Tia elytra",
                "give Tia firework_rocket 8");
        double top = walk(s, "Tia", new BlockPos(150, -60, 0), 8, true);
        // Rising more than 8 blocks above the standing height of -60 shows the bot flew rather
        // than walked.
        assertTrue(top > -52, "flew at " + top);
        // Armor index 2 is the chest slot, so the elytra must have been put on.
        assertTrue(s.bot("Tia").getInventory().armor[2].is(Items.ELYTRA));
        // A squared distance under 100 means ending within 10 blocks of the target's centre.
        assertTrue(s.bot("Tia").position().distanceToSqr(150.5, -60, 0.5) < 100);
    }
}
