package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A native ad: its icon and image are fetched and kept, so that the app can draw it with the
 * texts of getAsset. It has no ad view.
 */
public class AASNativeAd extends AASBannerAd {

    private AASAdLoadResult mResult;
    private Bitmap mIcon;
    private Bitmap mImage;

    public AASNativeAd(Context context, String adSize, String adSpace) {
        super(context, adSize, adSpace);
    }

    /**
     * Fetches the icon, then the image, and reports ready once both arrived.
     */
    void cacheFilesAndReturn(final AASAdLoadResult result) {
        final Context context = mADViewController.getContext();
        AASRemoteLoader.getInstance().get(context, result.getNativeAsset("icon"), AASRemoteLoader.FILE_TYPE_BITMAP, new FileListener() {
            @Override
            public void onResponse(AASRemoteLoader.DownloadResult icon) {
                AASRemoteLoader.getInstance().get(context, result.getNativeAsset("image"), AASRemoteLoader.FILE_TYPE_BITMAP, new FileListener() {
                    @Override
                    public void onResponse(AASRemoteLoader.DownloadResult image) {
                        mResult = result;
                        mIcon = icon.getBitmap();
                        mImage = image.getBitmap();
                        mADViewController.mStatus = 2;
                        mADViewController.returnCallback("ACTION_AD_READY", null);
                    }
                });
            }
        });
    }

    private abstract class FileListener implements AASRemoteLoader.DownloadResponseListener {
        @Override
        public void onError(String errorMessage) {
            mADViewController.failToLoad(new AASError(998, errorMessage));
        }
    }

    /**
     * A text of the ad: "title", "body" or "cta".
     */
    public String getAsset(String name) {
        return mResult != null ? mResult.getNativeAsset(name) : null;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public Bitmap getImage() {
        return mImage;
    }
}
