// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.command;

import java.util.List;

/**
 * A command that gets its arguments as the words after its name.
 */
public interface SimpleCommand extends Command {

    void execute(Invocation invocation);

    default List<String> suggest(Invocation invocation) {
        return List.of();
    }

    /**
     * When false, the proxy treats the command as unknown to that source.
     */
    default boolean hasPermission(Invocation invocation) {
        return true;
    }

    interface Invocation {

        CommandSource source();

        String[] arguments();
    }
}
