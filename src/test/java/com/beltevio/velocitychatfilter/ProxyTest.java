package com.beltevio.velocitychatfilter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubproxy.ConsoleProxy;

/**
 * Loads the plugin through the console stand-in proxy on a temporary folder, as the start does.
 */
abstract class ProxyTest {

    @TempDir
    Path folder;
    ConsoleProxy proxy;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void load() throws Exception {
        proxy = new ConsoleProxy(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        proxy.load(VelocityChatFilter.class);
    }

    /**
     * Plays the lines as typed at the start and returns what the proxy printed meanwhile.
     */
    String type(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            proxy.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    Path configFile() {
        return folder.resolve("plugins/velocitychatfilter/config.yml");
    }

    String config() throws Exception {
        return Files.readString(configFile());
    }
}
