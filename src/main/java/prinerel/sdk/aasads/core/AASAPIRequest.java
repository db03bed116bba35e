package prinerel.sdk.aasads.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * One GET to the ad server. A load request has no URL of its own: it goes to the load address,
 * which the system property prinerel.aas.loadUrl can point at another server.
 */
public class AASAPIRequest<T> {

    public enum RequestName {
        AAS_LOAD_REQUEST, AAS_TRACK_REQUEST
    }

    public interface Callback {
        void onResult(Object result);
    }

    private static final String DEFAULT_LOAD_URL = "http://go.adserver.example/adx/load.ashx";

    private final RequestName mRequestName;
    private final String mUrl;
    private final String mParams;

    public AASAPIRequest(RequestName requestName, String url, String params) {
        mRequestName = requestName;
        mUrl = url;
        mParams = params;
    }

    /**
     * A load answers its JSON object, a track the body; both answer null when the request fails
     * or a load's answer is no JSON.
     */
    @SuppressWarnings("unchecked")
    T execute() {
        String url = (mUrl != null ? mUrl : System.getProperty("prinerel.aas.loadUrl", DEFAULT_LOAD_URL)) + mParams;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            }
            if (mRequestName == RequestName.AAS_LOAD_REQUEST) {
                return (T) new JSONObject(body.toString());
            }
            return (T) body.toString();
        } catch (Exception e) {
            Log.w("AASLOG", mRequestName + " failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Runs requests off the main thread and answers on it.
     */
    public static class TaskRunner {
        private static final ExecutorService executor = Executors.newCachedThreadPool();
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void executeAsync(AASAPIRequest<?> request, Callback callback) {
            executor.execute(() -> {
                Object result = request.execute();
                handler.post(() -> callback.onResult(result));
            });
        }
    }
}
