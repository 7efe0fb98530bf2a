/*
 * Sends chat lines through the proxy and checks from its output whether each message went on to
 * the backend server or was denied, and which notice the player got. Console chatfilter commands
 * shape the settings, mostly before the player joins, so each test chooses which checks apply.
 * Most tests set the cooldown to 0 so that quick messages are not refused for spam.
 */
package com.beltevio.velocitychatfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChatListenerTest extends ProxyTest {

    /**
     * The proxy prints an allowed message as player -> server: text, and that line ends the
     * output.
     */
    private void assertPassed(String output, String player, String text) {
        assertTrue(output.contains(player + " -> "), output);
        assertTrue(output.endsWith(": " + text + System.lineSeparator()), output);
    }

    /**
     * A denial shows as the notice printed by the player's own source together with the proxy's
     * denied line.
     */
    private void assertDenied(String output, String player, String notice) {
        assertTrue(output.contains("[" + player + "] chat: " + notice + System.lineSeparator()), output);
        assertTrue(output.contains(player + "'s message was denied"), output);
    }

    @Test
    void eachCheckDeniesWithItsNoticeAndACleanMessagePasses() throws Exception {
        // Each notice is a chat line holding one word, so a denial names the check that made it;
        // with a cooldown of 0 the messages can follow one another.
        type("console: chatfilter enable-feature links",
            "console: chatfilter enable-feature caps",
            "console: chatfilter spam-cooldown 0",
            "console: chatfilter blacklist-word bad",
            "console: chatfilter edit-message links chat links",
            "console: chatfilter edit-message caps chat caps",
            "console: chatfilter edit-message words chat words",
            "console: chatfilter edit-message similar chat similar",
            "join alice lobby");
        assertPassed(type("alice: hello"), "alice", "hello");
        // The first check that hits decides: links come before caps and words.
        assertDenied(type("alice: BAD www.example.com"), "alice", "links");
        assertDenied(type("alice: STOP it"), "alice", "caps");
        assertDenied(type("alice: so bad"), "alice", "words");
        // Denied messages leave the repeat baseline at the last accepted one.
        assertDenied(type("alice: Hello!"), "alice", "similar");
        assertPassed(type("alice: I am fine"), "alice", "I am fine");
        // Both pass with links and caps enabled, so a capital after a dot is not counted as
        // shouting or as a link here.
        assertPassed(type("alice: no.Come on"), "alice", "no.Come on");
    }

    @Test
    void spamCooldownDeniesASecondMessageInsideIt() throws Exception {
        // The cooldown is left at its default, so an immediate second message is refused.
        type("console: chatfilter edit-message spam chat slow down", "join alice lobby");
        assertPassed(type("alice: one"), "alice", "one");
        assertDenied(type("alice: two"), "alice", "slow down");
    }

    @Test
    void regexFilterMatchesBlockedWordsOnLettersOnly() throws Exception {
        type("console: chatfilter spam-cooldown 0", "console: chatfilter blacklist-word bad",
            "join alice lobby");
        // With the regex filter on by default, b.a-d is matched against bad on its letters alone.
        assertDenied(type("alice: b.a-d"), "alice", "&cMessage blocked.");
        type("console: chatfilter disable-feature regex");
        assertPassed(type("alice: b.a-d"), "alice", "b.a-d");
        // With regex off, the punctuated form passes, but badge is still denied because it
        // contains bad.
        assertDenied(type("alice: badge"), "alice", "&cMessage blocked.");
    }

    @Test
    void bypassSkipsEveryCheck() throws Exception {
        type("console: chatfilter enable-feature links", "console: chatfilter enable-feature caps",
            "console: chatfilter blacklist-word bad", "join carl lobby velocitychatfilter.bypass");
        // carl has the bypass permission, so a message that trips links, caps and words passes
        // twice with no notice, the second time despite the default cooldown.
        assertPassed(type("carl: BAD www.example.com"), "carl", "BAD www.example.com");
        assertPassed(type("carl: BAD www.example.com"), "carl", "BAD www.example.com");
        assertEquals(List.of(), proxy.player("carl").received());
    }

    @Test
    void serverSectionOverridesGlobalForItsPlayersOnly() throws Exception {
        // bob's commands change survival only: worse is blocked there and spam is off there, while
        // lobby keeps the global settings.
        type("join bob survival velocitychatfilter.admin", "join dave survival", "join alice lobby",
            "bob: /chatfilter blacklist-word worse", "bob: /chatfilter disable-feature spam");
        assertPassed(type("alice: worse"), "alice", "worse");
        assertDenied(type("dave: worse"), "dave", "&cMessage blocked.");
        assertPassed(type("dave: one"), "dave", "one");
        assertPassed(type("dave: two"), "dave", "two");
        // alice's second lobby message falls inside the global two-second cooldown that started
        // with worse, while dave's quick messages on survival passed.
        assertDenied(type("alice: again"), "alice", "&cMessage blocked.");
    }

    @Test
    void noticeTypesReachThePlayerFollowedByTheSound() throws Exception {
        type("console: chatfilter blacklist-word bad", "console: chatfilter spam-cooldown 0",
            "console: chatfilter edit-message-sound words block.note_block.bass", "join alice lobby");
        List<String> received = proxy.player("alice").received();
        String[][] cases = {
            {"actionbar &eNo bad words", "actionbar: &eNo bad words"},
            {"title &cStop", "title: &cStop | subtitle: "},
            {"subtitle &7Watch it", "title:  | subtitle: &7Watch it"},
            {"chat Nope", "chat: Nope"},
        };
        for (String[] c : cases) {
            // The list is cleared for each round, so it holds only this round's notice and then
            // the sound, which gets the minecraft namespace.
            received.clear();
            type("console: chatfilter edit-message words " + c[0], "alice: bad");
            assertEquals(List.of(c[1], "sound: minecraft:block.note_block.bass"), received);
        }
    }

    @Test
    void disconnectForgetsCooldownAndLastMessage() throws Exception {
        // The 60-second cooldown refuses the second hi; quitting and joining again clears that,
        // and the returning player keeps the unique id derived from the name.
        type("console: chatfilter spam-cooldown 60", "join alice lobby");
        assertPassed(type("alice: hi"), "alice", "hi");
        assertDenied(type("alice: hi"), "alice", "&cMessage blocked.");
        type("quit alice", "join alice lobby");
        assertPassed(type("alice: hi"), "alice", "hi");
    }
}
