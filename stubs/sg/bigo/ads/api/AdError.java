/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): an error. */
package sg.bigo.ads.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
