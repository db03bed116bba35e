/*
 * Downloads a file from a URL on a shared thread pool and gives the listener either a decoded
 * Bitmap or the raw bytes, chosen by a type string. get wraps the listener in a DownloaderTask.
 * The task's background step opens the stream and lets DownloadResult read all of it. The task
 * then reports on the main thread, through onError if its errorMessage field was set and through
 * onResponse otherwise.
 */
package prinerel.sdk.aasads.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AASRemoteLoader {
    public interface DownloadResponseListener {
        void onError(String errorMessage);

        void onResponse(DownloadResult result);
    }

    public static final String FILE_TYPE_BITMAP = "bitmap";
    public static final String FILE_TYPE_BYTES = "bytes";

    private static AASRemoteLoader instance;
    private final ThreadPoolExecutor executor;
    private AASRemoteLoader() {
        // Up to 10 threads run tasks, and further tasks wait in a queue of 20. Extra threads start
        // only when that queue is full, up to 50 in all. A task that arrives with 50 threads busy
        // and 20 queued is rejected, and get reports that through onError.
        executor = new ThreadPoolExecutor(10, 50, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20));
    }

    public static AASRemoteLoader getInstance() {
        if (instance == null) {
            instance = new AASRemoteLoader();
        }
        return instance;
    }

    /**
     * A null fileUrl reports onError at once, on the calling thread. If starting the task throws,
     * including on executor rejection, onError is reported too.
     */
    public void get(Context context, String fileUrl, String fileType, DownloadResponseListener loaderResponse) {
        if (fileUrl != null) {
            try {
                DownloaderTask task = new DownloaderTask(loaderResponse);
                task.go(context, fileUrl, fileType);
            } catch (Exception e) {
                e.printStackTrace();
                loaderResponse.onError("RemoteLoader Error starting download : " + e.getMessage());
            }
            return;
        }
        loaderResponse.onError("RemoteLoader URL is null..!");
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static class DownloaderTask extends AsyncTask<String, Void, DownloadResult> {
        private String errorMessage;
        private DownloadResponseListener loaderResponse;

        public DownloaderTask(DownloadResponseListener loaderResponse) {
            this.loaderResponse = loaderResponse;
        }

        /**
         * params carries two values: the file URL, then the file type. doInBackground reads them as
         * [0] and [1].
         */
        public void go(Context context, String... params) {
            // start downloading
            if (AASRemoteLoader.getInstance().getExecutor() != null)
                executeOnExecutor(AASRemoteLoader.getInstance().getExecutor(), params);
            else
                execute(params);
        }

        @Override
        public DownloadResult doInBackground(String... params) {
            String fileUrl = params[0];
            String fileDataType = params[1];
            // The stream closes when this block ends, so DownloadResult must read all of it inside
            // its constructor.
            try (InputStream input = new URL(fileUrl).openStream()) {
                return new DownloadResult(input, fileDataType);
            } catch (Exception e) {
                errorMessage = "RemoteLoader Error downloading file : " + e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(DownloadResult result) {
            // The result passed on can hold a null bitmap when decoding fails, or null for both
            // values when the type is neither constant.
            if (loaderResponse != null) {
                if (errorMessage != null)
                    loaderResponse.onError(errorMessage);
                else
                    loaderResponse.onResponse(result);
            }

            loaderResponse = null;
            errorMessage = null;
        }
    }

    public static class DownloadResult {
        private Bitmap bitmap;
        private byte[] bytes;

        public DownloadResult(InputStream input, String fileDataType) {
            // At most one of bitmap and bytes is filled; any other type string, including null,
            // leaves both null.
            if (FILE_TYPE_BITMAP.equals(fileDataType))
                convertBitmap(input);
            else if (FILE_TYPE_BYTES.equals(fileDataType))
                convertByteArray(input);
        }

        private void convertBitmap(InputStream input) {
            try {
                // Any exception here is swallowed and bitmap stays null, so a failed decode still
                // reaches onResponse rather than onError.
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void convertByteArray(InputStream input) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] data = new byte[16384];
                int nRead;
                while ((nRead = input.read(data, 0, data.length)) != -1) bos.write(data, 0, nRead);
                bytes = bos.toByteArray();
            } catch (Exception e) {
                // Rethrown so that the download reports onError rather than null bytes.
                throw new IllegalStateException(e);
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public byte[] getByteArray() {
            return bytes;
        }
    }

}
