// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.command;

import java.util.List;

/**
 * A command that gets its arguments as the words after its name.
 */
public interface SimpleCommand extends Command {

    void execute(Invocation invocation);

    List<String> suggest(Invocation invocation);

    /**
     * When false, the proxy treats the command as unknown to that source.
     */
    boolean hasPermission(Invocation invocation);

    interface Invocation {

        CommandSource source();

        String[] arguments();
    }
}
