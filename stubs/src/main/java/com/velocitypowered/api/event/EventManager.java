// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.event;

public interface EventManager {

    /**
     * Keeps the listener, whose @Subscribe methods are then called for the events they take.
     */
    void register(Object plugin, Object listener);
}
