// Stand-in (see README).
package net.minecraft.core;

public record Holder<T>(String id) {
    public String getRegisteredName() { return id; }
}
