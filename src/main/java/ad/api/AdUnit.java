/*
 * Mutable holder for one mediation unit's settings, filled through its public fields and read
 * through getters; getUrlOverride returns unitUrl.
 */
package ad.api;

import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unused")
public class AdUnit {

    public String id;
    public String key;
    public int priority;
    public String name;
    public String type;
    public boolean enabled;
    public int timeout;
    public boolean debug;
    /**
     * Starts as an empty TreeMap, so iteration follows key order; setParams replaces the reference
     * outright and accepts null, after which getParams returns null.
     */
    public Map<String, String> params = new TreeMap<>();
    public String unitUrl;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }


    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getId() {
        return id;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrlOverride() {
        return unitUrl;
    }

    public String getKey() {
        return key;
    }

    public boolean isDebug() {
        return debug;
    }
}
