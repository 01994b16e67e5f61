/*
 * Holds the parts of one install referrer as an immutable value; every field is final and is set
 * only by the constructor.
 */
package app.channel;

/**
 * The install channel read from the Play Store's install referrer (see
 * app.referrer.InstallReferrerSource): the raw referrer, the channel, the sub channel and the
 * promoter id ("who", 0 when none).
 */
public class InstallChannel {
    private final String installInfo;
    private final String channel;
    private final String subChannel;
    private final int who;

    /**
     * Stores the values exactly as given. Nothing here checks for null or splits installInfo, so
     * callers pass the channel parts already separated.
     */
    public InstallChannel(String installInfo, String channel, String subChannel, int who) {
        this.installInfo = installInfo;
        this.channel = channel;
        this.subChannel = subChannel;
        this.who = who;
    }

    public String getInstallInfo() {
        return installInfo;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public int getWho() {
        return who;
    }
}
