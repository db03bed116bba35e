package prinerel.sdk.aasads.core;

import java.util.Observable;

/**
 * Carries full-screen ad events as [Long identifier, String action, Object extra] to every
 * registered ad controller.
 */
public class AASFullScreenAdObservable extends Observable {

    private static final AASFullScreenAdObservable instance = new AASFullScreenAdObservable();

    public static AASFullScreenAdObservable getInstance() {
        return instance;
    }

    public void notifyObservers(long identifier, String action, Object extra) {
        setChanged();
        notifyObservers(new Object[]{identifier, action, extra});
    }
}
