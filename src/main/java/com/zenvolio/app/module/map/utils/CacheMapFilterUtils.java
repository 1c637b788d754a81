package com.zenvolio.app.module.map.utils;

import com.zenvolio.app.bean.MapRecomd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map filter menu's tags, kept per role while the app runs. Rows are sorted into sections by
 * their type: 1 filters, 2 sorts, 3 experts (a negative type is that section's header). A reply
 * replaces only the sections it holds, and each replacement moves that section's weight on, so
 * "change" asks the server for the next batch.
 */
public class CacheMapFilterUtils {

    /**
     * One cache per role id, kept for the life of the process; entries are never removed.
     */
    private static final Map<Long, CacheMapFilterUtils> instances = new HashMap<>();

    private final Map<Integer, List<MapRecomd>> sections = new HashMap<>();
    private final Map<Integer, Integer> weights = new HashMap<>();

    /**
     * Synchronized so two callers never create two caches for the same role.
     */
    public static synchronized CacheMapFilterUtils getInstance(long roleId) {
        CacheMapFilterUtils utils = instances.get(roleId);
        if (utils == null) {
            utils = new CacheMapFilterUtils();
            instances.put(roleId, utils);
        }
        return utils;
    }

    /**
     * data must not be null. An empty list changes nothing. A section missing from the reply keeps
     * its old rows and weight.
     */
    public void parseServerData(List<MapRecomd> data, String type) {
        Map<Integer, List<MapRecomd>> received = new HashMap<>();
        for (MapRecomd recomd : data) {
            // A header row (negative type) lands in the same section as its rows, so header and
            // rows are replaced together.
            int section = Math.abs(recomd.getType());
            List<MapRecomd> rows = received.get(section);
            if (rows == null) {
                rows = new ArrayList<>();
                received.put(section, rows);
            }
            rows.add(recomd);
        }
        // Example: types -1, 1, 1, -3, 3 replace section 1 with three rows and section 3 with two.
        // Each of those weights goes up by one (0 to 1 on the first reply), and section 2 is left
        // alone.
        for (Map.Entry<Integer, List<MapRecomd>> entry : received.entrySet()) {
            sections.put(entry.getKey(), entry.getValue());
            weights.put(entry.getKey(), getWeight(entry.getKey()) + 1);
        }
    }

    /**
     * Filters then sorts, or null while neither was loaded.
     */
    public List<MapRecomd> getFilterAllData() {
        if (!sections.containsKey(1) && !sections.containsKey(2)) {
            return null;
        }
        // A new list each call, so callers may change it without touching the cache.
        List<MapRecomd> all = new ArrayList<>();
        if (sections.containsKey(1)) {
            all.addAll(sections.get(1));
        }
        if (sections.containsKey(2)) {
            all.addAll(sections.get(2));
        }
        return all;
    }

    public List<MapRecomd> getExpertData() {
        // Returns the cached list itself, or null until experts were loaded.
        return sections.get(3);
    }

    public int getFilterWeight() {
        return getWeight(1);
    }

    public int getSortWeight() {
        return getWeight(2);
    }

    public int getExpertWeight() {
        return getWeight(3);
    }

    /**
     * A section never received has weight 0.
     */
    private int getWeight(int section) {
        Integer weight = weights.get(section);
        return weight == null ? 0 : weight;
    }
}
