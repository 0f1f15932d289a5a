// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

/** What becomes of the values of a grouping variable's parent that are in no group. */
public enum UnusedGroupStrategy {
    GROUP_UNDER_LABEL, KEEP_AS_IS, HIDE;

    /** The constant of this name (as toString writes it), or null. */
    public static UnusedGroupStrategy get(String name) {
        for (UnusedGroupStrategy strategy : values())
            if (strategy.name().equals(name)) return strategy;
        return null;
    }
}
