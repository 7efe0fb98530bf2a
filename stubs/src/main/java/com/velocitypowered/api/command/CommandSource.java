// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSource extends Audience {

    boolean hasPermission(String permission);
}
