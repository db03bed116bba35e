/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): consent kinds. */
package sg.bigo.ads;

public enum ConsentOptions {
    GDPR, CCPA
}
