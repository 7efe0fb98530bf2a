// Stand-in for the Velocity API, which no registry here serves: only what VelocityChatFilter calls.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;

/**
 * A chat message on its way to the player's backend server. It is passed on while the result
 * stays allowed.
 */
public final class PlayerChatEvent {

    private final Player player;
    private final String message;
    private ChatResult result = ChatResult.allowed();

    public PlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public ChatResult getResult() {
        return result;
    }

    public void setResult(ChatResult result) {
        this.result = result;
    }

    /**
     * Each result is one shared instance, so results compare with ==.
     */
    public static final class ChatResult {

        private static final ChatResult ALLOWED = new ChatResult();
        private static final ChatResult DENIED = new ChatResult();

        private ChatResult() {
        }

        public static ChatResult allowed() {
            return ALLOWED;
        }

        public static ChatResult denied() {
            return DENIED;
        }
    }
}
