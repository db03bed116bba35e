/*
 * A process-wide singleton over a private SharedPreferences file that hands out a per-install
 * GUID, created on the first request and read back afterwards.
 */
package prinerel.sdk.aasads.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AASPreferences {

    private static AASPreferences instance;
    private final SharedPreferences mPreferences;

    private AASPreferences(Context context) {
        mPreferences = context.getSharedPreferences("aas_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized AASPreferences getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the static instance does not hold an Activity
            // passed in by a caller.
            instance = new AASPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The id is made on first use and kept for later runs.
     */
    public synchronized String getGUID() {
        // The method is synchronized, so two first calls cannot each create and store a different
        // id.
        String guid = mPreferences.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            mPreferences.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
