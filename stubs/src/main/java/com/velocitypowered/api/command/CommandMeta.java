// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.command;

import java.util.Collection;

public interface CommandMeta {

    /**
     * The name that the meta was built with, then its other aliases.
     */
    Collection<String> getAliases();

    interface Builder {

        Builder aliases(String... aliases);

        CommandMeta build();
    }
}
