/*
 * Handles the /chatfilter proxy command. It checks the admin permission, strips an optional
 * leading "global" word, works out a scope and dispatches a sub-command that reads or changes the
 * ConfigManager fetched from the plugin on each call. The scope is the name of the server the
 * calling player is on, or null when the "global" prefix is used, the caller is not a player, or
 * the player is on no server. Every write and the info panel receive that value. Tab completion in
 * suggest uses the same argument layout, shifted by one after "global", and asks the config for
 * current blocked words and feature states so it offers only values that fit. All replies go
 * through colorize, which turns & colour codes in the PREFIX-led strings into Adventure
 * components.
 */
package com.beltevio.velocitychatfilter.command;

import com.beltevio.velocitychatfilter.ConfigManager;
import com.beltevio.velocitychatfilter.VelocityChatFilter;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Main command handler for /chatfilter.
 */
public class ChatFilterCommand implements SimpleCommand {

    /**
     * Owning plugin. Its config manager is fetched anew in each execute and suggest call, so a
     * manager that is still null is detected on every call.
     */
    private final VelocityChatFilter plugin;
    /**
     * Legacy ampersand codes: &a makes the tag green and &7 leaves the rest of the line gray until
     * a later code overrides it.
     */
    private static final String PREFIX = "&a[ChatFilter] &7";

    /**
     * Sub-command names offered after the "global" prefix. It is ROOT_COMMANDS without "global",
     * so "global global" is never suggested.
     */
    private static final List<String> SUB_COMMANDS = Arrays.asList(
            "info",
            "blacklist-word",
            "whitelist-word",
            "enable-feature",
            "disable-feature",
            "spam-cooldown",
            "edit-message",
            "edit-message-sound",
            "reload"
    );

    /**
     * First-word suggestions without the prefix. A new sub-command needs an entry here, one in
     * SUB_COMMANDS, and a case in execute.
     */
    private static final List<String> ROOT_COMMANDS = Arrays.asList(
            "global",
            "info",
            "blacklist-word",
            "whitelist-word",
            "enable-feature",
            "disable-feature",
            "spam-cooldown",
            "edit-message",
            "edit-message-sound",
            "reload"
    );

    /**
     * Names accepted by enable-feature and disable-feature. "regex" is here but has no entry in
     * FEATURE_TO_CONFIG, so edit-message and edit-message-sound reject it.
     */
    private static final List<String> FEATURES = Arrays.asList("spam", "words", "similar", "caps", "links", "regex");
    /**
     * Delivery types accepted as the third argument of edit-message and offered by
     * suggestThirdArg.
     */
    private static final List<String> MESSAGE_TYPES = Arrays.asList("chat", "actionbar", "title", "subtitle");

    /**
     * Maps the short feature names users type to the keys passed to ConfigManager for message
     * text, type and sound. Map.of gives no fixed iteration order, so the per-feature lines in
     * info and the feature suggestions may appear in any order.
     */
    private static final Map<String, String> FEATURE_TO_CONFIG = Map.of(
            "spam", "spam-cooldown",
            "words", "blocked-word",
            "similar", "similar-message",
            "caps", "caps-message",
            "links", "links-message"
    );

    public ChatFilterCommand(VelocityChatFilter plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs a sub-command. Missing permission, no arguments, a bare "global", or an unknown
     * sub-command all end without any reply. A missing argument to a known sub-command prints its
     * usage line, with "global " inserted when that prefix was used. Any exception is caught and
     * logged, so the sender sees nothing.
     */
    @Override
    public void execute(Invocation invocation) {
        try {
            CommandSource source = invocation.source();
            String[] args = invocation.arguments();

            if (!source.hasPermission("velocitychatfilter.admin")) {
                return;
            }

            if (args.length < 1) {
                return;
            }

            // Check for "global" prefix
            boolean globalMode = args[0].equalsIgnoreCase("global");
            String[] effectiveArgs;
            // With the prefix, the arguments are shifted left by one so every case below reads the
            // sub-command at index 0 in both modes; "global info" becomes ["info"].
            if (globalMode) {
                if (args.length < 2) {
                    return;
                }
                effectiveArgs = Arrays.copyOfRange(args, 1, args.length);
            } else {
                effectiveArgs = args;
            }

            // Determine server name for scoping
            String serverName = null;
            // Only a player outside global mode gets a server scope. The console, or a player not
            // connected to a backend server, leaves serverName null and so acts globally even
            // without the prefix.
            if (!globalMode && source instanceof Player) {
                Player player = (Player) source;
                serverName = player.getCurrentServer()
                        .map(s -> s.getServerInfo().getName())
                        .orElse(null);
            }

            ConfigManager config = plugin.getConfigManager();
            // Guards against the plugin not having created its ConfigManager yet; unlike the
            // earlier checks, this one does reply.
            if (config == null) {
                source.sendMessage(colorize(PREFIX + "&cPlugin not initialized."));
                return;
            }

            // Sub-command matching is case-insensitive because the name is lowercased here; later
            // arguments are lowercased per case where needed.
            String sub = effectiveArgs[0].toLowerCase();

            switch (sub) {
                case "info":
                    handleInfo(source, config, serverName, globalMode);
                    break;

                case "blacklist-word":
                    if (effectiveArgs.length < 2) {
                        source.sendMessage(colorize(PREFIX + "Usage: /chatfilter " + (globalMode ? "global " : "") + "blacklist-word <word>"));
                        return;
                    }
                    // Words are stored lowercased, so "BadWord" and "badword" name the same entry.
                    // Only the second argument is used and any further ones are ignored.
                    String word = effectiveArgs[1].toLowerCase();
                    config.addBlockedWord(serverName, word);
                    String scope = serverName != null ? serverName : "global";
                    source.sendMessage(colorize(PREFIX + "Word '&f" + word + "&7' added to blacklist. (&f" + scope + "&7)"));
                    break;

                case "whitelist-word":
                    if (effectiveArgs.length < 2) {
                        source.sendMessage(colorize(PREFIX + "Usage: /chatfilter " + (globalMode ? "global " : "") + "whitelist-word <word>"));
                        return;
                    }
                    word = effectiveArgs[1].toLowerCase();
                    // Lookup uses the same lowercased form as blacklist-word; a false result
                    // produces a red reply instead of the success line.
                    boolean removed = config.removeBlockedWord(serverName, word);
                    scope = serverName != null ? serverName : "global";
                    if (removed) {
                        source.sendMessage(colorize(PREFIX + "Word '&f" + word + "&7' removed from blacklist. (&f" + scope + "&7)"));
                    } else {
                        source.sendMessage(colorize(PREFIX + "&cWord '&f" + word + "&c' is not in the blacklist."));
                    }
                    break;

                case "enable-feature":
                    if (effectiveArgs.length < 2) {
                        source.sendMessage(colorize(PREFIX + "Usage: /chatfilter " + (globalMode ? "global " : "") + "enable-feature <feature>"));
                        return;
                    }
                    String feature = effectiveArgs[1].toLowerCase();
                    // Unknown names stop before any write. The name was lowercased, so "SPAM" is
                    // accepted.
                    if (!FEATURES.contains(feature)) {
                        source.sendMessage(colorize(PREFIX + "&cUnknown feature. Use: spam, words, similar, caps, links, regex"));
                        return;
                    }
                    // The validated name is passed straight through, with true here and false in
                    // disable-feature. The reply does not say whether the feature was already in
                    // that state.
                    config.setFeatureEnabled(serverName, feature, true);
                    scope = serverName != null ? serverName : "global";
                    source.sendMessage(colorize(PREFIX + "You have enabled &f" + feature + "&7 filter. (&f" + scope + "&7)"));
                    break;

                case "disable-feature":
                    if (effectiveArgs.length < 2) {
                        source.sendMessage(colorize(PREFIX + "Usage: /chatfilter " + (globalMode ? "global " : "") + "disable-feature <feature>"));
                        return;
                    }
                    feature = effectiveArgs[1].toLowerCase();
                    if (!FEATURES.contains(feature)) {
                        source.sendMessage(colorize(PREFIX + "&cUnknown feature. Use: spam, words, similar, caps, links, regex"));
                        return;
                    }
                    config.setFeatureEnabled(serverName, feature, false);
                    scope = serverName != null ? serverName : "global";
                    source.sendMessage(colorize(PREFIX + "You have disabled &f" + feature + "&7 filter. (&f" + scope + "&7)"));
                    break;

                case "spam-cooldown":
                    if (effectiveArgs.length < 2) {
                        source.sendMessage(colorize(PREFIX + "Usage: /chatfilter " + (globalMode ? "global " : "") + "spam-cooldown <seconds>"));
                        return;
                    }
                    try {
                        // Non-numeric input and values beyond int range, such as "abc" or
                        // "99999999999", throw NumberFormatException and reach the "Invalid
                        // number" reply below.
                        int seconds = Integer.parseInt(effectiveArgs[1]);
                        // Zero is accepted and stored as is; only negatives like "-5" are refused
                        // before anything is written.
                        if (seconds < 0) {
                            source.sendMessage(colorize(PREFIX + "&cCooldown must be 0 or positive."));
                            return;
                        }
                        config.setSpamCooldown(serverName, seconds);
                        scope = serverName != null ? serverName : "global";
                        source.sendMessage(colorize(PREFIX + "Spam cooldown set to &f" + seconds + "s&7. (&f" + scope + "&7)"));
                    } catch (NumberFormatException e) {
                        source.sendMessage(colorize(PREFIX + "&cInvalid number."));
                    }
                    break;

                case "edit-message":
                    // Needs the sub-command, a feature, a type and at least one word of text.
                    // "edit-message caps chat Slow down" has five tokens once the prefix is
                    // removed.
                    if (effectiveArgs.length < 4) {
                        source.sendMessage(colorize(PREFIX + "Usage: /chatfilter " + (globalMode ? "global " : "") + "edit-message <feature> <type> <text>"));
                        return;
                    }
                    String featureName = effectiveArgs[1].toLowerCase();
                    // Checked against the map keys, not FEATURES, so "regex" is refused here with
                    // a list that omits it.
                    if (!FEATURE_TO_CONFIG.containsKey(featureName)) {
                        source.sendMessage(colorize(PREFIX + "&cUnknown feature. Use: spam, words, similar, caps, links"));
                        return;
                    }
                    String messageType = effectiveArgs[2].toLowerCase();
                    if (!MESSAGE_TYPES.contains(messageType)) {
                        source.sendMessage(colorize(PREFIX + "&cUnknown type. Use: chat, actionbar, title, subtitle"));
                        return;
                    }
                    // Join remaining args as the text
                    StringBuilder textBuilder = new StringBuilder();
                    // Joins every token from index 3 with single spaces and keeps their case and &
                    // codes. For "edit-message links title No &clinks please" the stored text is
                    // "No &clinks please".
                    for (int i = 3; i < effectiveArgs.length; i++) {
                        if (i > 3) textBuilder.append(" ");
                        textBuilder.append(effectiveArgs[i]);
                    }
                    String text = textBuilder.toString();
                    // The short name is translated to its config key here; "spam" becomes
                    // "spam-cooldown" and "words" becomes "blocked-word".
                    String configFeature = FEATURE_TO_CONFIG.get(featureName);
                    config.setMessageText(serverName, configFeature, messageType, text);
                    scope = serverName != null ? serverName : "global";
                    source.sendMessage(colorize(PREFIX + "Message for &f" + featureName + "&7 set to &f" + messageType + "&7. (&f" + scope + "&7)"));
                    source.sendMessage(colorize(PREFIX + "Text: &f" + text));
                    break;

                case "edit-message-sound":
                    // Sound takes three tokens: sub-command, feature and sound name. Tokens after
                    // the sound are ignored.
                    if (effectiveArgs.length < 3) {
                        source.sendMessage(colorize(PREFIX + "Usage: /chatfilter " + (globalMode ? "global " : "") + "edit-message-sound <feature> <sound>"));
                        return;
                    }
                    featureName = effectiveArgs[1].toLowerCase();
                    if (!FEATURE_TO_CONFIG.containsKey(featureName)) {
                        source.sendMessage(colorize(PREFIX + "&cUnknown feature. Use: spam, words, similar, caps, links"));
                        return;
                    }
                    // The sound name is lowercased but not checked against any list, so whatever
                    // the sender types is passed to setMessageSound.
                    String sound = effectiveArgs[2].toLowerCase();
                    configFeature = FEATURE_TO_CONFIG.get(featureName);
                    config.setMessageSound(serverName, configFeature, sound);
                    scope = serverName != null ? serverName : "global";
                    source.sendMessage(colorize(PREFIX + "Sound for &f" + featureName + "&7 set to &f" + sound + "&7. (&f" + scope + "&7)"));
                    break;

                case "reload":
                    // Reload ignores scope and extra arguments and calls loadConfig on the same
                    // ConfigManager instance.
                    config.loadConfig();
                    source.sendMessage(colorize(PREFIX + "Configuration reloaded."));
                    break;
            }
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace; a null message logs
            // as "null".
            plugin.getLogger().error("Error executing chatfilter command: " + e.getMessage());
        }
    }

    /**
     * Prints a settings panel for one scope: the six feature toggles, the spam cooldown, the
     * blocked-word count and list, then one type and sound line for each FEATURE_TO_CONFIG entry.
     * The header reads "Global" whenever no server name is available, matching the null scope
     * passed to the config getters.
     */
    private void handleInfo(CommandSource source, ConfigManager config, String serverName, boolean globalMode) {
        String scope = globalMode ? "Global" : (serverName != null ? serverName : "Global");

        source.sendMessage(Component.empty());
        source.sendMessage(colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        source.sendMessage(colorize("  &a&lVelocityChatFilter &7— &f" + scope + " &7Settings"));
        source.sendMessage(colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        source.sendMessage(Component.empty());

        // Feature status
        String sn = globalMode ? null : serverName;
        // In global mode the getters always receive null, even if a server name was passed, so the
        // panel shows global values.
        source.sendMessage(colorize("  &7Words Filter: " + statusText(config.isWordsFilterEnabled(sn))));
        source.sendMessage(colorize("  &7Spam Filter: " + statusText(config.isSpamFilterEnabled(sn))));
        source.sendMessage(colorize("  &7Similar Filter: " + statusText(config.isSimilarFilterEnabled(sn))));
        source.sendMessage(colorize("  &7Regex Filter: " + statusText(config.isRegexFilterEnabled(sn))));
        source.sendMessage(colorize("  &7Caps Filter: " + statusText(config.isCapsFilterEnabled(sn))));
        source.sendMessage(colorize("  &7Links Filter: " + statusText(config.isLinksFilterEnabled(sn))));

        source.sendMessage(Component.empty());

        // Spam cooldown
        source.sendMessage(colorize("  &7Spam Cooldown: &f" + config.getSpamCooldown(sn) + "s"));

        // Blocked words count
        List<String> words = config.getBlockedWords(sn);
        // The count is printed even when it is zero; the list line appears only for a non-empty
        // list.
        source.sendMessage(colorize("  &7Blocked Words: &f" + words.size()));
        if (!words.isEmpty()) {
            // The separator switches to gray for the comma and back to white for the next word.
            // For ["spam", "scam"] the line is "  &7List: &fspam&7, &fscam", with both words in
            // white.
            String wordList = String.join("&7, &f", words);
            source.sendMessage(colorize("  &7List: &f" + wordList));
        }

        source.sendMessage(Component.empty());

        // Per-feature message configs
        for (var entry : FEATURE_TO_CONFIG.entrySet()) {
            String feat = entry.getKey();
            String configKey = entry.getValue();
            // Type and sound are read per config key under the same scope. The label is
            // capitalized, so "caps" shows as "Caps".
            String type = config.getMessageType(sn, configKey);
            String sound = config.getMessageSound(sn, configKey);
            source.sendMessage(colorize("  &7" + capitalize(feat) + " → type: &f" + type + "&7, sound: &f" + sound));
        }

        source.sendMessage(Component.empty());
        source.sendMessage(colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        source.sendMessage(Component.empty());
    }

    /**
     * Returns a legacy-coded label that colorize later turns into bold green or bold red text.
     */
    private String statusText(boolean enabled) {
        return enabled ? "&a&lENABLED" : "&c&lDISABLED";
    }

    /**
     * Uppercases only the first character and leaves the rest untouched; null and empty strings
     * are returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Builds tab completions from the typed arguments. It returns an empty list when the sender
     * lacks the admin permission, the config is missing, or any exception occurs. Each candidate
     * list is filtered by startsWith on the lowercased current token.
     */
    @Override
    public List<String> suggest(Invocation invocation) {
        try {
            CommandSource source = invocation.source();
            if (!source.hasPermission("velocitychatfilter.admin")) {
                return List.of();
            }

            String[] args = invocation.arguments();
            ConfigManager config = plugin.getConfigManager();
            if (config == null) return List.of();

            // Determine serverName for context-aware suggestions
            String playerServer = null;
            // Unlike execute, the player's server is resolved in both modes, but only the
            // non-global branch uses it; global suggestions pass null.
            if (source instanceof Player) {
                Player player = (Player) source;
                playerServer = player.getCurrentServer()
                        .map(s -> s.getServerInfo().getName())
                        .orElse(null);
            }

            boolean globalMode = args.length >= 1 && args[0].equalsIgnoreCase("global");

            if (globalMode) {
                // Suggestions offset by 1 for "global" prefix
                int depth = args.length - 1;
                // Depth counts tokens after "global": 0 or 1 means the sub-command is still being
                // typed, 2 means its first argument and 3 its second. This mirrors the unprefixed
                // branch shifted by one.
                switch (depth) {
                    case 0:
                    case 1:
                        // Typing the sub-command name
                        String input = args.length >= 2 ? args[1].toLowerCase() : "";
                        // With only "global" typed, input is empty and all SUB_COMMANDS are
                        // offered.
                        return SUB_COMMANDS.stream()
                                .filter(s -> s.startsWith(input))
                                .collect(Collectors.toList());
                    case 2:
                        // /chatfilter global <sub> <arg2>
                        return suggestSecondArg(args[1].toLowerCase(), args[2].toLowerCase(), config, null);
                    // args[1] is the sub-command and args[3] the token being typed; args[2], the
                    // feature, is not consulted.
                    case 3:
                        // /chatfilter global <sub> <arg2> <arg3>
                        return suggestThirdArg(args[1].toLowerCase(), args[3].toLowerCase());
                    default:
                        return List.of();
                }
            } else {
                // ROOT_COMMANDS includes "global", so typing "gl" offers it; once "global" is the
                // first token, the branch above handles the rest.
                if (args.length == 0 || args.length == 1) {
                    String input = args.length == 1 ? args[0].toLowerCase() : "";
                    return ROOT_COMMANDS.stream()
                            .filter(s -> s.startsWith(input))
                            .collect(Collectors.toList());
                }
                // The player's own server scope is used here, so enable-feature lists what is
                // disabled on that server.
                if (args.length == 2) {
                    return suggestSecondArg(args[0].toLowerCase(), args[1].toLowerCase(), config, playerServer);
                }
                if (args.length == 3) {
                    return suggestThirdArg(args[0].toLowerCase(), args[2].toLowerCase());
                }
            }

            return List.of();
        } catch (Exception e) {
            return List.of();
        }
    }

    /**
     * Picks candidates for a sub-command's first argument by its lowercased name. info and reload
     * take no argument and fall to the empty default.
     */
    private List<String> suggestSecondArg(String sub, String input, ConfigManager config, String serverName) {
        switch (sub) {
            // Offers only words blocked in the scope, lowercasing each before the prefix test so
            // stored mixed-case entries still match.
            case "whitelist-word":
                return config.getBlockedWords(serverName).stream()
                        .filter(w -> w.toLowerCase().startsWith(input))
                        .collect(Collectors.toList());
            case "enable-feature":
                return getDisabledFeatures(config, serverName).stream()
                        .filter(f -> f.startsWith(input))
                        .collect(Collectors.toList());
            case "disable-feature":
                return getEnabledFeatures(config, serverName).stream()
                        .filter(f -> f.startsWith(input))
                        .collect(Collectors.toList());
            // Fixed sample values. Any other integer can still be typed and is accepted by
            // execute.
            case "spam-cooldown":
                return Arrays.asList("1", "2", "3", "5", "10").stream()
                        .filter(n -> n.startsWith(input))
                        .collect(Collectors.toList());
            case "edit-message":
            case "edit-message-sound":
                return FEATURE_TO_CONFIG.keySet().stream()
                        .filter(f -> f.startsWith(input))
                        .collect(Collectors.toList());
            default:
                return List.of();
        }
    }

    /**
     * Only edit-message has a completed third argument, the message type; edit-message-sound and
     * every other sub-command get nothing.
     */
    private List<String> suggestThirdArg(String sub, String input) {
        if (sub.equals("edit-message")) {
            return MESSAGE_TYPES.stream()
                    .filter(t -> t.startsWith(input))
                    .collect(Collectors.toList());
        }
        return List.of();
    }

    /**
     * Collects each feature whose toggle is off for the scope, in the order spam, words, similar,
     * regex, caps, links, so enable-feature suggests just those.
     */
    private List<String> getDisabledFeatures(ConfigManager config, String serverName) {
        List<String> disabled = new ArrayList<>();
        if (!config.isSpamFilterEnabled(serverName)) disabled.add("spam");
        if (!config.isWordsFilterEnabled(serverName)) disabled.add("words");
        if (!config.isSimilarFilterEnabled(serverName)) disabled.add("similar");
        if (!config.isRegexFilterEnabled(serverName)) disabled.add("regex");
        if (!config.isCapsFilterEnabled(serverName)) disabled.add("caps");
        if (!config.isLinksFilterEnabled(serverName)) disabled.add("links");
        return disabled;
    }

    /**
     * Same order and checks as getDisabledFeatures with the condition inverted. Together the two
     * lists cover all six features, each exactly once.
     */
    private List<String> getEnabledFeatures(ConfigManager config, String serverName) {
        List<String> enabled = new ArrayList<>();
        if (config.isSpamFilterEnabled(serverName)) enabled.add("spam");
        if (config.isWordsFilterEnabled(serverName)) enabled.add("words");
        if (config.isSimilarFilterEnabled(serverName)) enabled.add("similar");
        if (config.isRegexFilterEnabled(serverName)) enabled.add("regex");
        if (config.isCapsFilterEnabled(serverName)) enabled.add("caps");
        if (config.isLinksFilterEnabled(serverName)) enabled.add("links");
        return enabled;
    }

    /**
     * The same node is checked again inside execute and suggest, so both refuse a sender even if
     * called without this check.
     */
    @Override
    public boolean hasPermission(Invocation invocation) {
        return invocation.source().hasPermission("velocitychatfilter.admin");
    }

    /**
     * Null or empty input gives an empty component instead of being parsed.
     */
    private Component colorize(String message) {
        if (message == null || message.isEmpty()) {
            return Component.empty();
        }
        // Parses & colour and format codes such as &a, &l and &m into an Adventure component; text
        // without codes passes through as plain text.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(message);
    }
}
