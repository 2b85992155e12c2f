/*
 * Holds ad entries and ad groups in two maps keyed by their name fields. Callers can look up an
 * entry by name or list the entry names of one group.
 */
package com.miterix.pedometerapplication.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdIndex {
    Map<String, AdGroup> groups       = new HashMap<String, AdGroup>();
    Map<String, AdEntry> entries      = new HashMap<String, AdEntry>();

    AdIndex() {

    }

    public final AdEntry find(String name) {
        return entries.get(name);
    }

    final void addEntry(AdEntry ae) {
        // A later entry with the same name replaces the earlier one.
        entries.put(ae.name, ae);
    }

    final void addGroup(AdGroup ag) {
        groups.put(ag.name, ag);
    }

    // Names of all entries that belong to the given group
    final List<String> namesInGroup(String groupName) {
        List<String> list = new ArrayList<String>();
        for (AdEntry entry : entries.values()) {
            // Scans every entry in HashMap order, so the result is unordered. Each groupName must
            // be non-null because equals is called on it.
            if (entry.groupName.equals(groupName)) {
                list.add(entry.name);
            }
        }
        return list;
    }

}
