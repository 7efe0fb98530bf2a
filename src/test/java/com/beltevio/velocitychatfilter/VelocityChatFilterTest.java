package com.beltevio.velocitychatfilter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class VelocityChatFilterTest extends ProxyTest {

    @Test
    void loadWritesConfigAndAnswersInfoUnderNameAndAlias() throws Exception {
        assertTrue(Files.exists(configFile()));
        assertTrue(type("console: chatfilter info").contains("&fGlobal &7Settings"));
        assertTrue(type("console: velocitychatfilter info").contains("  &7Spam Cooldown: &f2s"));
    }
}
