/*
 * Maps a network name plus an ad unit id or format to an AdAdapter. create is only a default
 * alias, so implementers supply createAdapter alone.
 */
package ad.source;

import loader.AdAdapter;

/** Hands out the adapter that loads ads of one network. */
public interface AdSource {

    /**
     * The adapter for network {@code name}, or null when the network is unknown.
     *
     * @param unitOrFormat the unit's ad unit id, or the placement format when the unit names none
     */
    AdAdapter createAdapter(String name, String unitOrFormat);

    /** The same as {@link #createAdapter}. */
    default AdAdapter create(String type, String format) {
        return createAdapter(type, format);
    }
}
