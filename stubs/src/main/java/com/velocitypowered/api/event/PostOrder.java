// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.event;

/**
 * Handlers are called in the order of these constants, FIRST first.
 */
public enum PostOrder {
    FIRST,
    NORMAL
}
