/*
 * Runs each /bot job through console commands on a test server, ticks until an expected chat line
 * appears within a tick limit, and then checks blocks, item counts, bot state or further messages.
 * Together the tests cover mining, single-block breaking, pickup, storage, biome travel, eating,
 * stopping, respawn and command errors.
 */
package mobius.bcb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** The jobs, typed on the console of the stand-in server. */
class BotCommandTest {

    @Test
    void minesExposedBuriedAndHighBlocks() {
        // Puts three ores at y -61, y -63 and y -54, the last inside a stone block that spans y
        // -60 to -52; the 16 dirt are the bot's building blocks.
        ServerScript s = ServerScript.floorWithBot("Ann").run("give Ann dirt 16",
                "setblock 3 -61 0 diamond_ore", "setblock 6 -63 2 diamond_ore",
                "fill -6 -60 -6 -4 -52 -4 stone", "setblock -5 -54 -5 diamond_ore",
                "bot Ann mine diamond_ore 3");
        assertTrue(s.tickUntil("Done. Mined 3x diamond_ore", 4000));
        assertNotEquals("diamond_ore", s.block(3, -61, 0));
        assertNotEquals("diamond_ore", s.block(6, -63, 2));
        assertNotEquals("diamond_ore", s.block(-5, -54, -5));
    }

    @Test
    void clearsABoxInAStoneField() {
        // 48 stone within 8 blocks of the bot, in one box, is what makes the cube strategy start.
        ServerScript s = ServerScript.floorWithBot("Ben").run("fill -20 -64 -20 20 -61 20 dirt",
                "fill -1 -63 -1 2 -61 2 stone", "bot Ben mine stone");
        // The box is 4 by 3 by 4 = 48 stone, and with no count given the job runs until none is
        // left.
        assertTrue(s.tickUntil("No stone found. Collected: 48", 4000));
        for (int x = -1; x <= 2; x++) for (int y = -63; y <= -61; y++) for (int z = -1; z <= 2; z++)
            assertNotEquals("stone", s.block(x, y, z));
    }

    @Test
    void breaksOneBlockAtAPosition() {
        ServerScript s = ServerScript.floorWithBot("Cal").run("setblock 2 -60 1 coal_ore", "bot Cal break 2 -60 1");
        assertTrue(s.tickUntil("Done. Mined 1x coal_ore", 200));
        assertEquals("air", s.block(2, -60, 1));
    }

    @Test
    void picksUpTheDrops() {
        ServerScript s = ServerScript.floorWithBot("Dee").run("setblock 3 -61 0 diamond_ore",
                "setblock -4 -61 2 diamond_ore", "bot Dee mine diamond_ore 2 pickup");
        assertTrue(s.tickUntil("Done. Mined 2x diamond_ore", 2000));
        // Each diamond ore drops one diamond, so two mined ores give two diamonds.
        assertEquals(2, s.count("Dee", "diamond"));
        // A drop sealed in bedrock is given up on, and the job still finishes.
        s.run("fill -1 -61 4 1 -59 6 bedrock", "setblock 0 -60 5 coal_ore", "setblock 3 -61 0 diamond_ore");
        s.server.overworld().destroyBlock(new BlockPos(0, -60, 5), true, null);
        assertTrue(s.run("bot Dee mine diamond_ore 1 pickup").tickUntil("Done. Mined 1x", 1500));
    }

    @Test
    void storesTheHaulUntilEveryChestIsFull() {
        // 2240 dirt is 35 stacks of 64, more than a chest's 27 slots. The second run adds 1728
        // dirt, another 27 stacks.
        ServerScript s = ServerScript.floorWithBot("Eli").run("give Eli dirt 2240", "setblock 5 -60 5 chest",
                "bot Eli mine stone 2 pickup store 5 -60 5 2");
        assertTrue(s.tickUntil("Done. Mined 2x stone", 2000));
        assertTrue(s.run("data get block 5 -60 5").said("[64 dirt, 64 dirt"));
        s.run("give Eli dirt 1728", "bot Eli mine stone 5 pickup store 5 -60 5 2");
        assertTrue(s.tickUntil("are FULL. Stopping mine.", 2000));
        assertTrue(s.run("bot Eli status").said("Eli is idle"));
    }

    @Test
    void travelsToTheBiomeThatHoldsTheBlock() {
        // Stone from x 20 to 330 gives the bot a walkway, the badlands begin at x 290, and the 7
        // by 7 patch holds 49 red sand.
        ServerScript s = ServerScript.floorWithBot("Fay").run("fill 20 -62 -8 330 -61 8 stone",
                "setblock 2 -61 2 red_sand", "fillbiome 290 -64 -20 330 0 20 badlands",
                "fill 300 -61 -3 306 -61 3 red_sand", "bot Fay mine red_sand 6 seek");
        assertTrue(s.tickUntil("Done. Mined 6x red_sand", 8000));
        assertTrue(s.said("searching the world for badlands"));
        // For a bot starting near x 0, z 0, the 64-block grid first reaches the badlands on the
        // ring of radius 320, at x 320, z 0.
        assertTrue(s.bot("Fay").position().x > 290);
    }

    @Test
    void seekRefusesWhatTravelCannotHelp() {
        ServerScript s = ServerScript.floorWithBot("Gus").run("setblock 2 -61 2 coal_ore", "setblock 3 -61 3 mud",
                "bot Gus mine coal_ore 5 seek");
        // Coal ore has no biome set, so seek is refused and the job ends with the single ore that
        // exists.
        assertTrue(s.tickUntil("No coal_ore found. Collected: 1/5", 1000));
        assertTrue(s.said("coal_ore is not biome-specific"));
        s.run("player Hal spawn at 0.5 -60 0.5", "bot Hal mine mud 5 seek");
        // Mud maps to mangrove swamp, and none lies within the search's 12800-block radius.
        assertTrue(s.tickUntil("No mud found. Collected: 1/5", 2000));
        assertTrue(s.said("Could not find mangrove swamp within 12800 blocks."));
    }

    @Test
    void eatsWhenHungry() {
        ServerScript s = ServerScript.floorWithBot("Ivy").run("give Ivy bread 2", "hunger Ivy 2",
                "setblock 9 -61 9 diamond_ore", "bot Ivy mine diamond_ore 1");
        assertTrue(s.tickUntil("Done. Mined 1x diamond_ore", 1000));
        // Bread restores 5 food points: 2 + 5 = 7, with one bread eaten.
        assertEquals(7, s.bot("Ivy").getFoodData().getFoodLevel());
        assertEquals(1, s.count("Ivy", "bread"));
    }

    @Test
    void stopsAndReportsAJob() {
        ServerScript s = ServerScript.floorWithBot("Jo").run("setblock 9 -61 9 diamond_ore", "setblock -9 -61 9 diamond_ore",
                "bot Jo mine diamond_ore 2", "tick step 20", "bot Jo status");
        // After 20 ticks no ore is mined yet. stop then ends the job, and 600 more ticks leave
        // both ores in place.
        assertTrue(s.said("Jo mining 0/2 diamond_ore"));
        s.run("bot Jo stop", "tick step 600", "bot Jo status");
        assertTrue(s.said("Jo is idle"));
        assertEquals("diamond_ore", s.block(9, -61, 9));
        assertEquals("diamond_ore", s.block(-9, -61, 9));
    }

    @Test
    void keepsTheJobAcrossARespawn() {
        // The job stays under the name Kim while the bot is dead, and goes on once a bot of that
        // name exists again.
        ServerScript s = ServerScript.floorWithBot("Kim").run("setblock 9 -61 9 diamond_ore", "bot Kim mine diamond_ore 1",
                "tick step 20", "player Kim kill", "tick step 20", "player Kim spawn at 0.5 -60 0.5", "give Kim diamond_pickaxe");
        assertTrue(s.tickUntil("Done. Mined 1x diamond_ore", 1500));
    }

    @Test
    void refusesUnknownBotsAndBlocks() {
        ServerScript s = ServerScript.floorWithBot("Lu").run("bot Nobody mine stone", "bot Lu mine no_such_block");
        assertTrue(s.said("No bot named Nobody."));
        assertTrue(s.said("Unknown block no_such_block."));
        // Failed commands leave no job behind.
        assertTrue(s.run("bot Lu status").said("Lu is idle"));
    }
}
