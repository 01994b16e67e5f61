/*
 * Keeps a config's version text and its placements; the list starts empty, so a newly made config
 * returns an empty list rather than null.
 */
package ad.config;

import java.util.ArrayList;
import java.util.List;

/** The mediation config: its version and the placements it defines. */
public class MediationConfig {

    private String version;
    private List<Placement> placements = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public List<Placement> getPlacements() {
        return placements;
    }
}
