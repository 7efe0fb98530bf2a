// Console stand-in for the Velocity proxy, which no registry here serves, and for its players,
// of which there are none: it loads one plugin as the proxy does and plays its users from lines.
package stubproxy;

import com.google.inject.Guice;
import com.velocitypowered.api.command.Command;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads one action a line: "join NAME SERVER [PERMISSION...]", "NAME: TEXT", "console: COMMAND
 * LINE", "tab NAME|console COMMAND LINE" and "quit NAME". What the plugin sends is printed by the
 * sources themselves.
 */
public class ConsoleProxy implements ProxyServer, EventManager, CommandManager {

    private final Path workingFolder;
    private final PrintStream out;
    private final ConsoleSource console;
    private final List<Object> listeners = new ArrayList<>();
    private final Map<String, SimpleCommand> commands = new HashMap<>();
    private final Map<String, ConsolePlayer> players = new HashMap<>();

    public ConsoleProxy(Path workingFolder, PrintStream out) {
        this.workingFolder = workingFolder;
        this.out = out;
        // The console holds every permission.
        this.console = new ConsoleSource("console", null, out);
    }

    /**
     * Loads the plugin class named by the first argument, then plays standard input until it ends.
     */
    public static void main(String[] args) throws Exception {
        ConsoleProxy proxy = new ConsoleProxy(Path.of(""), System.out);
        proxy.load(Class.forName(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            proxy.handle(line);
        }
    }

    /**
     * Guice creates the plugin with the proxy, a logger and plugins/<id> as its data folder. The
     * plugin is then registered as a listener and ProxyInitializeEvent is fired.
     */
    public void load(Class<?> pluginClass) throws ReflectiveOperationException {
        String id = pluginClass.getAnnotation(Plugin.class).id();
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
            binder.bind(Path.class).annotatedWith(DataDirectory.class)
                .toInstance(workingFolder.resolve("plugins").resolve(id));
        }).getInstance(pluginClass);
        register(plugin, plugin);
        fire(new ProxyInitializeEvent());
    }

    public void handle(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ");
        int colon = line.indexOf(": ");
        if (words[0].equals("join") && words.length >= 3) {
            Set<String> permissions = Set.of(Arrays.copyOfRange(words, 3, words.length));
            players.put(words[1], new ConsolePlayer(words[1], words[2], permissions, out));
        } else if (words[0].equals("quit") && words.length == 2 && players.containsKey(words[1])) {
            fire(new DisconnectEvent(players.remove(words[1])));
        } else if (words[0].equals("tab") && words.length >= 3) {
            // The rest of the line keeps a trailing space, which gives an empty last argument.
            String commandLine = line.substring(words[0].length() + words[1].length() + 2);
            if (!dispatch(source(words[1]), commandLine, true)) {
                out.println("[]");
            }
        } else if (line.startsWith("console: ")) {
            String commandLine = line.substring("console: ".length());
            if (!dispatch(console, commandLine, false)) {
                out.println("Unknown command: " + commandLine);
            }
        } else if (colon > 0 && players.containsKey(line.substring(0, colon))) {
            chat(players.get(line.substring(0, colon)), line.substring(colon + 2));
        } else if (!line.isBlank()) {
            out.println("Not understood (is the player joined?): " + line);
        }
    }

    public ConsolePlayer player(String name) {
        return players.get(name);
    }

    private CommandSource source(String name) {
        return name.equals("console") ? console : players.get(name);
    }

    private void chat(ConsolePlayer player, String text) throws ReflectiveOperationException {
        if (text.startsWith("/")) {
            if (!dispatch(player, text.substring(1), false)) {
                out.println(player.name() + "'s command " + text + " is unknown to the proxy: passed on to "
                    + player.server());
            }
            return;
        }
        PlayerChatEvent event = new PlayerChatEvent(player, text);
        fire(event);
        if (event.getResult() == PlayerChatEvent.ChatResult.allowed()) {
            out.println(player.name() + " -> " + player.server() + ": " + text);
        } else {
            out.println(player.name() + "'s message was denied: " + text);
        }
    }

    /**
     * Runs or completes the command that the line's first word names, in any case. Returns false
     * when there is none, or when its hasPermission is false for that source.
     */
    private boolean dispatch(CommandSource source, String commandLine, boolean suggest) {
        int space = commandLine.indexOf(' ');
        String name = space < 0 ? commandLine : commandLine.substring(0, space);
        String[] arguments = space < 0 ? new String[0] : commandLine.substring(space + 1).split(" ", -1);
        SimpleCommand command = commands.get(name.toLowerCase());
        Invocation invocation = new Invocation(source, arguments);
        if (source == null || command == null || !command.hasPermission(invocation)) {
            return false;
        }
        if (suggest) {
            out.println(command.suggest(invocation));
        } else {
            command.execute(invocation);
        }
        return true;
    }

    /**
     * Calls each registered @Subscribe method that takes the event, FIRST order first.
     */
    private void fire(Object event) throws ReflectiveOperationException {
        List<Handler> handlers = new ArrayList<>();
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    handlers.add(new Handler(subscribe.order(), listener, method));
                }
            }
        }
        handlers.sort(Comparator.comparing(Handler::order));
        for (Handler handler : handlers) {
            handler.method().invoke(handler.listener(), event);
        }
    }

    @Override
    public void register(Object plugin, Object listener) {
        listeners.add(listener);
    }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        List<String> names = new ArrayList<>(List.of(alias));
        return new CommandMeta.Builder() {
            @Override
            public CommandMeta.Builder aliases(String... aliases) {
                names.addAll(Arrays.asList(aliases));
                return this;
            }

            @Override
            public CommandMeta build() {
                return () -> names;
            }
        };
    }

    @Override
    public void register(CommandMeta meta, Command command) {
        for (String name : meta.getAliases()) {
            commands.put(name.toLowerCase(), (SimpleCommand) command);
        }
    }

    @Override
    public EventManager getEventManager() {
        return this;
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    private record Handler(PostOrder order, Object listener, Method method) {
    }

    private record Invocation(CommandSource source, String[] arguments) implements SimpleCommand.Invocation {
    }
}
