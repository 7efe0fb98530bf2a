/*
 * Screens each player chat message on the proxy and cancels it with a configurable notice when it
 * trips a filter. onPlayerChat runs the checks in a fixed order: links, all-caps words, blocked
 * words, send cooldown, then a repeat of the previous message. It stops at the first hit and reads
 * every setting from the plugin's ConfigManager for the backend server the player is on. Two
 * per-player maps, shared by the chat and disconnect handlers, hold the time and text of the last
 * accepted message, and onDisconnect clears them. Notices go through sendFilterMessage, which
 * picks chat, action bar or title output and an optional sound.
 */
package com.beltevio.velocitychatfilter;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.ServerInfo;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

public class ChatListener {

    private final VelocityChatFilter plugin;
    /**
     * Epoch milliseconds of the player's last message that passed every enabled filter. Denied
     * messages never update it, so a blocked attempt does not restart the cooldown.
     */
    private final Map<UUID, Long> lastMessageTime = new ConcurrentHashMap<>();
    /**
     * Raw text of the player's last accepted message, which the similar-message check compares
     * against.
     */
    private final Map<UUID, String> lastMessage = new ConcurrentHashMap<>();

    /**
     * Matches either an http, https or www prefix anywhere in the text, or a run of non-space
     * characters followed by one of the listed endings at a word boundary. Matching ignores case,
     * so "visit Example.COM" is caught.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile(
        "(https?://|www\\.)|\\S+\\.(com|net|org|io|gg|me|co|xyz|info|biz|us|uk|de|fr|ru|tv|cc|dev|app)\\b",
        Pattern.CASE_INSENSITIVE
    );

    public ChatListener(VelocityChatFilter plugin) {
        this.plugin = plugin;
    }

    /**
     * Registered with FIRST order so the filter can deny a message before later-order listeners
     * handle it. Any unexpected exception is logged, and the result already set on the event is
     * left as it is.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onPlayerChat(PlayerChatEvent event) {
        try {
            // Skips messages that an earlier listener has already denied.
            if (event.getResult() == PlayerChatEvent.ChatResult.denied()) return;

            Player player = event.getPlayer();
            if (player == null) return;

            // Players with the bypass permission skip every filter, and their last-message state
            // is never recorded.
            if (player.hasPermission("velocitychatfilter.bypass")) return;

            // Stays null when the player has no current backend server; ConfigManager then answers
            // from the global section only.
            String serverName = null;
            try {
                serverName = player.getCurrentServer()
                    .map(ServerConnection::getServerInfo)
                    .map(ServerInfo::getName)
                    .orElse(null);
            } catch (Exception ignored) {}

            String message = event.getMessage();
            if (message == null || message.isEmpty()) return;

            UUID uuid = player.getUniqueId();
            if (uuid == null) return;

            ConfigManager config = plugin.getConfigManager();
            if (config == null) return;

            // Each filter branch denies the event, sends the notice for its own message key, and
            // returns. This skips the later filters and the state update at the end.
            if (config.isLinksFilterEnabled(serverName)) {
                try {
                    if (LINK_PATTERN.matcher(message).find()) {
                        event.setResult(PlayerChatEvent.ChatResult.denied());
                        sendFilterMessage(player, config, serverName, "links-message");
                        return;
                    }
                } catch (Exception ignored) {}
            }

            // For example, "hello WORLD" is denied because "WORLD" has at least two letters and
            // all of them are uppercase.
            if (config.isCapsFilterEnabled(serverName) && hasAllCapsWord(message)) {
                event.setResult(PlayerChatEvent.ChatResult.denied());
                sendFilterMessage(player, config, serverName, "caps-message");
                return;
            }

            if (config.isWordsFilterEnabled(serverName)) {
                // With the regex option on, both the message and each entry lose every character
                // that is not an ASCII letter. "B.a-D" becomes "bad" and matches the entry "bad".
                // With the option off, it is a plain lowercase substring test, so "b.a.d" passes.
                // Either way an entry also matches inside longer words that contain it.
                boolean useRegex = config.isRegexFilterEnabled(serverName);
                String messageLower = message.toLowerCase();
                String strippedMessage = useRegex ? stripNonLetters(messageLower) : messageLower;

                List<String> blockedWords = config.getBlockedWords(serverName);
                if (blockedWords != null) {
                    for (String blocked : blockedWords) {
                        if (blocked == null || blocked.isEmpty()) continue;
                        String checkBlocked = useRegex
                            ? stripNonLetters(blocked.toLowerCase())
                            : blocked.toLowerCase();
                        // An entry made only of digits or symbols strips to empty under the regex
                        // option and is skipped, because every string contains the empty string.
                        if (!checkBlocked.isEmpty() && strippedMessage.contains(checkBlocked)) {
                            event.setResult(PlayerChatEvent.ChatResult.denied());
                            sendFilterMessage(player, config, serverName, "blocked-word");
                            return;
                        }
                    }
                }
            }

            if (config.isSpamFilterEnabled(serverName)) {
                long now = System.currentTimeMillis();
                // Converts seconds to milliseconds: 2 gives 2000. If the last accepted message was
                // at 10000, a message at 11500 (gap 1500) is denied. One at 12000 is allowed
                // because the comparison is strict. A first message has no entry and always
                // passes.
                long cooldownMillis = config.getSpamCooldown(serverName) * 1000L;
                Long last = lastMessageTime.get(uuid);
                if (last != null && (now - last) < cooldownMillis) {
                    event.setResult(PlayerChatEvent.ChatResult.denied());
                    sendFilterMessage(player, config, serverName, "spam-cooldown");
                    return;
                }
            }

            // Requires exact equality after lowercasing, and after stripping when the regex option
            // is on. With stripping, "Hi!" after "hi" is denied. Without it, that pair passes.
            // Messages that strip to empty, such as "!!!", never count as repeats.
            if (config.isSimilarFilterEnabled(serverName)) {
                String previous = lastMessage.get(uuid);
                if (previous != null) {
                    String messageLower = message.toLowerCase();
                    String previousLower = previous.toLowerCase();
                    if (config.isRegexFilterEnabled(serverName)) {
                        messageLower = stripNonLetters(messageLower);
                        previousLower = stripNonLetters(previousLower);
                    }
                    if (!messageLower.isEmpty() && messageLower.equals(previousLower)) {
                        event.setResult(PlayerChatEvent.ChatResult.denied());
                        sendFilterMessage(player, config, serverName, "similar-message");
                        return;
                    }
                }
            }

            // Reached only when every enabled filter passed. Both maps are refreshed together, so
            // the cooldown and the repeat check both refer to the same message.
            lastMessageTime.put(uuid, System.currentTimeMillis());
            lastMessage.put(uuid, message);

        } catch (Exception e) {
            try {
                plugin.getLogger().error("Error in chat filter: " + e.getMessage());
            } catch (Exception ignored) {}
        }
    }

    @Subscribe
    public void onDisconnect(DisconnectEvent event) {
        try {
            if (event == null || event.getPlayer() == null) return;
            UUID uuid = event.getPlayer().getUniqueId();
            if (uuid != null) {
                lastMessageTime.remove(uuid);
                lastMessage.remove(uuid);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Splits on whitespace and keeps only the ASCII letters of each word. It returns true for the
     * first word that has two or more letters, all uppercase. "OK" is true, "I" is false (one
     * letter), "A1B" is true as "AB", and "Ok" is false.
     */
    private boolean hasAllCapsWord(String message) {
        try {
            if (message == null || message.isEmpty()) return false;
            String[] words = message.split("\\s+");
            for (String word : words) {
                String lettersOnly = word.replaceAll("[^a-zA-Z]", "");
                if (lettersOnly.length() >= 2 && lettersOnly.equals(lettersOnly.toUpperCase())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Keeps only ASCII letters, so accented and non-Latin letters are dropped as well. Null
     * becomes an empty string.
     */
    private String stripNonLetters(String input) {
        if (input == null) return "";
        try {
            return input.replaceAll("[^a-zA-Z]", "");
        } catch (Exception ignored) {
            return input;
        }
    }

    /**
     * The configured type is lowercased, and an unrecognised type behaves like chat. The sound is
     * played in its own try block after the visual notice, so a bad sound name cannot stop the
     * text from being shown.
     */
    private void sendFilterMessage(Player player, ConfigManager config, String serverName, String feature) {
        try {
            if (player == null || config == null) return;

            String type = config.getMessageType(serverName, feature);
            if (type == null) type = "chat";

            switch (type.toLowerCase()) {
                case "chat" -> {
                    String text = config.getMessageText(serverName, feature);
                    if (text != null && !text.isEmpty()) {
                        player.sendMessage(colorize(text));
                    }
                }
                case "actionbar" -> {
                    String text = config.getMessageText(serverName, feature);
                    if (text != null && !text.isEmpty()) {
                        player.sendActionBar(colorize(text));
                    }
                }
                // Uses title-text (default "&cBlocked") and subtitle-text. The timings give a 0.5
                // s fade-in, a 2 s stay and a 0.5 s fade-out.
                case "title" -> {
                    String titleText = config.getMessageTitleText(serverName, feature);
                    String subtitleText = config.getMessageSubtitleText(serverName, feature);
                    Title title = Title.title(
                        colorize(titleText),
                        colorize(subtitleText),
                        Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(2), Duration.ofMillis(500))
                    );
                    player.showTitle(title);
                }
                case "subtitle" -> {
                    String subtitleText = config.getMessageSubtitleText(serverName, feature);
                    Title title = Title.title(
                        Component.empty(),
                        colorize(subtitleText),
                        Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(2), Duration.ofMillis(500))
                    );
                    player.showTitle(title);
                }
                default -> {
                    String text = config.getMessageText(serverName, feature);
                    if (text != null && !text.isEmpty()) {
                        player.sendMessage(colorize(text));
                    }
                }
            }

            try {
                String soundName = config.getMessageSound(serverName, feature);
                if (soundName != null && !soundName.isEmpty()) {
                    // A key with no namespace gets Adventure's default minecraft namespace, so
                    // "entity.villager.no" becomes "minecraft:entity.villager.no". A malformed
                    // name throws, and the exception is ignored here. Volume and pitch are both 1.
                    player.playSound(Sound.sound(Key.key(soundName), Sound.Source.MASTER, 1f, 1f));
                }
            } catch (Exception ignored) {}

        } catch (Exception e) {
            try {
                plugin.getLogger().error("Error sending filter message: " + e.getMessage());
            } catch (Exception ignored) {}
        }
    }

    /**
     * Parses '&' colour codes, so "&cMessage blocked." becomes red text. Null or empty input
     * returns an empty component, and a parse failure falls back to plain unformatted text.
     */
    private Component colorize(String message) {
        if (message == null || message.isEmpty()) return Component.empty();
        try {
            return LegacyComponentSerializer.legacyAmpersand().deserialize(message);
        } catch (Exception ignored) {
            return Component.text(message);
        }
    }
}
