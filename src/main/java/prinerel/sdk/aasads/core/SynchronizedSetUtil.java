package prinerel.sdk.aasads.core;

import j$.util.DesugarCollections;

import java.util.Hashtable;
import java.util.Set;

/**
 * Synchronized set helpers.
 */
public abstract class SynchronizedSetUtil {

    /**
     * Returns a synchronized view of the table's entry set, locked on the table.
     *
     * @param map hash table to make synchronized set from entry set
     */
    public static Set synchronizedEntrySet(Hashtable map) {
        // Locks on the table itself, the same monitor Hashtable's own methods use. Iterating the
        // set still needs a manual synchronized block on the table.
        return DesugarCollections.bridge_synchronizedSet(map.entrySet(), map);
    }
}
