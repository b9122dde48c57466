// Stand-in (see README).
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /**
     * Never returns null here, because nothing is validated, whereas Minecraft returns null for an
     * invalid id.
     */
    public static ResourceLocation tryParse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, i), id.substring(i + 1));
    }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}
