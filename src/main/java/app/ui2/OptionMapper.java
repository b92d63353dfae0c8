package app.ui2;

import java.util.Map;

/** Reverse lookups on the id -> name maps behind the spinners. */
public final class OptionMapper {

    private OptionMapper() {
    }

    /** The first key (in the map's order) whose value equals value, or null when none does. */
    public static Integer getKey(Map<Integer, String> map, String value) {
        if (map == null) {
            return null;
        }
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            if (entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
