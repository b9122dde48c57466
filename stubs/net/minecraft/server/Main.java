// Stand-in (see README).
package net.minecraft.server;

import java.io.*;
import java.nio.charset.StandardCharsets;

/** Starts the server and runs the console lines from standard input; "#" starts a comment line. */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            server.runCommand(line);
        }
        System.exit(0);
    }
}
