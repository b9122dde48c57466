package mobius.bcb.process;

import carpet.fakes.ServerPlayerInterface;
import carpet.helpers.EntityPlayerActionPack;
import carpet.patches.EntityPlayerMPFake;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import mobius.bcb.BiomeSeek;
import mobius.bcb.BotUtils;
import mobius.bcb.pathfinding.MovementHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MineProcess {

    private static final float REACH = 4.5f;
    /**
     * Reach is compared in squared form (20.25) so distance checks need no sqrt.
     */
    private static final float REACH_SQ = REACH * REACH;

    private EntityPlayerMPFake player;
    private final Block targetBlock;
    private final int targetCount;
    private int collected = 0;
    private boolean done = false;

    private enum Phase { SCAN, BREAK, CONFIRM,
    PICKUP, STORE_ITEMS, NAVIGATE, CUBE }

    private Phase phase = Phase.SCAN;
    private final List<BlockPos> known = new ArrayList<>();
    private boolean knownDirty = true;
    // When true and known is empty, treat as confirmed-empty: abort immediately
    private boolean scanEmpty = false;
    private BotUtils.IncrementalScanner scanner = null;

    // Cube strategy for ubiquitous targets (well inside one ore material)
    // — break a pure box end-to-end instead of doing line-of-sight hops.
    private final List<BlockPos> cubeCells = new ArrayList<>();
    private BlockPos cubeMin = null, cubeMax = null;            // bounding box
    private GotoProcess cubeGoto = null;
    private int cubeGotoFails = 0;
    /**
     * 8*8 is a squared distance, so the radius is 8 blocks.
     */
    private static final int UBIQ_RADIUS_SQ = 8 * 8;           // count radius
    private static final int UBIQ_THRESHOLD = 48;               // ≥ this = cube
    private int cubeSearchCooldown = 0;                         // retry delay

    private BlockPos currentTarget = null;
    private int breakTick = 0;
    private int breakDuration = 0;
    private boolean startSent = false;

    // NAVIGATE phase
    private GotoProcess navGoto = null;
    private BlockPos navDest = null;
    private int navTick = 0;
    private static final int NAV_TIMEOUT = 400;

    private final Set<BlockPos> blacklist = new HashSet<>();

    // Biome travel — when no blocks left, find the biome that has the target and go there.
    public boolean biomeSeek    = false;
    public boolean allowElytra  = false;
    public boolean pickMineItems = false; // collect dropped items between mining batches
    public BlockPos storagePos  = null;   // chest cluster center for item storage
    public int      storageRadius = 0;
    private int breaksSincePickup = 0;
    private static final int PICKUP_INTERVAL = 200; // breaks between pickup runs
    // Only collect if no ore blocks are within this radius — prevents stuttering
    // between mining and collecting when veins bring loose drops near the face.
    private static final int NEARBY_R = 5;
    private GotoProcess pickupGoto = null;
    private int pickupTarget = -1;
    private int pickupTicks = 0;                               // ticks at current target (stuck detect)
    private int pickupSeen  = -1;                              // item count when last walked to
    private boolean finalSweep = false;                        // the last sweep has begun
    private GotoProcess storeGoto = null;
    private List<BlockPos> storeChests = null;
    private int storeIdx = 0;

    // Stuck detection — position-based. While in a "mostly-mining" phase,
    // if we haven't moved a block for a while and haven't broken anything
    // either, we're wedged: blacklist the current target and rescan.
    private int stuckTicks = 0;
    private BlockPos stuckLastPos = null;
    private int stuckSinceBreak = 0; // ticks since last successful break

    // Emptying-into-storage: containers that came back full
    private final Set<BlockPos> fullChests = new HashSet<>();
    private int storeTick = 0;

    // Bounding-box cube strategy — max edge length along any axis.
    private static final int BOX_MAX_EDGE = 16;

    /**
     * The scaffold-avoid mark set here is cleared by finish, by cancel, and by the "none found"
     * path in tickScan.
     */
    public MineProcess(EntityPlayerMPFake player, Block targetBlock, int count) {
        this.player = player;
        this.targetBlock = targetBlock;
        this.targetCount = count;
        // Mark our own target block as a no-scaffold zone so navigation
        // never tries to place scaffolding on the ore we're trying to mine.
        MovementHelper.setScaffoldAvoid(player, targetBlock);
    }

    /** Named break-this-pos mode — breaks exactly the block at pos. */
    public static MineProcess forPos(EntityPlayerMPFake player, ServerLevel world, BlockPos pos) {
        Block block = world.getBlockState(pos).getBlock();
        MineProcess mp = new MineProcess(player, block, 1);
        mp.startBreak(world, pos);
        mp.phase = Phase.BREAK;
        return mp;
    }

    public void tick() {
        if (done) return;
        ServerLevel world = player.level();
        EntityPlayerActionPack ap = ((ServerPlayerInterface) player).getActionPack();

        // The completion check runs before everything else. With pickMineItems, one PICKUP sweep
        // runs first, and PICKUP ends by switching to SCAN or STORE_ITEMS, so the next tick
        // finishes even if an item it gave up on is still near.
        if (collected >= targetCount) {
            if (pickMineItems && !finalSweep && phase != Phase.PICKUP && looseItemsNearby(world)) {
                pickupTicks = 0; pickupTarget = -1; finalSweep = true;
                phase = Phase.PICKUP; // one last sweep before finishing
            }
            if (phase != Phase.PICKUP) { finish(ap); return; }
        }

        // Eat first if hungry.
        if (BotUtils.tryEatIfHungry(player, 6)) return;

        // Detect stuck — position-based. Distinct from "actively mining":
        // mining holds the same block-position for the whole break, but
        // the state block IS changing (until it's gone). Stub it with a
        // simple position timer; if we haven't moved for long AND we're
        // not really progressing on the actual break, treat as stuck.
        stuckSinceBreak++;
        BlockPos curPos = player.blockPosition();
        if (stuckLastPos != null && stuckLastPos.equals(curPos)) {
            stuckTicks++;
        } else {
            stuckLastPos = curPos;
            stuckTicks = 0;
        }
        // Mid-break counts as making "progress" — only advance stuck timers
        // when not actively chewing on a target block.
        boolean digging = (phase == Phase.BREAK) && startSent && (currentTarget != null)
                && (world.getBlockState(currentTarget).getBlock()
                    == targetBlock /* still a target we're breaking */);
        if (digging) { stuckTicks = 0; stuckSinceBreak = 0; }
        // Not digging: only give up when both timers have run out —
        // no break for a while AND no movement for a while.
        if (stuckSinceBreak > 40 && stuckTicks > 40
                && (phase == Phase.SCAN || phase == Phase.BREAK
                    || phase == Phase.CONFIRM || phase == Phase.NAVIGATE)) {
            if (currentTarget != null) blacklist.add(currentTarget);
            if (navDest != null) blacklist.add(navDest);
            currentTarget = null;
            navDest = null; navTick = 0;
            if (navGoto != null) { navGoto.cancel(); navGoto = null; }
            ap.stopAll();
            phase = Phase.SCAN;
            stuckSinceBreak = 0; stuckTicks = 0;
        }

        // Scanner results are appended only once the scan completes. scanEmpty records that a
        // finished scan found nothing, so tickScan will not start another scanner.
        if (scanner != null) {
            if (!scanner.isDone()) scanner.tick();
            if (scanner.isDone()) {
                known.addAll(scanner.getResults());
                scanEmpty = known.isEmpty(); // distinguish "no blocks found" from "not started"
                scanner = null;
                knownDirty = false;
            }
        }

        // A pending or travelling biome seek pre-empts the phase step entirely. Once tickBiomeSeek
        // returns false, the normal phase runs this same tick.
        if (seekFuture != null || seekGoto != null) {
            if (tickBiomeSeek(world)) return;
        }

        switch (phase) {
            case SCAN -> tickScan(world, ap);
            case BREAK -> tickBreak(world, ap);
            case CONFIRM -> tickConfirm(world);
            case PICKUP -> tickPickup(world, ap);
            case STORE_ITEMS -> tickStoreItems(world);
            case NAVIGATE -> tickNavigate(world, ap);
            case CUBE -> tickCube(world);
        }
    }

    // ── CUBE — bounding-box strategy for ubiquitous targets (stone) ──

    private void tickCube(ServerLevel world) {
        // Drop dead cells (already broken / blacklisted)
        cubeCells.removeIf(c -> blacklist.contains(c)
                || voidLayers.contains(c.getY())
                || world.getBlockState(c).getBlock() != targetBlock);
        // CUBE step. Cells that are broken, blacklisted or on a void layer are pruned first. If a
        // cell is in reach and visible it is broken; otherwise the bot walks toward the cube.
        // After each break, CONFIRM goes to SCAN, which returns here while cubeMin is set.
        if (cubeCells.isEmpty()) { endCube(); return; }

        // Find a reachable cube cell: must have LOS and not lava-adjacent
        // (unless we're ourselves on fire).
        boolean burning = player.isOnFire();
        Vec3 eye = player.getEyePosition();
        BlockPos next = null;
        double best = Double.MAX_VALUE;
        for (BlockPos c : cubeCells) {
            if (!burning && MovementHelper.isLavaAdjacent(world, c)) continue;
            double d = eye.distanceToSqr(Vec3.atCenterOf(c));
            // The distance tests come before canSeeBlock so the raycast runs only for cells that
            // could beat the current best.
            if (d > REACH_SQ || d >= best) continue;
            if (!BotUtils.canSeeBlock(player, c)) continue;
            best = d; next = c;
        }

        if (next != null) {
            if (cubeGoto != null) { cubeGoto.cancel(); cubeGoto = null; }
            cubeGotoFails = 0;
            selectBestTool(world, next);
            startBreak(world, next);
            phase = Phase.BREAK;
            return;
        }

        // No reachable cell — walk to the nearest cube cell.
        // If ALL cube cells are lava-adjacent (cube is fully enclosed by
        // lava), abandon this cube and blacklist its cells so we drop back
        // to SCAN and find a different cube elsewhere.
        boolean allLava = true;
        for (BlockPos c : cubeCells) {
            // While the bot is burning, lava is ignored, so a cube is never abandoned for lava.
            if (burning || !MovementHelper.isLavaAdjacent(world, c)) {
                allLava = false;
                break;
            }
        }
        if (allLava) { abandonCube(); return; }

        if (cubeGoto == null) {
            // Pick a target cell close to the bot for the approach walk.
            BlockPos bot = player.blockPosition();
            BlockPos target = null; double bd = Double.MAX_VALUE;
            // The approach target is chosen by distance from the feet block, not from the eye.
            for (BlockPos c : cubeCells) {
                double d = c.distSqr(bot);
                if (d < bd) { bd = d; target = c; }
            }
            cubeGoto = new GotoProcess(player, target, 2);
        }
        cubeGoto.tick();
        noteScaffold(cubeGoto);
        if (cubeGoto.isDone()) {
            cubeGoto = null;
            // Every finished walk counts toward the three tries, arrived or not, because arriving
            // without a visible cell means the cell still cannot be broken.
            if (++cubeGotoFails >= 3) { abandonCube(); return; }
        }
    }

    private void endCube() {
        cubeMin = null; cubeMax = null;
        cubeCells.clear();
        if (cubeGoto != null) { cubeGoto.cancel(); cubeGoto = null; }
        cubeGotoFails = 0;
        phase = Phase.SCAN;
    }

    private void abandonCube() {
        // Remaining cells are blacklisted so startCube's pureCell test rejects them as seeds. The
        // 100-tick cooldown is counted down only by SCAN ticks that reach the ubiquity check.
        blacklist.addAll(cubeCells);
        cubeSearchCooldown = 100;
        endCube();
    }

    /** Cheap ubiquity check: count cells of `known` within UBIQ_RADIUS_SQ
     *  of the bot. ≥ UBIQ_THRESHOLD = treat as cube-strategy. */
    private boolean isUbiquitous() {
        BlockPos bot = player.blockPosition();
        int near = 0;
        for (BlockPos p : known) {
            // This counts cached known cells within 8 blocks of the feet block (64 squared), not
            // live blocks, and returns as soon as 48 are found.
            if (p.distSqr(bot) <= UBIQ_RADIUS_SQ) {
                if (++near >= UBIQ_THRESHOLD) return true;
            }
        }
        return false;
    }

    /** Find a pure axis-aligned box of target blocks and switch to CUBE.
     *  Returns false if no suitable box was found.
     *  Algorithm: SEED+GROW. Try up to 400 seeds, growing at most 8 of
     *  them one face at a time up to BOX_MAX_EDGE. The best box is the
     *  one with the highest volume / (4 + distance to bot). */
    private boolean startCube(ServerLevel world) {
        BlockPos bot = player.blockPosition();
        // Sort known near bot
        List<BlockPos> sorted = new ArrayList<>(known);
        sorted.sort(Comparator.comparingDouble(a -> a.distSqr(bot)));

        int tried = 0;
        int grown = 0;
        int[] bestBox = null; double bestScore = 0;
        for (BlockPos seed : sorted) {
            // tried counts every seed, pure or not; grown counts only boxes of volume 4 or more.
            if (++tried > 400) break;
            if (grown >= 8) break; // limit grow attempts
            if (!pureCell(world, seed)) continue;
            // Skip if inside an already-grown box
            if (bestBox != null && inBox(seed, bestBox)) continue;
            int[] box = growBox(world, seed);
            int volume = (box[3] - box[0] + 1) * (box[4] - box[1] + 1) * (box[5] - box[2] + 1);
            if (volume < 4) continue;
            grown++;
            double cx = (box[0] + box[3]) / 2.0;
            double cy = (box[1] + box[4]) / 2.0;
            double cz = (box[2] + box[5]) / 2.0;
            // Weight by volume then by closer-to-bot (volume / (4 + distance))
            double dist = Math.sqrt(bot.distSqr(new BlockPos((int) cx, (int) cy, (int) cz)));
            // Score example: a 4x4x4 box (64 cells) whose center is 6 blocks away scores 64/10 =
            // 6.4. A 2x2x1 box (4 cells) at distance 0 scores 4/4 = 1.
            double score = volume / (4.0 + dist);
            if (score > bestScore) { bestScore = score; bestBox = box; }
        }
        if (bestBox == null) return false;
        cubeMin = new BlockPos(bestBox[0], bestBox[1], bestBox[2]);
        cubeMax = new BlockPos(bestBox[3], bestBox[4], bestBox[5]);
        cubeCells.clear();
        // Every cell passed pureCell when the box was grown. tickCube re-checks only blacklist,
        // void layer and block type, not lava.
        for (int x = bestBox[0]; x <= bestBox[3]; x++)
            for (int y = bestBox[1]; y <= bestBox[4]; y++)
                for (int z = bestBox[2]; z <= bestBox[5]; z++)
                    cubeCells.add(new BlockPos(x, y, z));
        cubeGotoFails = 0;
        phase = Phase.CUBE;
        return true;
    }

    /**
     * The box layout is {minX, minY, minZ, maxX, maxY, maxZ}, with inclusive bounds.
     */
    private static boolean inBox(BlockPos p, int[] b) {
        return p.getX() >= b[0] && p.getX() <= b[3]
            && p.getY() >= b[1] && p.getY() <= b[4]
            && p.getZ() >= b[2] && p.getZ() <= b[5];
    }

    /** Grow [seed,seed] box one face at a time, requiring all cells in the
     *  candidate slab to be pure target blocks. Stops when no face can
     *  expand without breaking purity or hitting BOX_MAX_EDGE.
     *  Cheaper than enumerating all AABBs. */
    private int[] growBox(ServerLevel world, BlockPos seed) {
        int[] b = { seed.getX(), seed.getY(), seed.getZ(),
                    seed.getX(), seed.getY(), seed.getZ() };
        boolean grew = true;
        while (grew) {
            grew = false;
            // Faces 0 to 2 extend minX, minY and minZ downward; faces 3 to 5 extend the maxima
            // upward. Passes repeat until a full pass adds nothing.
            for (int face = 0; face < 6; face++) {
                int axis = face % 3;     // 0=x, 1=y, 2=z
                boolean positive = face >= 3;
                // Check size constraint
                int size = b[axis + 3] - b[axis] + 1;
                // With the edge capped at 16, a box holds at most 16³ = 4096 cells, and each slab
                // check reads at most 16×16 = 256 blocks.
                if (size >= BOX_MAX_EDGE) continue;
                // Candidate slab
                int[] t = b.clone();
                if (positive) t[axis + 3]++; else t[axis]--;
                int lx0 = (axis == 0 && positive) ? t[3] : t[0];
                int lx1 = (axis == 0 && !positive) ? t[0] : t[3];
                int ly0 = (axis == 1 && positive) ? t[4] : t[1];
                int ly1 = (axis == 1 && !positive) ? t[1] : t[4];
                int lz0 = (axis == 2 && positive) ? t[5] : t[2];
                int lz1 = (axis == 2 && !positive) ? t[2] : t[5];
                // For the axis being extended, we only want the new
                // single-layer slab on the grown face.
                if (axis == 0) lx0 = lx1 = positive ? t[3] : t[0];
                if (axis == 1) ly0 = ly1 = positive ? t[4] : t[1];
                if (axis == 2) lz0 = lz1 = positive ? t[5] : t[2];
                boolean pure = true;
                outer:
                for (int x = lx0; x <= lx1; x++)
                    for (int y = ly0; y <= ly1; y++)
                        for (int z = lz0; z <= lz1; z++)
                            if (!pureCell(world, new BlockPos(x, y, z))) { pure = false; break outer; }
                if (pure) { b = t; grew = true; }
            }
        }
        return b;
    }

    /** Cells that BELONG to our own scaffold pillars (from navigation).
     *  We must NEVER treat these as ore targets — bot breaks them and
     *  falls. Updated whenever a GotoProcess is active or finished. */
    private final Set<BlockPos> ownScaffold = new HashSet<>();

    /** Y-layers that shelter a free-fall void — bot is standing on a ring
     *  of blocks but the floor below is air. ANY layer with this Y must
     *  be skipped entirely; one bad cell could send us into the void. */
    private final Set<Integer> voidLayers = new HashSet<>();
    private static final int VOID_DROP = 200;

    private void noteScaffold(GotoProcess g) {
        if (g != null) ownScaffold.addAll(g.getPlacedBlocks());
    }

    /** True iff this cell is a pure target block, NOT our own scaffold. */
    private boolean pureCell(ServerLevel world, BlockPos c) {
        // Set lookups come before the block-state read and the lava check.
        if (blacklist.contains(c)) return false;
        if (voidLayers.contains(c.getY())) return false;
        if (ownScaffold.contains(c)) return false;
        if (world.getBlockState(c).getBlock() != targetBlock) return false;
        if (!player.isOnFire() && MovementHelper.isLavaAdjacent(world, c)) return false;
        return true;
    }

    // ── Biome travel ─────────────────────────────────────────────────────────
    private CompletableFuture<BiomeSeek.Result> seekFuture = null;
    private GotoProcess seekGoto = null;
    private BlockPos    seekDest = null;
    private int         seekTries = 0;
    private static final int SEEK_MAX_TRIES = 3;

    private boolean startBiomeSeek(ServerLevel world) {
        // A true return means a seek is running or has started. A false return tells tickScan to
        // stop. The non-gated case returns false without using up one of the three tries.
        if (seekGoto != null || seekFuture != null) return true;
        if (seekTries >= SEEK_MAX_TRIES) return false;
        if (!BiomeSeek.isBiomeGated(targetBlock)) {
            BotUtils.broadcastError(player, "§c[Möbius Automata] §7" +
                    BuiltInRegistries.BLOCK.getKey(targetBlock).getPath() +
                    " is not biome-specific — travelling would not help.");
            return false;
        }
        seekTries++;
        BotUtils.broadcastError(player, "§c[Möbius Automata] §7Out of " +
                BuiltInRegistries.BLOCK.getKey(targetBlock).getPath() +
                " here — searching the world for " + BiomeSeek.biomeLabel(targetBlock) + "…");
        seekFuture = BiomeSeek.findAsync(world, targetBlock, player.blockPosition());
        return true;
    }

    private boolean tickBiomeSeek(ServerLevel world) {
        if (seekFuture != null) {
            if (!seekFuture.isDone()) return true;
            BiomeSeek.Result r = seekFuture.getNow(null);
            seekFuture = null;
            if (r == null) {
                // No result, or already being in the biome, exhausts the tries so no further seek
                // starts.
                seekTries = SEEK_MAX_TRIES;
                BotUtils.broadcastError(player, "§c[Möbius Automata] §7Could not find " +
                        BiomeSeek.biomeLabel(targetBlock) + " within 12800 blocks.");
                return false;
            }
            if (r.tooClose()) {
                seekTries = SEEK_MAX_TRIES;
                BotUtils.broadcastError(player, "§c[Möbius Automata] §7Already in " + r.biome() +
                        " — nothing left to mine nearby.");
                return false;
            }
            seekDest = r.pos();
            BotUtils.broadcastError(player, "§c[Möbius Automata] §7Found " + r.biome() +
                    " at §f" + seekDest.toShortString() + "§7 (" +
                    (int) Math.sqrt(seekDest.distSqr(player.blockPosition())) + " blocks) — heading over.");
            seekGoto = new GotoProcess(player, seekDest, 8);
            seekGoto.allowElytra = allowElytra;
            return true;
        }
        if (seekGoto == null) return false;
        seekGoto.tick();
        noteScaffold(seekGoto);
        if (seekGoto.isDone()) {
            seekGoto = null; seekDest = null;
            // Arrival is not checked. Whatever the outcome, the old area's known cells and
            // blacklist are dropped and a fresh scan is forced at the bot's new position.
            known.clear(); blacklist.clear();
            scanner = null; knownDirty = true; scanEmpty = false;
            phase = Phase.SCAN;
        }
        return true;
    }

    // ── SCAN ─────────────────────────────────────────────────────────────────

    private void tickScan(ServerLevel world, EntityPlayerActionPack ap) {
        // Cube strategy active — don't pick single ores. Drop to CUBE.
        if (cubeMin != null) { phase = Phase.CUBE; return; }

        known.removeIf(pos -> {
            BlockPos bot = player.blockPosition();
            int dx = Math.abs(pos.getX() - bot.getX());
            int dz = Math.abs(pos.getZ() - bot.getZ());
            // Only drop blocks from `known` when we can actually see them
            // are GONE — never just because they're far/out of loaded range.
            if (dx >= 32 || dz >= 32) return false;
            return !world.getBlockState(pos).is(targetBlock);
        });

        // A new scanner starts only when known is empty and no finished scan has already come back
        // empty. While it runs, SCAN does nothing else.
        if (known.isEmpty() && scanner == null && !scanEmpty) {
            scanner = new BotUtils.IncrementalScanner(player, world, targetBlock, Integer.MAX_VALUE, 8);
        }
        if (scanner != null) return;

        // This point is reached only after a scan came back empty. Biome travel is tried before
        // giving up.
        if (known.isEmpty()) {
            if (biomeSeek && startBiomeSeek(world)) return;
            BotUtils.broadcastError(player, "§c[Möbius Automata] §7No " +
                    BuiltInRegistries.BLOCK.getKey(targetBlock).getPath() +
                    " found. Collected: " + collected +
                    (targetCount == Integer.MAX_VALUE ? "" : "/" + targetCount));
            ap.setForward(0); done = true;
            MovementHelper.clearScaffoldAvoid(player);
            return;
        }

        // Ubiquity check: switch to CUBE if the bot is sitting inside a
        // dense pocket of target blocks (e.g. stone). Cooldown after a
        // failed cube search so we don't immediately re-trigger.
        if (cubeSearchCooldown > 0) cubeSearchCooldown--;
        else if (isUbiquitous()) {
            if (startCube(world)) return;
            cubeSearchCooldown = 20; // try again later
        }

        BlockPos reachable = closestReachable(world);
        if (reachable != null) {
            selectBestTool(world, reachable);
            startBreak(world, reachable);
            phase = Phase.BREAK;
            return;
        }

        // No ore in reach — in a ubiquitous field only nearby cells are
        // considered for navigation.
        boolean ubiq = isUbiquitous();

        // Pick the closest known cell. If the closest pick is
        // lava-adjacent, blacklist it and keep looking — unless we are
        // already on fire.
        Vec3 botPos = player.position();
        BlockPos ore = null;
        // Each pass either returns a candidate, ends with none, or blacklists one lava-adjacent
        // cell. The loop therefore ends after at most known.size()+1 passes, at O(n²) cost.
        while (ore == null) {
            BlockPos best = null; double bestDist = Double.MAX_VALUE;
            for (BlockPos p : known) {
                if (blacklist.contains(p)) continue;
                if (ownScaffold.contains(p)) continue;
                if (voidLayers.contains(p.getY())) continue;
                double d = botPos.distanceToSqr(p.getX()+0.5, p.getY()+0.5, p.getZ()+0.5);
                // In a dense field, only cells within 12 blocks of the feet are considered (144
                // squared), keeping navigation local to one cube.
                if (ubiq && d > 12.0 * 12.0) continue; // one cube only
                if (d < bestDist) { bestDist = d; best = p; }
            }
            if (best == null) break;
            if (!player.isOnFire() &&
                MovementHelper.isLavaAdjacent(world, best)) {
                blacklist.add(best);
                continue; // try the next closest
            }
            ore = best;
        }
        // Clearing both lists empties known. The next SCAN tick then starts a new scanner, unless
        // scanEmpty is still set. In a dense field this is also where a cube that didn't start
        // ends up: no fallback to unbounded navigation, CUBE is retried after cooldown.
        if (ore == null) {
            // No usable candidate left — start over with a fresh scan.
            blacklist.clear(); known.clear();
            return;
        }

        // If no stand spot near the ore has line of sight, navigation aims at the ore cell itself.
        BlockPos navTarget = findLosPosition(world, ore);
        if (navTarget == null) navTarget = ore;

        navDest = ore;
        navTick = 0;
        navGoto = new GotoProcess(player, navTarget, 0);
        phase = Phase.NAVIGATE;
    }

    private void tickBreak(ServerLevel world, EntityPlayerActionPack ap) {
        if (currentTarget == null) { phase = Phase.SCAN; return; }

        // Any state other than targetBlock, including air or a different block, counts as broken
        // and goes to CONFIRM.
        if (world.getBlockState(currentTarget).getBlock() != targetBlock) {
            phase = Phase.CONFIRM;
            return;
        }

        breakTick++;
        faceBlock(currentTarget);
        ap.setForward(0); ap.setSprinting(false);

        Direction dir = closestFace(currentTarget);
        ServerPlayerGameMode gameMode = asServerPlayer().gameMode;

        if (!startSent) {
            gameMode.handleBlockBreakAction(currentTarget, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, dir, 384, 0);
            startSent = true;
        }

        // START_DESTROY_BLOCK is sent once per target. STOP_DESTROY_BLOCK is sent on tick 2 and
        // then every 40 ticks (40, 80, ...), passing breakTick as the elapsed time. breakDuration
        // is not consulted here; completion is detected only when the block state changes.
        if (breakTick == 2 || breakTick % 40 == 0) {
            gameMode.handleBlockBreakAction(currentTarget, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, dir, 384, breakTick);
        }

        // After 1200 ticks without the block changing, the counters reset so the next tick sends a
        // fresh START_DESTROY_BLOCK.
        if (breakTick > 1200) { startSent = false; breakTick = 0; }
    }

    private void tickConfirm(ServerLevel world) {
        // If the block is targetBlock again, it is re-broken without counting, so collected rises
        // only once per CONFIRM that finds the block gone.
        if (currentTarget != null &&
            world.getBlockState(currentTarget).getBlock() == targetBlock) {
            startBreak(world, currentTarget);
            phase = Phase.BREAK;
            return;
        }

        collected++;
        stuckSinceBreak = 0;
        known.remove(currentTarget);

        // Drop known cells that are no longer the target block.
        known.removeIf(p -> p == null || !world.getBlockState(p).is(targetBlock));

        // Also pick up any adjacent ores that are now exposed (vein mining)
        BlockPos broken = currentTarget;
        currentTarget = null;
        if (broken != null) {
            // Vein pickup covers a 3x3 column from the broken block's level down 4 layers (45
            // cells), never above it.
            for (int dy = 0; dy >= -4; dy--)
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos check = broken.offset(dx, dy, dz);
                        if (world.getBlockState(check).is(targetBlock)
                                && !known.contains(check)
                                && !blacklist.contains(check))
                            known.add(check);
                    }
        }

        // This counter rises once per confirmed break, not once per tick, so PICKUP_INTERVAL is
        // measured in breaks here.
        breaksSincePickup++;
        // Inventory full → empty to storage when available
        if (pickMineItems && isInventoryFull()) {
            if (storagePos != null) {
                if (navGoto != null) { navGoto.cancel(); navGoto = null; }
                storeChests = null; storeIdx = 0; storeTick = 0;
                fullChests.clear();
                phase = Phase.STORE_ITEMS;
            } else {
                BotUtils.broadcastError(player,
                    "§c[Möbius Automata] §7Inventory full, no storage set. Stopping.");
                cancel();
            }
        } else if (pickMineItems && shouldPickup(world)) {
            breaksSincePickup = 0;
            phase = Phase.PICKUP;
        } else {
            phase = Phase.SCAN;
        }
    }

    private void tickNavigate(ServerLevel world, EntityPlayerActionPack ap) {
        navTick++;

        // NAV_TIMEOUT of 400 ticks is 20 seconds at 20 ticks per second.
        if (navTick > NAV_TIMEOUT) {
            // Navigation timed out without reaching this ore. Blacklist
            // this cell so SCAN doesn't re-pick it and oscillate forever;
            // the ore stays in `known` but isn't selected again.
            if (navDest != null) blacklist.add(navDest);
            if (navGoto != null) { navGoto.cancel(); navGoto = null; }
            navDest = null; navTick = 0;
            phase = Phase.SCAN;
            return;
        }

        // Switch to breaking as soon as a target is in reach
        BlockPos reachable = closestReachable(world);
        if (reachable != null) {
            if (navGoto != null) { navGoto.cancel(); navGoto = null; }
            navTick = 0;
            selectBestTool(world, reachable);
            startBreak(world, reachable);
            phase = Phase.BREAK;
            return;
        }

        if (navDest != null && world.getBlockState(navDest).getBlock() != targetBlock) {
            if (navGoto != null) { navGoto.cancel(); navGoto = null; }
            navDest = null; navTick = 0;
            phase = Phase.SCAN;
            return;
        }

        // A finished GotoProcess, whether it arrived or not, sends the bot back to SCAN without
        // blacklisting navDest. Only the timeout blacklists.
        if (navGoto == null || navGoto.isDone()) {
            navGoto = null; navDest = null; navTick = 0;
            phase = Phase.SCAN;
            return;
        }

        navGoto.tick();
        noteScaffold(navGoto);
    }

    // ── Pickup phase ─────────────────────────────────────────────────────────

    private void tickPickup(ServerLevel world, EntityPlayerActionPack ap) {
        Vec3 pos = player.position();
        // Items are searched in a box 8 blocks around the bot; items still under pickup delay are
        // ignored.
        AABB box = new AABB(pos.x-8, pos.y-8, pos.z-8, pos.x+8, pos.y+8, pos.z+8);
        List<ItemEntity> items = world.getEntities(EntityType.ITEM, box, e -> !e.hasPickUpDelay());
        pickupTicks++;

        if (items.isEmpty()) {
            if (pickupGoto != null) { pickupGoto.cancel(); pickupGoto = null; }
            pickupTicks = 0; pickupTarget = -1;
            phase = (storagePos != null && isInventoryFull()) ? Phase.STORE_ITEMS : Phase.SCAN;
            return;
        }

        // Stuck detection: item count didn't change for 200 ticks — give up
        if (items.size() != pickupSeen) { pickupSeen = items.size(); pickupTicks = 0; }
        if (pickupTicks > 200) {
            if (pickupGoto != null) { pickupGoto.cancel(); pickupGoto = null; }
            pickupTicks = 0; pickupTarget = -1;
            phase = (storagePos != null && isInventoryFull()) ? Phase.STORE_ITEMS : Phase.SCAN;
            return;
        }

        ItemEntity nearest = items.stream()
                .min(Comparator.comparingDouble(e -> e.position().distanceToSqr(pos)))
                .orElse(null);
        if (nearest == null) { phase = Phase.SCAN; return; }

        double distSq = nearest.position().distanceToSqr(pos);
        // Within 2 blocks the bot stops pathing and steps straight at the item. It stops moving
        // once it is within 0.15 blocks horizontally.
        if (distSq < 4.0) {
            // Close enough to auto-absorb — stop walking and look toward item.
            if (pickupGoto != null) { pickupGoto.cancel(); pickupGoto = null; }
            Vec3 to = nearest.position().subtract(pos);
            double dh = Math.sqrt(to.x*to.x + to.z*to.z);
            ap.look(
                (float) Math.toDegrees(Math.atan2(-to.x, to.z)),
                (float) -Math.toDegrees(Math.atan2(to.y, dh)));
            // Walk into the item so pickup triggers even if gravity drops it slightly
            ap.setForward(dh > 0.15 ? 1.0f : 0.0f);
            ap.setStrafing(0);
            ap.setSprinting(false);
            player.setSprinting(false);
            return;
        }

        // Use GotoProcess to walk to the item
        if (nearest.getId() != pickupTarget || pickupGoto == null || pickupGoto.isDone()) {
            if (pickupGoto != null) pickupGoto.cancel();
            pickupTarget = nearest.getId();
            pickupGoto = new GotoProcess(player, nearest.blockPosition(), 0);
        }
        pickupGoto.tick();
    }

    // ── Store items phase ────────────────────────────────────────────────────

    private void tickStoreItems(ServerLevel world) {
        storeTick++;

        if (storeChests == null) {
            storeChests = new ArrayList<>();
            // The search covers (2r+1)³ cells around storagePos; r=0 checks only storagePos
            // itself. Containers are matched by registry path: any path containing "chest" or
            // "shulker_box", or exactly "barrel".
            int r = storageRadius;
            for (int x = -r; x <= r; x++)
                for (int y = -r; y <= r; y++)
                    for (int z = -r; z <= r; z++) {
                        BlockPos p = storagePos.offset(x, y, z);
                        String id = BuiltInRegistries.BLOCK.getKey(
                            world.getBlockState(p).getBlock()).getPath();
                        if ((id.contains("chest") || id.equals("barrel") ||
                             id.contains("shulker_box")) && !fullChests.contains(p)) storeChests.add(p);
                    }
            if (storeChests.isEmpty()) {
                BotUtils.broadcastError(player, "§c[Möbius Automata] §c" +
                    "All " + fullChests.size() + " storage chest(s) near " +
                    storagePos.toShortString() + " (radius " + storageRadius + ") are FULL. Stopping mine.");
                cancel(); storeChests = null; phase = Phase.SCAN; return;
            }
            BlockPos botPos = player.blockPosition();
            storeChests.sort((a, b) -> Double.compare(a.distSqr(botPos), b.distSqr(botPos)));
            storeIdx = 0; storeTick = 0;
            storeGoto = new GotoProcess(player, storeChests.get(0), 2);
            storeGoto.allowElytra = allowElytra;
            return;
        }

        // Walk and interaction timing. When the walk ends, storeTick is reset to 0. The next tick
        // (storeTick 1) faces the chest and opens it, tick 2 waits, and tick 3 deposits. The
        // walk's success is not checked, so the interaction is tried wherever the bot stopped.
        if (storeGoto != null && !storeGoto.isDone()) { storeGoto.tick(); return; }
        if (storeGoto != null) { storeGoto = null; storeTick = 0; }

        if (storeIdx >= storeChests.size()) {
            storeChests = null; storeTick = 0;
            phase = Phase.SCAN;
            return;
        }

        BlockPos chest = storeChests.get(storeIdx);
        ServerPlayer sp = asServerPlayer();

        // Tick 1: face + open
        if (storeTick == 1) {
            Vec3 eye = player.getEyePosition();
            Vec3 to  = Vec3.atCenterOf(chest).subtract(eye);
            double dh = Math.sqrt(to.x*to.x + to.z*to.z);
            player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
            player.setXRot((float) -Math.toDegrees(Math.atan2(to.y, dh)));
            BlockHitResult hit = new BlockHitResult(
                Vec3.atCenterOf(chest), Direction.UP, chest, false);
            // Opens the container by using an empty main hand on the top face center of the block.
            sp.gameMode.useItemOn(sp, world, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
            return;
        }

        if (storeTick < 3) return;

        BlockEntity be = world.getBlockEntity(chest);
        // Count slots before deposit — used below to detect "nothing moved"
        int beforeFreeCount = countOpenSlotsInInv(player.getInventory());
        if (be instanceof Container inv) {
            BotUtils.depositToChest(player, inv);
            if (isContainerFull(inv)) fullChests.add(chest); // skip next inventory-full sweep
        }
        if (player.containerMenu != null) player.closeContainer();

        // If deposit didn't free any slot, add to fullChests so the next sweep skips it.
        boolean depositedSomething = countOpenSlotsInInv(player.getInventory()) > beforeFreeCount;
        // A deposit that only tops up partial stacks frees no slot, so the chest is still marked
        // full and skipped on the next sweep.
        if (!depositedSomething) fullChests.add(chest);

        storeIdx++;

        // Move on to the next chest only while the inventory still has no empty slot. Otherwise
        // storeChests is dropped so the next full inventory rebuilds the list, minus fullChests.
        if (isInventoryFull() && storeIdx < storeChests.size()) {
            storeGoto = new GotoProcess(player, storeChests.get(storeIdx), 2);
            storeTick = 0;
        } else {
            storeChests = null; storeTick = 0;
            phase = pickMineItems ? Phase.PICKUP : Phase.SCAN;
        }
    }

    // Count empty slots in the player's 36-slot main inventory.
    private static int countOpenSlotsInInv(Inventory inv) {
        int n = 0;
        for (int i = 0; i < 36; i++) if (inv.getItem(i).isEmpty()) n++;
        return n;
    }

    // "Full" = no empty slots AND every stack is at its max. Ensures the
    // picker doesn't claim "full" for mixed stacks that haven't hit max yet.
    private static boolean isContainerFull(Container inv) {
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) return false;
            // An empty or zero-size container counts as full. One slot with room, or one empty
            // slot, makes it not full.
            if (s.getCount() < s.getMaxStackSize()) return false;
        }
        return true;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** LIVE scan for the closest still-visible target block: walk a
     *  radius-4 cube around the bot and return the closest target block
     *  that is within reach AND has line-of-sight. Visible cells found
     *  this way are added to `known`. Falls back to nearby cells of
     *  `known` if the live scan finds nothing. */
    private BlockPos closestReachable(ServerLevel world) {
        Vec3 eye = player.getEyePosition();
        BlockPos bot = player.blockPosition();
        BlockPos live = null;
        double liveBest = Double.MAX_VALUE;
        // Because the cube is centered on the feet block while reach is measured from the eye,
        // cells near the top of the reach sphere can be missed. The known fallback covers those.
        final int SCAN_R = 4; // covers REACH (4.5)
        for (int dx = -SCAN_R; dx <= SCAN_R; dx++)
            for (int dy = -SCAN_R; dy <= SCAN_R; dy++)
                for (int dz = -SCAN_R; dz <= SCAN_R; dz++) {
                    BlockPos p = bot.offset(dx, dy, dz);
                    if (blacklist.contains(p)) continue;
                    if (ownScaffold.contains(p)) continue;
                    if (voidLayers.contains(p.getY())) continue;
                    if (world.getBlockState(p).getBlock() != targetBlock) continue;
                    // Skip lava-adjacent candidates unless we're already on fire.
                    if (!player.isOnFire() && MovementHelper.isLavaAdjacent(world, p))
                        continue;
                    double d = eyeDistSq(eye, p);
                    if (d > REACH_SQ) continue;
                    if (d >= liveBest) continue;
                    if (!BotUtils.canSeeBlock(player, p)) continue;
                    liveBest = d; live = p;
                    // Maintain `known` so the no-SCAN fast path still works
                    if (!known.contains(p)) known.add(p);
                }
        // The live scan takes the nearest visible cell. The fallback returns the first qualifying
        // known cell in list order, within 10 blocks of the feet, and it blacklists lava-adjacent
        // cells, which the live scan only skips.
        if (live != null) return live;
        // Fallback: check `known` for cells near the bot that are still
        // reachable and visible.
        for (BlockPos p : known) {
            double d = bot.distSqr(p);
            if (d > 10.0 * 10.0) continue;
            if (blacklist.contains(p)) continue;
            if (ownScaffold.contains(p)) continue;
            if (voidLayers.contains(p.getY())) continue;
            if (world.getBlockState(p).getBlock() != targetBlock) continue;
            if (!player.isOnFire() && MovementHelper.isLavaAdjacent(world, p)) {
                blacklist.add(p); continue;
            }
            if (eyeDistSq(eye, p) > REACH_SQ) continue;
            if (!BotUtils.canSeeBlock(player, p)) continue;
            return p;
        }
        return null;
    }

    /** Find a standable position near `ore` (within 2 horizontally and 1
     *  vertically) from which its center is in line of sight, or null. */
    private BlockPos findLosPosition(ServerLevel world, BlockPos ore) {
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos candidate = ore.offset(dx, dy, dz);
                    if (!MovementHelper.canStandAt(world, candidate)) continue;
                    // 1.62 is the standing player's eye height above the feet. The first candidate
                    // in loop order is returned, not the closest.
                    Vec3 eye = Vec3.atLowerCornerOf(candidate).add(0.5, 1.62, 0.5);
                    if (hasLineOfSight(world, eye, ore)) return candidate;
                }
        return null;
    }

    private boolean hasLineOfSight(ServerLevel world, Vec3 eye, BlockPos target) {
        Vec3 center = Vec3.atCenterOf(target);
        ClipContext ctx = new ClipContext(eye, center,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        BlockHitResult hit = world.clip(ctx);
        // A ray that stops on the target block itself still counts as visible. Fluids are ignored.
        return hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(target);
    }

    private Direction closestFace(BlockPos target) {
        Vec3 e = player.getEyePosition();
        Vec3 c = Vec3.atCenterOf(target);
        double dx = e.x - c.x, dy = e.y - c.y, dz = e.z - c.z;
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        // The face pointing from the block center toward the eye is chosen. On ties, the vertical
        // axis wins, then X.
        if (ay >= ax && ay >= az) return dy > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return dx > 0 ? Direction.EAST : Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private boolean looseItemsNearby(ServerLevel world) {
        Vec3 pos = player.position();
        AABB box = new AABB(pos.x-8, pos.y-8, pos.z-8, pos.x+8, pos.y+8, pos.z+8);
        return !world.getEntities(EntityType.ITEM, box, e -> !e.hasPickUpDelay()).isEmpty();
    }

    private boolean shouldPickup(ServerLevel world) {
        if (breaksSincePickup >= PICKUP_INTERVAL) return true;
        // Don't collect if ore is still close — avoids stuttering between mining and collecting
        BlockPos p = player.blockPosition();
        // This reads 11³ = 1331 block states whenever the interval has not yet elapsed.
        for (int dx = -NEARBY_R; dx <= NEARBY_R; dx++)
            for (int dy = -NEARBY_R; dy <= NEARBY_R; dy++)
                for (int dz = -NEARBY_R; dz <= NEARBY_R; dz++)
                    if (world.getBlockState(p.offset(dx, dy, dz)).is(targetBlock))
                        return false;
        return true;
    }

    private boolean isInventoryFull() {
        // Unlike isContainerFull, "full" here means only that none of slots 0 to 35 is empty.
        // Stack sizes are ignored.
        for (int i = 0; i < 36; i++)
            if (player.getInventory().getItem(i).isEmpty()) return false;
        return true;
    }

    private double eyeDistSq(Vec3 eye, BlockPos p) {
        double dx = eye.x - (p.getX() + 0.5);
        double dy = eye.y - (p.getY() + 0.5);
        double dz = eye.z - (p.getZ() + 0.5);
        return dx*dx + dy*dy + dz*dz;
    }

    private void selectBestTool(ServerLevel world, BlockPos pos) {
        BotUtils.selectBestMiningTool(player, world.getBlockState(pos));
    }

    /**
     * True iff `pos` is the floor of a free-fall pit — same X/Z as the
     * bot's foot column AND below it, with no collision-bearing block
     * within VOID_DROP blocks underneath (or only the world bottom).
     * Any collision-bearing block below means it's safe to mine.
     */
    private boolean isVoidFloor(ServerLevel world, BlockPos pos) {
        BlockPos feet = player.blockPosition();
        if (pos.getX() != feet.getX() || pos.getZ() != feet.getZ()) return false;
        if (pos.getY() >= feet.getY()) return false;
        int bottom = world.getMinY();
        // Only the column directly under the bot's feet can be a void floor. Example: feet at y=64
        // and pos at y=63 checks y=62 down to y=-137 (VOID_DROP=200 cells). Any collision shape on
        // the way means it is not a void; stepping below world.getMinY() means it is.
        for (int y = pos.getY() - 1, n = 0; n < VOID_DROP; y--, n++) {
            if (y < bottom) return true;
            BlockPos p = new BlockPos(pos.getX(), y, pos.getZ());
            if (!world.getBlockState(p).getCollisionShape(world, p).isEmpty()) return false;
        }
        // Walked through VOID_DROP of air with no solid → free-fall void
        return true;
    }

    private void startBreak(ServerLevel world, BlockPos pos) {
        if (isVoidFloor(world, pos)) {
            // NEVER mine down the void column. Add the layer to the
            // permanent skip list and clear known + cubeCells on it so
            // that tickScan/CUBE don't immediately re-pick blocks we
            // just refused to mine.
            voidLayers.add(pos.getY());
            known.removeIf(p -> p.getY() == pos.getY());
            cubeCells.removeIf(c -> c.getY() == pos.getY());
            currentTarget = null;
            phase = Phase.SCAN;
            return;
        }
        // Void refusal skips the rest of startBreak, so currentTarget stays null and a caller that
        // still sets BREAK falls straight back to SCAN on the next tick. The whole Y layer is
        // refused, not just this cell.
        currentTarget = pos;
        breakTick = 0;
        startSent = false;
        breakDuration = calcBreakTicks(world, pos);
        faceBlock(pos);
    }

    private int calcBreakTicks(ServerLevel world, BlockPos pos) {
        return BotUtils.breakTicks(player, world, pos, world.getBlockState(pos));
    }

    private void faceBlock(BlockPos target) {
        Vec3 from = player.getEyePosition();
        Vec3 to = Vec3.atCenterOf(target);
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double dh = Math.sqrt(dx*dx + dz*dz);
        // yaw = atan2(-dx, dz) puts 0° toward +Z. Pitch is negated so positive values look down.
        player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.setXRot((float) -Math.toDegrees(Math.atan2(dy, dh)));
    }

    private ServerPlayer asServerPlayer() {
        return player;
    }

    private void finish(EntityPlayerActionPack ap) {
        BotUtils.broadcast(player, "§c[Möbius Automata] §7Done. Mined " + collected +
                "x " + BuiltInRegistries.BLOCK.getKey(targetBlock).getPath());
        ap.setForward(0); ap.setSprinting(false);
        done = true;
        MovementHelper.clearScaffoldAvoid(player);
    }

    public void cancel() {
        done = true;
        // Don't leave the target block marked as scaffold-avoid.
        MovementHelper.clearScaffoldAvoid(player);
        if (seekGoto != null)  { seekGoto.cancel(); seekGoto = null; }
        seekFuture = null;
        if (navGoto != null) navGoto.cancel();
        if (cubeGoto != null) { cubeGoto.cancel(); cubeGoto = null; }
        if (pickupGoto != null) { pickupGoto.cancel(); pickupGoto = null; }
        if (storeGoto != null) { storeGoto.cancel(); storeGoto = null; }
        ((ServerPlayerInterface) player).getActionPack().stopAll();
    }

    public boolean isDone() { return done; }

    public void updatePlayer(EntityPlayerMPFake p) {
        this.player = p;
    }

    public String describe() {
        return "mining " + collected + (targetCount == Integer.MAX_VALUE ? "" : "/" + targetCount) +
               " " + BuiltInRegistries.BLOCK.getKey(targetBlock).getPath() +
               (phase == Phase.STORE_ITEMS ? " (emptying into storage)" : "");
    }

    public int getCollected() { return collected; }

    @SuppressWarnings("unused")
    private BlockPos bestChestApproach(ServerLevel world, BlockPos chest) {
        for (Direction d : new Direction[]{Direction.SOUTH, Direction.NORTH, Direction.EAST, Direction.WEST}) {
            BlockPos p = chest.relative(d);
            if (MovementHelper.isPassable(world, p) && MovementHelper.isPassable(world, p.above())
                    && MovementHelper.isSolid(world, p.below()))
                return p;
        }
        return chest.south();
    }
}
