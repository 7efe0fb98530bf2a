/*
 * Plugin entry point, which Velocity constructs with the proxy, logger and data directory
 * injected. On proxy initialization it creates the ConfigManager, registers the chat listener, and
 * registers the "chatfilter" command with the alias "velocitychatfilter". The listener and command
 * reach the proxy, logger and config through its getters.
 */
package com.beltevio.velocitychatfilter;

import com.google.inject.Inject;
import com.beltevio.velocitychatfilter.command.ChatFilterCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(id = "velocitychatfilter", name = "VelocityChatFilter", version = "1.0", authors = "ExampleAuthor")
public class VelocityChatFilter {

    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    /**
     * Null until onProxyInitialize runs; ChatListener returns early while it is null.
     */
    private ConfigManager configManager;

    @Inject
    public VelocityChatFilter(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onProxyInitialize(ProxyInitializeEvent event) {
        try {
            // Created first because the listener and the command read it through getConfigManager.
            // If any step throws, the error is logged and the later steps, such as command
            // registration, are skipped.
            configManager = new ConfigManager(this, dataDirectory, logger);
            server.getEventManager().register(this, new ChatListener(this));
            ChatFilterCommand cmd = new ChatFilterCommand(this);
            server.getCommandManager().register(
                server.getCommandManager().metaBuilder("chatfilter").aliases("velocitychatfilter").build(),
                cmd
            );
            logger.info("VelocityChatFilter 1.0 enabled.");
        } catch (Exception e) {
            logger.error("Failed to initialize VelocityChatFilter: " + e.getMessage());
        }
    }

    public ProxyServer getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * May return null before initialization, or if ConfigManager construction threw.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }
}
