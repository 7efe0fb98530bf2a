/*
 * Drives the chatfilter command through ProxyTest's type helper, which plays lines to the proxy
 * and returns what it printed, and then checks both the replies and the config.yml text in the
 * temporary folder. Each test gets a new proxy on its own folder, so it starts from the default
 * settings: a two-second spam cooldown and an empty blocked-words list. A player's plain command
 * changes their own server's section, while the global prefix and the console change the global
 * settings.
 */
package com.beltevio.velocitychatfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ChatFilterCommandTest extends ProxyTest {

    @Test
    void infoListsEverySettingOfTheScope() throws Exception {
        // bob joins survival with the admin permission, so his bare command sets survival's
        // cooldown to 9, while the console's blacklisted word goes to the global list.
        type("join bob survival velocitychatfilter.admin", "bob: /chatfilter spam-cooldown 9",
            "console: chatfilter blacklist-word bad");
        String info = type("bob: /chatfilter info");
        assertTrue(info.contains("&fsurvival &7Settings"), info);
        // The survival info is expected to show the caps filter off, bob's 9 seconds, the globally
        // added word and the links notice as a chat message with the villager sound.
        assertTrue(info.contains("  &7Caps Filter: &c&lDISABLED"), info);
        assertTrue(info.contains("  &7Spam Cooldown: &f9s"), info);
        assertTrue(info.contains("  &7List: &fbad"), info);
        assertTrue(info.contains("  &7Links → type: &fchat&7, sound: &fentity.villager.no"), info);
        // The global prefix shows the global section, which still has two seconds because bob's 9
        // went to survival only.
        info = type("bob: /chatfilter global info");
        assertTrue(info.contains("&fGlobal &7Settings") && info.contains("  &7Spam Cooldown: &f2s"), info);
    }

    @Test
    void blacklistAndWhitelistWordAreSaved() throws Exception {
        // Words are stored lower-cased: BAD is saved and reported as bad, and whitelisting Bad
        // finds and removes it.
        assertTrue(type("console: chatfilter blacklist-word BAD").contains("Word '&fbad&7' added to blacklist."));
        assertTrue(config().contains("- bad"));
        assertTrue(type("console: chatfilter whitelist-word Bad").contains("Word '&fbad&7' removed from blacklist."));
        assertFalse(config().contains("- bad"));
    }

    @Test
    void whitelistWordRemovesAnEntryWrittenWithCapitals() throws Exception {
        // Writes capitalised entries straight into the file and reloads so that the plugin reads
        // them.
        Files.writeString(configFile(), config().replace("blocked-words: []", "blocked-words: [Bad, Ugly]"));
        type("console: chatfilter reload");
        // Completion filters the list by the typed prefix ignoring case, so u offers Ugly, with
        // its stored capitals.
        assertEquals("[Ugly]" + System.lineSeparator(), type("tab console chatfilter whitelist-word u"));
        assertTrue(type("console: chatfilter whitelist-word bad").contains("removed from blacklist."));
        // Removing bad deletes the entry Bad and leaves Ugly untouched.
        assertTrue(config().contains("- Ugly") && !config().contains("Bad"));
    }

    @Test
    void enableAndDisableFeatureAreSaved() throws Exception {
        // The feature name is matched ignoring case, and the reply and the key use the lower-case
        // name.
        assertTrue(type("console: chatfilter enable-feature CAPS").contains("You have enabled &fcaps&7 filter."));
        assertTrue(config().contains("caps-filter: true"));
        type("console: chatfilter disable-feature regex");
        assertTrue(config().contains("regex-filter: false"));
    }

    @Test
    void spamCooldownIsSaved() throws Exception {
        // Zero is accepted and saved; the usage cases below show that only negative values are
        // refused.
        assertTrue(type("console: chatfilter spam-cooldown 0").contains("Spam cooldown set to &f0s&7."));
        assertTrue(config().contains("spam-cooldown: 0"));
    }

    @Test
    void editMessageAndSoundAreSavedUnderTheConfigKey() throws Exception {
        // The type is stored lower-cased, while the text after it keeps its case and spaces.
        String reply = type("console: chatfilter edit-message caps TITLE No &lshouting");
        assertTrue(reply.contains("Message for &fcaps&7 set to &ftitle&7.") && reply.contains("Text: &fNo &lshouting"));
        type("console: chatfilter edit-message-sound caps Block.Note_Block.Bass");
        String config = config();
        // A title notice keeps its text under title-text and leaves the default text line as it
        // was; the sound name is saved lower-cased.
        assertTrue(config.contains("caps-message:\n      type: title\n      text: '&cMessage blocked.'\n"
            + "      sound: block.note_block.bass\n      title-text: No &lshouting\n"), config);
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        // Changes the file without the command, so info can show 7 only after the reload reads it
        // again.
        Files.writeString(configFile(), config().replace("spam-cooldown: 2", "spam-cooldown: 7"));
        assertTrue(type("console: chatfilter reload").contains("Configuration reloaded."));
        assertTrue(type("console: chatfilter info").contains("  &7Spam Cooldown: &f7s"));
    }

    @Test
    void usageErrorsGetTheirReplyAndChangeNothing() throws Exception {
        String before = config();
        // Each pair is the arguments after chatfilter and the one reply line expected;
        // edit-message accepts no regex feature, and 99999999999 is past the int range, so it
        // counts as an invalid number rather than a negative.
        String[][] cases = {
            {"blacklist-word", "&7Usage: /chatfilter blacklist-word <word>"},
            {"global whitelist-word", "&7Usage: /chatfilter global whitelist-word <word>"},
            {"whitelist-word nothere", "&cWord '&fnothere&c' is not in the blacklist."},
            {"enable-feature", "&7Usage: /chatfilter enable-feature <feature>"},
            {"disable-feature fast", "&cUnknown feature. Use: spam, words, similar, caps, links, regex"},
            {"spam-cooldown", "&7Usage: /chatfilter spam-cooldown <seconds>"},
            {"spam-cooldown -1", "&cCooldown must be 0 or positive."},
            {"spam-cooldown abc", "&cInvalid number."},
            {"spam-cooldown 99999999999", "&cInvalid number."},
            {"edit-message caps chat", "&7Usage: /chatfilter edit-message <feature> <type> <text>"},
            {"edit-message regex chat x", "&cUnknown feature. Use: spam, words, similar, caps, links"},
            {"edit-message caps shout x", "&cUnknown type. Use: chat, actionbar, title, subtitle"},
            {"edit-message-sound caps", "&7Usage: /chatfilter edit-message-sound <feature> <sound>"},
            {"edit-message-sound regex x", "&cUnknown feature. Use: spam, words, similar, caps, links"},
        };
        for (String[] c : cases) {
            // Each reply reaches the console as a single chat line carrying the plugin prefix.
            assertEquals("[console] chat: &a[ChatFilter] " + c[1] + System.lineSeparator(),
                type("console: chatfilter " + c[0]), c[0]);
        }
        // No subcommand, only the global prefix, or an unknown subcommand prints nothing at all.
        assertEquals("", type("console: chatfilter", "console: chatfilter global", "console: chatfilter bogus"));
        // None of the failed or silent commands may have touched the file.
        assertEquals(before, config());
    }

    @Test
    void playerWritesTheirServerWhileGlobalPrefixAndConsoleWriteGlobal() throws Exception {
        type("join bob survival velocitychatfilter.admin");
        // The reply names the section that was written: survival for the plain command, global for
        // the prefixed one.
        assertTrue(type("bob: /chatfilter spam-cooldown 5").contains("(&fsurvival&7)"));
        assertTrue(type("bob: /chatfilter global spam-cooldown 6").contains("(&fglobal&7)"));
        type("console: chatfilter disable-feature words");
        String config = config();
        // bob's plain value lands under servers.survival; the console's feature switch and bob's
        // global cooldown land in the top-level settings.
        assertTrue(config.contains("servers:\n  survival:\n    spam-cooldown: 5\n"), config);
        assertTrue(config.contains("words-filter: false") && config.contains("  spam-cooldown: 6\n"), config);
    }

    @Test
    void senderWithoutAdminGetsNothingDone() throws Exception {
        String before = config();
        // alice lacks the admin permission, so the proxy treats chatfilter as unknown to her: the
        // command goes on to lobby and completion returns an empty list.
        type("join alice lobby");
        String output = type("alice: /chatfilter blacklist-word bad", "tab alice chatfilter ");
        assertEquals("alice's command /chatfilter blacklist-word bad is unknown to the proxy: passed on to lobby"
            + System.lineSeparator() + "[]" + System.lineSeparator(), output);
        assertEquals(before, config());
    }

    @Test
    void tabCompletionFollowsTheArguments() throws Exception {
        // Two blacklisted words and spam switched off set up what the completions below offer.
        type("console: chatfilter blacklist-word bad", "console: chatfilter blacklist-word worse",
            "console: chatfilter disable-feature spam");
        // Enable offers only the disabled features and disable only the enabled ones,
        // edit-message-sound offers nothing, and after the global prefix the subcommands are
        // offered again.
        String[][] cases = {
            {"chatfilter e", "[enable-feature, edit-message, edit-message-sound]"},
            {"chatfilter whitelist-word w", "[worse]"},
            {"chatfilter enable-feature ", "[spam, caps, links]"},
            {"chatfilter disable-feature ", "[words, similar, regex]"},
            {"chatfilter edit-message caps ", "[chat, actionbar, title, subtitle]"},
            {"chatfilter edit-message-sound caps ", "[]"},
            {"chatfilter global ", "[info, blacklist-word, whitelist-word, enable-feature, disable-feature, "
                + "spam-cooldown, edit-message, edit-message-sound, reload]"},
            {"chatfilter global whitelist-word ", "[bad, worse]"},
            {"chatfilter global enable-feature s", "[spam]"},
            {"chatfilter global edit-message caps T", "[title]"},
        };
        for (String[] c : cases) {
            // A line that ends in a space gives an empty last argument, which asks for the next
            // word.
            assertEquals(c[1] + System.lineSeparator(), type("tab console " + c[0]), c[0]);
        }
    }
}
