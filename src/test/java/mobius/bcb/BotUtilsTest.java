/*
 * Tests of BotUtils run against a scripted server. Each test lays the stone floor and fake player
 * from ServerScript.floorWithBot and sends console commands to give items or place blocks. It then
 * calls one BotUtils operation and checks the held item, the inventory counts or the scan results.
 * Tool choice, chest deposit and the incremental ore scanner each get one test.
 */
package mobius.bcb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import carpet.patches.EntityPlayerMPFake;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class BotUtilsTest {

    @Test
    void selectsTheFastestTool() {
        // 2176 is 34 stacks of 64. Together with the pickaxe from floorWithBot they take 35 of the
        // 36 inventory slots, so the shovel can only land outside the hotbar.
        ServerScript s = ServerScript.floorWithBot("Max").run("give Max dirt 2176", "give Max diamond_shovel");
        EntityPlayerMPFake bot = s.bot("Max");
        BotUtils.selectBestMiningTool(bot, Blocks.STONE.defaultBlockState());
        // Stone picks the pickaxe that floorWithBot gave, even though the shovel is also carried.
        assertTrue(bot.getMainHandItem().is(Items.DIAMOND_PICKAXE));
        // The shovel lies past the hotbar, so it is swapped into the held slot.
        BotUtils.selectBestMiningTool(bot, Blocks.DIRT.defaultBlockState());
        assertTrue(bot.getMainHandItem().is(Items.DIAMOND_SHOVEL));
        // No tool mines bedrock faster, so the call must leave the shovel in hand instead of
        // switching away.
        BotUtils.selectBestMiningTool(bot, Blocks.BEDROCK.defaultBlockState());
        assertTrue(bot.getMainHandItem().is(Items.DIAMOND_SHOVEL));
    }

    @Test
    void depositTopsUpFirstKeepsToolsAndFoodAndStopsWhenFull() {
        // Besides these items the bot carries the pickaxe from floorWithBot, which together with
        // the bread and elytra must stay behind.
        ServerScript s = ServerScript.floorWithBot("Ned").run("give Ned bread 5", "give Ned elytra", "give Ned dirt 1800",
                "setblock 1 -60 1 chest");
        Container chest = (Container) s.server.overworld().getBlockEntity(new BlockPos(1, -60, 1));
        // A single coal in slot 5 leaves room for 63 more in that stack, and the chest's other 26
        // of 27 slots start empty.
        chest.setItem(5, new ItemStack(Items.COAL, 1));
        s.run("give Ned coal 70");
        BotUtils.depositToChest(s.bot("Ned"), chest);
        // The coal stack in the chest is topped up although the dirt has filled every empty slot.
        assertEquals(64, chest.getItem(5).getCount());
        // Slot 5 takes 63 of the 70 coal, which leaves 70 - 63 = 7 on the bot.
        assertEquals(7, s.count("Ned", "coal"));
        // The 26 empty slots each take a full stack of dirt, so 1800 - 1664 = 136 dirt stays with
        // the bot.
        assertEquals(1800 - 26 * 64, s.count("Ned", "dirt"));
        assertEquals(5, s.count("Ned", "bread"));
        assertEquals(1, s.count("Ned", "diamond_pickaxe"));
        assertEquals(1, s.count("Ned", "elytra"));
    }

    @Test
    void scannerReachesFarChunksNearestFirstAndStopsAtMaxResults() {
        // The far ore sits in chunk (7, -8), well beyond the floor. The two near ores replace
        // floor blocks a few steps from the bot.
        ServerScript s = ServerScript.floorWithBot("Oz").run("setblock 120 -30 -120 iron_ore",
                "setblock 3 -61 3 iron_ore", "setblock -5 -61 5 iron_ore");
        // The first scanner has no cap on results, so it must run until every chunk it covers is
        // done.
        BotUtils.IncrementalScanner all = new BotUtils.IncrementalScanner(s.bot("Oz"), s.server.overworld(), Blocks.IRON_ORE,
                Integer.MAX_VALUE, 8);
        while (!all.isDone()) all.tick();
        assertTrue(all.getResults().contains(new BlockPos(120, -30, -120)));
        // A cap of 2 must stop the scan after the two floor ores, which are nearest, before it
        // reaches the far one.
        BotUtils.IncrementalScanner two = new BotUtils.IncrementalScanner(s.bot("Oz"), s.server.overworld(), Blocks.IRON_ORE,
                2, 8);
        while (!two.isDone()) two.tick();
        assertEquals(2, two.getResults().size());
        assertFalse(two.getResults().contains(new BlockPos(120, -30, -120)));
    }
}
