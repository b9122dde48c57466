// Stand-in (see README).
package net.minecraft.commands;

public interface CommandBuildContext {
}
