/*
 * Holds one public field, which the getter returns.
 */
package config;

/** The extras of a mediation unit, of which only adUnitId is read. */
public class AdConfig {

    public String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }
}
