/*
 * Holds the activation server's device id answer as values set by the constructor or the JSON
 * reader, exposed through getters only with no setters.
 */
package cef.bho.activation.publish.entity;

/**
 * The device id the activation server assigned: the did, when it was made (ms), the A/B slot and
 * the install time (ms) the server holds for the device. Read from the server's JSON by field name.
 */
public class DidEntity {
    /**
     * Field names must match the server's JSON keys; renaming one leaves that value unset.
     */
    private String did;
    private long genTime;
    private String abslot;
    private long installTime;

    public DidEntity(String did, long genTime, String abslot, long installTime) {
        this.did = did;
        this.genTime = genTime;
        this.abslot = abslot;
        this.installTime = installTime;
    }

    public String getDid() {
        return did;
    }

    public long getGenTime() {
        return genTime;
    }

    public String getAbslot() {
        return abslot;
    }

    public long getInstallTime() {
        return installTime;
    }
}
