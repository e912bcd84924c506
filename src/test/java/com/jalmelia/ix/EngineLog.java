package com.jalmelia.ix;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * Reads what the native stand-ins received: the lines they append to the file in IX_ENGINE_LOG.
 */
public final class EngineLog {
    private static final Path LOG = Paths.get(System.getenv("IX_ENGINE_LOG"));
    private final int start;

    public EngineLog() {
        start = lines().size();
    }

    private static List<String> lines() {
        try {
            return Files.exists(LOG) ? Files.readAllLines(LOG, StandardCharsets.UTF_8) : Collections.<String>emptyList();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The lines written since this reader was created. */
    public List<String> received() {
        List<String> all = lines();
        return all.subList(start, all.size());
    }

    /** The value of the last NotifyOption(option, value) since this reader was created, or null. */
    public Integer lastOption(int option) {
        Integer value = null;
        String prefix = "engine: NotifyOption(" + option + ", ";
        for (String line : received()) {
            if (line.startsWith(prefix)) {
                value = Integer.valueOf(line.substring(prefix.length(), line.length() - 1));
            }
        }
        return value;
    }
}
