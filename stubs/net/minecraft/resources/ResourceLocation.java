// Stand-in (see README).
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /** "stone" or "minecraft:stone"; null for anything else. */
    public static ResourceLocation tryParse(String id) {
        String[] p = id.split(":", -1);
        if (p.length > 2 || !p[p.length - 1].matches("[a-z0-9_./-]+")) return null;
        return p.length == 1 ? withDefaultNamespace(p[0]) : new ResourceLocation(p[0], p[1]);
    }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}
