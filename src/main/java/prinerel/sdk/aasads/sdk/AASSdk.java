package prinerel.sdk.aasads.sdk;

import android.content.Context;

/**
 * Holds the app's context once the SDK has started; ads load only after that.
 */
public class AASSdk {

    private static final AASSdk instance = new AASSdk();
    private Context mContext;

    public static AASSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isInitialised() {
        return mContext != null;
    }

    public Context getContext() {
        return mContext;
    }
}
