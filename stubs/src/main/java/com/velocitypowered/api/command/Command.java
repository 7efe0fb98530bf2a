// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.command;

public interface Command {
}
