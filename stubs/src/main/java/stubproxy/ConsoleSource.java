// Stand-in for a command source of the Velocity proxy, which no registry here serves: it prints
// what the plugin sends it, a line each with its kind, and keeps those lines.
package stubproxy;

import com.velocitypowered.api.command.CommandSource;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

public class ConsoleSource implements CommandSource {

    private final String name;
    private final Set<String> permissions;
    private final PrintStream out;
    private final List<String> received = new ArrayList<>();

    /**
     * Null permissions hold every permission.
     */
    public ConsoleSource(String name, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = permissions;
        this.out = out;
    }

    public String name() {
        return name;
    }

    /**
     * What this source received, such as "chat: &cMessage blocked.", oldest first.
     */
    public List<String> received() {
        return received;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) {
        receive("chat: " + legacy(message));
    }

    @Override
    public void sendActionBar(Component message) {
        receive("actionbar: " + legacy(message));
    }

    @Override
    public void showTitle(Title title) {
        receive("title: " + legacy(title.title()) + " | subtitle: " + legacy(title.subtitle()));
    }

    @Override
    public void playSound(Sound sound) {
        receive("sound: " + sound.name().asString());
    }

    private void receive(String line) {
        received.add(line);
        out.println("[" + name + "] " + line);
    }

    // The & codes stay visible.
    private String legacy(Component component) {
        return LegacyComponentSerializer.legacyAmpersand().serialize(component);
    }
}
