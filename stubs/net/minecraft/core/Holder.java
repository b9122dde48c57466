// Stand-in (see README).
package net.minecraft.core;

/** A registered value; here only its registry name is held. */
public record Holder<T>(String id) {
    public String getRegisteredName() { return id; }
}
