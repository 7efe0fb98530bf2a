// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.event.proxy;

/**
 * Fired once the proxy has loaded its plugins.
 */
public final class ProxyInitializeEvent {
}
