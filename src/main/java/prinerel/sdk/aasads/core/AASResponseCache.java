/*
 * Wraps a JSON response with its cache metadata (expiry time, request name, status and duration)
 * and writes that metadata into the JSON under four keys, which the string constructor reads back.
 */
package prinerel.sdk.aasads.core;

import org.json.JSONException;
import org.json.JSONObject;

public class AASResponseCache {

    private JSONObject jsonObject;
    private long expireAt;
    private int duration, status = 1;
    private AASAPIRequest.RequestName requestName;

    public AASResponseCache(JSONObject jsonObject, long expireAt, AASAPIRequest.RequestName requestName, int duration) {
        this.jsonObject = jsonObject;
        // The given JSONObject is stored as is and gains these keys. A null requestName throws at
        // name() after expireAt is written, so status and cacheDuration are not added, though the
        // fields are still set.
        try {
            this.expireAt = expireAt;
            this.requestName = requestName;
            this.duration = duration;
            this.jsonObject.put("expireAt", expireAt);
            this.jsonObject.put("requestName", requestName.name());
            this.jsonObject.put("status", this.status);
            this.jsonObject.put("cacheDuration", duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCacheDuration() {
        return duration;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public AASAPIRequest.RequestName getRequestName() {
        return requestName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AASResponseCache(String responseStr) {
        try {
            this.jsonObject = new JSONObject(responseStr);
            this.expireAt = this.jsonObject.optLong("expireAt", 0);
            this.status = this.jsonObject.optInt("status", 1);
            // valueOf throws IllegalArgumentException for a missing name or one outside the enum.
            this.requestName = AASAPIRequest.RequestName.valueOf(this.jsonObject.optString("requestName"));
            this.duration = this.jsonObject.optInt("cacheDuration", 0);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
