// Stand-in for a player on the Velocity proxy, which no registry here serves: a name on one
// backend server, with the permissions it joined with.
package stubproxy;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.ServerInfo;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class ConsolePlayer extends ConsoleSource implements Player {

    private final String server;
    private final UUID uniqueId;

    public ConsolePlayer(String name, String server, Set<String> permissions, PrintStream out) {
        super(name, permissions, out);
        this.server = server;
        // Taken from the name, so a player who joins again is the same player.
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String server() {
        return server;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Optional<ServerConnection> getCurrentServer() {
        ServerInfo info = new ServerInfo(server);
        return Optional.of(() -> info);
    }
}
