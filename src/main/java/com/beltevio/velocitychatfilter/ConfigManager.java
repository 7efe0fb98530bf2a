/*
 * Holds the plugin settings as a nested map loaded from config.yml in the data directory. It
 * answers each lookup by checking the named server's entry under "servers", then the "global"
 * section, then a hard-coded default. Setters edit the same map in place through
 * getOrCreateSection and putSection, then write the whole map back to the file with saveConfig.
 * Loading copies a bundled default config.yml when the file is absent. If parsing fails it
 * regenerates the file, or falls back to an empty map, so getters still return a value. A null
 * server name means the global section for both reads and writes.
 */
package com.beltevio.velocitychatfilter;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ConfigManager {

    private final VelocityChatFilter plugin;
    private final Path dataDirectory;
    private final Logger logger;
    /**
     * Root of the parsed YAML, replaced as a whole on each load. The code reads its "global" and
     * "servers" keys; each section can hold "features", "spam-cooldown", "blocked-words" and
     * "messages".
     */
    private Map<String, Object> config;

    /**
     * Loads right away, so the map is set before any getter can be called.
     */
    public ConfigManager(VelocityChatFilter plugin, Path dataDirectory, Logger logger) {
        this.plugin = plugin;
        this.dataDirectory = dataDirectory;
        this.logger = logger;
        loadConfig();
    }

    /**
     * Can be called again to re-read the file and replace the whole map. A file that parses to
     * something other than a map is treated as broken: an empty file gives null, and a top-level
     * list is also rejected.
     */
    public void loadConfig() {
        try {
            if (!Files.exists(dataDirectory)) {
                Files.createDirectories(dataDirectory);
            }
            Path configFile = dataDirectory.resolve("config.yml");
            if (!Files.exists(configFile)) {
                // When the bundled resource is absent, nothing is copied, and the read below
                // throws. Control then goes to regenerateConfig.
                try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                    if (in != null) {
                        Files.copy(in, configFile);
                    }
                }
            }
            try (InputStream in = Files.newInputStream(configFile)) {
                Yaml yaml = new Yaml();
                Object loaded = yaml.load(in);
                if (!(loaded instanceof Map)) {
                    throw new IllegalStateException("Broken config.");
                }
                config = castMap(loaded);
            }
        } catch (Exception e) {
            logger.warn("Config broken or missing — regenerating.");
            regenerateConfig();
        }
    }

    /**
     * Deletes the current file, discarding its contents, and replaces it with the bundled default.
     * If that also fails, the map becomes empty and every getter returns its hard-coded default.
     * castMap turns a non-map parse result into an empty map, with no exception.
     */
    private void regenerateConfig() {
        try {
            Path configFile = dataDirectory.resolve("config.yml");
            Files.deleteIfExists(configFile);
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                if (in != null) {
                    Files.copy(in, configFile);
                }
            }
            try (InputStream in = Files.newInputStream(configFile)) {
                Yaml yaml = new Yaml();
                config = castMap(yaml.load(in));
            }
        } catch (Exception ex) {
            logger.error("Failed to regenerate config: " + ex.getMessage());
            config = new LinkedHashMap<>();
        }
    }

    /**
     * Overwrites the file with the whole in-memory map in block style. A write failure is only
     * logged, and the change stays in memory.
     */
    public void saveConfig() {
        try {
            Path configFile = dataDirectory.resolve("config.yml");
            DumperOptions options = new DumperOptions();
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            options.setPrettyFlow(true);
            Yaml yaml = new Yaml(options);
            Files.writeString(configFile, yaml.dump(config));
        } catch (Exception e) {
            logger.error("Failed to save config: " + e.getMessage());
        }
    }

    /**
     * When "global" is missing or not a map, this returns a new map that is not attached to the
     * config. Writes to it are lost unless putSection stores it.
     */
    private Map<String, Object> getGlobal() {
        return castMap(config.getOrDefault("global", new LinkedHashMap<>()));
    }

    /**
     * Returns null when the name is null, has no entry, or maps to a non-map value; callers then
     * fall back to global.
     */
    private Map<String, Object> getServerSection(String serverName) {
        Map<String, Object> servers = castMap(config.getOrDefault("servers", new LinkedHashMap<>()));
        if (serverName != null && servers.containsKey(serverName)) {
            Object section = servers.get(serverName);
            if (section instanceof Map) {
                return castMap(section);
            }
        }
        return null;
    }

    /**
     * Defaults used when neither the server nor the global section sets the flag: words, spam,
     * similar and regex are on; caps and links are off.
     */
    public boolean isWordsFilterEnabled(String serverName) {
        return getFeatureBool(serverName, "words-filter", true);
    }

    public boolean isSpamFilterEnabled(String serverName) {
        return getFeatureBool(serverName, "spam-filter", true);
    }

    public boolean isSimilarFilterEnabled(String serverName) {
        return getFeatureBool(serverName, "similar-filter", true);
    }

    public boolean isRegexFilterEnabled(String serverName) {
        return getFeatureBool(serverName, "regex-filter", true);
    }

    public boolean isCapsFilterEnabled(String serverName) {
        return getFeatureBool(serverName, "caps-filter", false);
    }

    public boolean isLinksFilterEnabled(String serverName) {
        return getFeatureBool(serverName, "links-filter", false);
    }

    // A per-server value takes precedence over the global one.
    private boolean getFeatureBool(String serverName, String key, boolean def) {
        // Only real Boolean values count. A quoted "true" or a number is ignored and the lookup
        // falls through to the next level. Any exception returns the default.
        try {
            if (serverName != null) {
                Map<String, Object> srv = getServerSection(serverName);
                if (srv != null) {
                    Map<String, Object> features = castMap(srv.getOrDefault("features", new LinkedHashMap<>()));
                    Object val = features.get(key);
                    if (val instanceof Boolean) return (Boolean) val;
                }
            }
            Map<String, Object> global = getGlobal();
            Map<String, Object> features = castMap(global.getOrDefault("features", new LinkedHashMap<>()));
            Object val = features.get(key);
            return val instanceof Boolean ? (Boolean) val : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The feature is given without its suffix, so "caps" writes the key "caps-filter". A null
     * server writes to global. The file is saved immediately.
     */
    public void setFeatureEnabled(String serverName, String feature, boolean enabled) {
        try {
            Map<String, Object> section = getOrCreateSection(serverName);
            Map<String, Object> features = castMap(section.computeIfAbsent("features", k -> new LinkedHashMap<>()));
            features.put(feature + "-filter", enabled);
            section.put("features", features);
            putSection(serverName, section);
            saveConfig();
        } catch (Exception e) {
            logger.error("Failed to set feature: " + e.getMessage());
        }
    }

    /**
     * Numbers are truncated by intValue, so 2.5 becomes 2. Non-numeric values are ignored. The
     * final default is 2 seconds.
     */
    public int getSpamCooldown(String serverName) {
        try {
            if (serverName != null) {
                Map<String, Object> srv = getServerSection(serverName);
                if (srv != null) {
                    Object val = srv.get("spam-cooldown");
                    if (val instanceof Number) return ((Number) val).intValue();
                }
            }
            Object val = getGlobal().get("spam-cooldown");
            return val instanceof Number ? ((Number) val).intValue() : 2;
        } catch (Exception e) {
            return 2;
        }
    }

    public void setSpamCooldown(String serverName, int seconds) {
        try {
            Map<String, Object> section = getOrCreateSection(serverName);
            section.put("spam-cooldown", seconds);
            putSection(serverName, section);
            saveConfig();
        } catch (Exception e) {
            logger.error("Failed to set spam cooldown: " + e.getMessage());
        }
    }

    /**
     * Returns a fresh copy, so callers can change the list without touching the config. A server
     * list replaces the global list completely; the two are not merged.
     */
    public List<String> getBlockedWords(String serverName) {
        try {
            if (serverName != null) {
                Map<String, Object> srv = getServerSection(serverName);
                if (srv != null) {
                    Object val = srv.get("blocked-words");
                    if (val instanceof List) return new ArrayList<>(castList(val));
                }
            }
            Object val = getGlobal().get("blocked-words");
            if (val instanceof List) return new ArrayList<>(castList(val));
        } catch (Exception ignored) {}
        return new ArrayList<>();
    }

    /**
     * If the server has no list of its own, it starts from the effective list, which is the global
     * one. The server's new list is then the global words plus the new word. Later global
     * additions will not reach that server. Words are stored lowercased, and a word already
     * present causes no change and no save.
     */
    public void addBlockedWord(String serverName, String word) {
        try {
            Map<String, Object> section = getOrCreateSection(serverName);
            List<String> words = new ArrayList<>();
            Object existing = section.get("blocked-words");
            if (existing instanceof List) {
                words.addAll(castList(existing));
            } else {
                words.addAll(getBlockedWords(serverName));
            }
            String lower = word.toLowerCase();
            if (!words.contains(lower)) {
                words.add(lower);
                section.put("blocked-words", words);
                putSection(serverName, section);
                saveConfig();
            }
        } catch (Exception e) {
            logger.error("Failed to add blocked word: " + e.getMessage());
        }
    }

    /**
     * Starts from the same inherited list as addBlockedWord. Removing a global word for one server
     * therefore stores a copy of the global list without that word in the server section. Nothing
     * is saved when no entry matched.
     */
    public boolean removeBlockedWord(String serverName, String word) {
        try {
            Map<String, Object> section = getOrCreateSection(serverName);
            List<String> words = new ArrayList<>();
            Object existing = section.get("blocked-words");
            if (existing instanceof List) {
                words.addAll(castList(existing));
            } else {
                words.addAll(getBlockedWords(serverName));
            }
            // Removal matches entries regardless of case, so an entry typed with capitals in the
            // file is found too.
            boolean removed = words.removeIf(word::equalsIgnoreCase);
            if (removed) {
                section.put("blocked-words", words);
                putSection(serverName, section);
                saveConfig();
            }
            return removed;
        } catch (Exception e) {
            logger.error("Failed to remove blocked word: " + e.getMessage());
            return false;
        }
    }

    /**
     * A server's message block for a feature replaces the global block as a whole, not key by key.
     * For example, if a server sets only "sound", getMessageText returns "&cMessage blocked."
     * rather than the global text. An empty map is returned when neither level has a block.
     */
    private Map<String, Object> getMessageSection(String serverName, String feature) {
        try {
            if (serverName != null) {
                Map<String, Object> srv = getServerSection(serverName);
                if (srv != null) {
                    Map<String, Object> messages = castMap(srv.getOrDefault("messages", new LinkedHashMap<>()));
                    Object val = messages.get(feature);
                    if (val instanceof Map) return castMap(val);
                }
            }
            Map<String, Object> messages = castMap(getGlobal().getOrDefault("messages", new LinkedHashMap<>()));
            Object val = messages.get(feature);
            if (val instanceof Map) return castMap(val);
        } catch (Exception ignored) {}
        return new LinkedHashMap<>();
    }

    /**
     * Each message getter applies its own default when the key is absent or not a string.
     */
    public String getMessageType(String serverName, String feature) {
        Object type = getMessageSection(serverName, feature).get("type");
        return type instanceof String ? (String) type : "chat";
    }

    public String getMessageText(String serverName, String feature) {
        Object text = getMessageSection(serverName, feature).get("text");
        return text instanceof String ? (String) text : "&cMessage blocked.";
    }

    public String getMessageTitleText(String serverName, String feature) {
        Object text = getMessageSection(serverName, feature).get("title-text");
        return text instanceof String ? (String) text : "&cBlocked";
    }

    public String getMessageSubtitleText(String serverName, String feature) {
        Object text = getMessageSection(serverName, feature).get("subtitle-text");
        return text instanceof String ? (String) text : "";
    }

    public String getMessageSound(String serverName, String feature) {
        Object sound = getMessageSection(serverName, feature).get("sound");
        return sound instanceof String ? (String) sound : "entity.villager.no";
    }

    /**
     * The type decides which key receives the text: chat and actionbar use "text", title uses
     * "title-text", and subtitle uses "subtitle-text". Any other type is stored with no text. A
     * null type throws in the switch, and that exception is logged.
     */
    public void setMessageText(String serverName, String feature, String type, String text) {
        try {
            Map<String, Object> section = getOrCreateSection(serverName);
            Map<String, Object> messages = castMap(section.computeIfAbsent("messages", k -> new LinkedHashMap<>()));
            Map<String, Object> msgSection = castMap(messages.computeIfAbsent(feature, k -> new LinkedHashMap<>()));
            msgSection.put("type", type);
            switch (type) {
                case "chat", "actionbar" -> msgSection.put("text", text);
                case "title" -> msgSection.put("title-text", text);
                case "subtitle" -> msgSection.put("subtitle-text", text);
            }
            messages.put(feature, msgSection);
            section.put("messages", messages);
            putSection(serverName, section);
            saveConfig();
        } catch (Exception e) {
            logger.error("Failed to set message text: " + e.getMessage());
        }
    }

    public void setMessageSound(String serverName, String feature, String sound) {
        try {
            Map<String, Object> section = getOrCreateSection(serverName);
            Map<String, Object> messages = castMap(section.computeIfAbsent("messages", k -> new LinkedHashMap<>()));
            Map<String, Object> msgSection = castMap(messages.computeIfAbsent(feature, k -> new LinkedHashMap<>()));
            msgSection.put("sound", sound);
            messages.put(feature, msgSection);
            section.put("messages", messages);
            putSection(serverName, section);
            saveConfig();
        } catch (Exception e) {
            logger.error("Failed to set message sound: " + e.getMessage());
        }
    }

    /**
     * A null name gives the global section, which may be a detached map. For a server, the
     * "servers" map and the server entry are created and attached as needed.
     */
    private Map<String, Object> getOrCreateSection(String serverName) {
        if (serverName == null) return getGlobal();
        Map<String, Object> servers = castMap(config.computeIfAbsent("servers", k -> new LinkedHashMap<>()));
        return castMap(servers.computeIfAbsent(serverName, k -> new LinkedHashMap<>()));
    }

    /**
     * Stores the section back into the root map, so a detached map returned by getGlobal or
     * castMap ends up in the config that saveConfig writes.
     */
    private void putSection(String serverName, Map<String, Object> section) {
        if (serverName == null) {
            config.put("global", section);
        } else {
            Map<String, Object> servers = castMap(config.computeIfAbsent("servers", k -> new LinkedHashMap<>()));
            servers.put(serverName, section);
            config.put("servers", servers);
        }
    }

    /**
     * An unchecked cast with no check on key or value types. A non-map input gives a new empty map
     * that is not attached anywhere.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> castMap(Object obj) {
        if (obj instanceof Map) return (Map<String, Object>) obj;
        return new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private List<String> castList(Object obj) {
        if (obj instanceof List) return (List<String>) obj;
        return new ArrayList<>();
    }
}
