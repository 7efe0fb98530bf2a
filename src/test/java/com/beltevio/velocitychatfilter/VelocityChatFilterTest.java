/*
 * Checks the plugin's start-up through the proxy: the config file is copied from the bundled
 * resource, the command answers as both chatfilter and velocitychatfilter, and reloading a config
 * that is not a map writes the default again.
 */
package com.beltevio.velocitychatfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class VelocityChatFilterTest extends ProxyTest {

    @Test
    void loadWritesConfigAndAnswersInfoUnderNameAndAlias() throws Exception {
        assertTrue(Files.exists(configFile()));
        assertTrue(type("console: chatfilter info").contains("&fGlobal &7Settings"));
        assertTrue(type("console: velocitychatfilter info").contains("  &7Spam Cooldown: &f2s"));
    }

    @Test
    void firstStartCopiesTheBundledDefault() throws Exception {
        // The file on disk must equal the resource read as UTF-8.
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), config());
        }
    }

    @Test
    void reloadRegeneratesAConfigThatIsNotAMap() throws Exception {
        // Setting 9 first shows that the reload brings the setting back to the default 2 and does
        // not keep the value in memory.
        type("console: chatfilter spam-cooldown 9");
        Files.writeString(configFile(), "just a string\n");
        assertTrue(type("console: chatfilter reload").contains("Configuration reloaded."));
        assertTrue(config().contains("spam-cooldown: 2"));
        assertTrue(type("console: chatfilter info").contains("  &7Spam Cooldown: &f2s"));
    }
}
