/*
 * Keeps the app's activation identity (session id, versions, install and first-open times,
 * channel, who, did, gaid, Android id) in the prefs file behind PrefsStore, caching some values in
 * public fields. start() must run first: it migrates legacy data, then initFields fills the sid,
 * the versions, the install time and the first-open time in that order, and begins a gaid fetch.
 * refreshChannelInfo pulls referrer data from InstallReferrerSource and overwrites the stored
 * channel, sub channel and who only when the referrer's install info is new. Server results arrive
 * through setDidEntity, and getDidEntity rebuilds them from the stored keys.
 */
package app.activation;

import app.device.UuidGenerator;

import app.channel.InstallChannel;

import analytics.EventTracker;

import app.config.ChannelConfig;

import app.api.ActivationIdentity;

import app.locator.ServiceLocator;

import ad.request.Logger;

import app.analytics.GaidFetcher;

import app.util.DeviceUtil;

import app.device.ContextProvider;

import app.device.CountryUtils;

import app.sdk.SdkEnvironment;

import app.referrer.InstallReferrerSource;

import android.text.TextUtils;

import cef.bho.activation.publish.entity.DidEntity;

/**
 * Reads and stores the activation data kept in the prefs.
 */
public class ActivationData implements ActivationIdentity {
    private static final String TAG = "ActivationDataReader";

    public String sid;

    /**
     * current version
     */
    public String currentVersion;

    /**
     * previous version
     */
    public String lastVersion;

    public String gaid;

    public String androidId;

    public GaidFetcher.Callback gaidCallback;

    /**
     * 打开应用的时间
     */
    public long firstStartTime = UNSET_TIME;

    /**
     * Caches only a positive value; while the field is UNSET_TIME (-1) each call reads "fstopen"
     * again.
     */
    public long getFirstStartTime() {
        if(firstStartTime > 0)
            return firstStartTime;
        else
            return firstStartTime = PrefsStore.readLong("fstopen", UNSET_TIME);
    }

    public long getInstallTime() {
        return PrefsStore.readLong("insttime", UNSET_TIME);
    }

    public long getDidGenTime() {
        return PrefsStore.readLong("did_gen_time", UNSET_TIME);
    }

    /**
     * An empty field falls back to the stored "gaid", and that result, even if empty, is cached.
     */
    @Override
    public synchronized String getGaid() {
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        } else
            return gaid = PrefsStore.readString("gaid", "");
    }

    public int getWho() {
        return PrefsStore.readInt("who", 0);
    }

    /**
     * Resolves the channel in steps, for example stored "UNKNOWN" with fallback enabled and
     * fallback "X" gives "X". Stored "UNKNOWN" with fallback disabled gives "UNKNOWN", and an
     * empty stored value with no fallback gives "DEFAULT".
     */
    @Override
    public synchronized String getChannel() {
        String ch = PrefsStore.readString("cha", "");
        boolean chVerified = ChannelConfig.getInstance().isFallbackEnabled();
        if (TextUtils.isEmpty(ch) || (chVerified && "UNKNOWN".equals(ch))) {
            String fallbackChannel = ChannelConfig.getInstance().getFallbackChannel();
            if (!TextUtils.isEmpty(fallbackChannel)) {
                return fallbackChannel;
            }
        }
        return TextUtils.isEmpty(ch) ? "DEFAULT" : ch;
    }

    @Override
    public String getAbSlot() {
        return PrefsStore.readString("abslot", "");
    }

    /**
     * Lookup order is the field, then the stored "sid", then a new UUID that is stored. Later
     * calls therefore return the same id unless the write fails and the process restarts.
     */
    @Override
    public synchronized String getSid() {
        if (!TextUtils.isEmpty(sid))
            return sid;
        sid = PrefsStore.readString("sid", "");
        if (!TextUtils.isEmpty(sid))
            return sid;
        // generate sid
        sid = UuidGenerator.generate();
        PrefsStore.writeString("sid", sid);
        return sid;
    }

    @Override
    public String getDid() {
        return PrefsStore.readString("did", "");
    }

    @Override
    public synchronized String getSubChannel() {
        return PrefsStore.readString("sub", "UNKNOWN");
    }

    /**
     * 刷新渠道包的 channel,who 等信息
     *
     * @param source 触发源
     */
    public synchronized boolean refreshChannelInfo(String source) {
        // Returns false, writing nothing, when there is no referrer data.
        InstallChannel info = fetchActivationInfo();
        if (info == null)
            return false;

        String cacheStr = PrefsStore.readString("instinfo", "");
        String newStr = extractInstallInfo(info);
        // 已存在相同或新获取到的信息是 UNKNOWN，不再使用新的信息
        if (cacheStr.equals(newStr) || "UNKNOWN".equals(newStr))
            return false;

        // Old values are read before the setters run, so the event can report both the previous
        // and the new channel and who.
        String oldChannel = getChannel();
        String oldWho = "" + getWho();
        setInstallInfo(newStr);
        setChannel(extractChannel(info));
        setSubChannel(extractSubChannel(info));
        // setWho ignores values of zero or less, so such a referrer keeps the earlier who while
        // the event still reports the referrer's value.
        setWho(info.getWho());
        EventTracker.report("refresh_channel", "from", source, "channel", info.getChannel(), "sub_channel",
                info.getSubChannel(), "who", String.valueOf(info.getWho()), "old_channel", oldChannel, "old_who",
                oldWho, "install_channel", getInstallChannel(), "install_who", String.valueOf(getInstallWho()));
        return true;
    }

    /**
     * Maps a null info or an empty field to "UNKNOWN", which refreshChannelInfo treats as "nothing
     * new". The two extractors below follow the same rule.
     */
    public final String extractInstallInfo(InstallChannel info) {
        String result = "UNKNOWN";
        if (info != null) {
            result = info.getInstallInfo();
            if (TextUtils.isEmpty(result))
                result = "UNKNOWN";
        }
        return result;
    }

    public final String extractChannel(InstallChannel info) {
        String result = "UNKNOWN";
        if (info != null) {
            result = info.getChannel();
            if (TextUtils.isEmpty(result))
                result = "UNKNOWN";
        }
        return result;
    }

    public final String extractSubChannel(InstallChannel info) {
        String result = "UNKNOWN";
        if (info != null) {
            result = info.getSubChannel();
            if (TextUtils.isEmpty(result))
                result = "UNKNOWN";
        }
        return result;
    }

    public static String intToString(int who) {
        return String.valueOf(who);
    }

    public final InstallChannel fetchActivationInfo() {
        return InstallReferrerSource.getInstance().fetchReferrer();
    }

    // 第一次安装的渠道包信息（不会改变）
    public synchronized String getInstallInfo() {
        return PrefsStore.readString("instinfo", "UNKNOWN");
    }

    // 第一次安装的渠道包信息（不会改变）
    public String getInstallChannel() {
        return PrefsStore.readString("install_channel", "");
    }

    public int getInstallWho() {
        return PrefsStore.readInt("install_who", 0);
    }

    public void setInstallChannel(String channel) {
        PrefsStore.writeString("install_channel", channel);
    }
    public void setInstallWho(int who) {
        PrefsStore.writeInt("install_who", who);
    }

    /**
     * Zero and negative values are dropped, so a stored who is only ever replaced by a positive
     * one.
     */
    public void setWho(int who) {
        Logger.log(TAG, "setWho: " + who);
        if (who <= 0)
            return;
        PrefsStore.writeInt("who", who);
    }

    public final void setSubChannel(String subChannel) {
        Logger.log(TAG, "setSubChannel: " + subChannel);
        if (TextUtils.isEmpty(subChannel))
            return;
        PrefsStore.writeString("sub", subChannel);
    }


    public final void setInstallInfo(String installInfo) {
        Logger.log(TAG, "setInstallInfo: " + installInfo);
        if (TextUtils.isEmpty(installInfo))
            return;
        PrefsStore.writeString("instinfo", installInfo);
    }

    /**
     * Unlike the other setters, an empty channel is not skipped but stored as "UNKNOWN", which
     * getChannel may then replace with the fallback channel.
     */
    public final void setChannel(String channel) {
        Logger.log(TAG, "setChannel: " + channel);
        PrefsStore.writeString("cha", TextUtils.isEmpty(channel) ? "UNKNOWN" : channel);
    }

    /**
     * migrate old data, then init the stored fields
     */
    public void start() {
        migrateOldData();
        initFields();
    }

    /**
     * Order matters: initVersions sets versionChanged, which initFirstStartTime reads.
     * initInstallTime runs before initFirstStartTime, so the install time is available as its
     * fallback.
     */
    public final void initFields() {
        initSid();
        initVersions();
        initInstallTime();
        initFirstStartTime();
        startGaidFetch();
    }

    /**
     * A stored first-open time is kept unless an upgrade was just detected; then it is reset to
     * now. With no stored time, the install time is used, or now if that is also unset.
     */
    public final void initFirstStartTime() {
        firstStartTime = getFirstStartTime();
        if(firstStartTime > 0) {
            if (versionChanged) {
                firstStartTime = System.currentTimeMillis();
                PrefsStore.writeLong("fstopen", firstStartTime);
            }
        } else {
            // 如果没有记录安装时间，使用当前时间
            firstStartTime = getInstallTime();
            if(firstStartTime <= 0)
                firstStartTime = System.currentTimeMillis();
            PrefsStore.writeLong("fstopen", firstStartTime);
        }
    }

    /**
     * try to fetch gaid
     */
    public final void startGaidFetch() {
        // Only a gaid that arrives is saved; a timeout leaves the stored gaid as it was.
        GaidFetcher gaidFetcher = new GaidFetcher();
        gaidFetcher.setCallback(new GaidFetcher.Callback() {
            @Override
            public void onGaid(String gaid) {
                setGaid(gaid);
            }

            @Override
            public void onTimeout() {
            }
        });
        gaidFetcher.start();
    }

    /**
     * Writes the current time only when no positive install time exists, so the first recorded
     * value stays unless setDidEntity replaces it.
     */
    public final void initInstallTime() {
        long installTime = getInstallTime();
        Logger.log(TAG, "initInstallTime pre: " + installTime);
        if (installTime > 0)
            return;
        long time = System.currentTimeMillis();
        Logger.log(TAG, "initInstallTime post: " + time);
        PrefsStore.writeLong("insttime", time);
    }

    /**
     * An empty stored last version means a first run: both keys get the running version and
     * versionChanged stays false. Example: stored curver "1.0" with the app at "1.1" stores
     * lastver "1.0" and curver "1.1" and sets versionChanged.
     */
    public final void initVersions() {
        // INIT versions
        lastVersion = getLastVersion();
        currentVersion = getCurrentVersion();

        String v = DeviceUtil.getAppVersion(ContextProvider.getContext());
        if (TextUtils.isEmpty(lastVersion)) {
            // first time installed
            firstRun = true;
            lastVersion = v;
            PrefsStore.writeString("lastver", lastVersion);
            PrefsStore.writeString("curver", v);
        } else if (!v.equals(currentVersion)) {
            // an upgrade happened
            lastVersion = currentVersion;
            currentVersion = v;
            PrefsStore.writeString("lastver", lastVersion);
            PrefsStore.writeString("curver", currentVersion);
            versionChanged = true;
        }
    }

    /**
     * 是否刚刚执行完版本更新
     */
    public boolean versionChanged = false;

    public boolean isVersionChanged() {
        return versionChanged;
    }

    /**
     * read old data value
     */
    public final void migrateOldData() {
        Logger.log(TAG, "migrateOldData: start");
        SdkEnvironment.getInstance().getLegacyStore().migrate();
    }

    /**
     * Both version getters cache only a non-empty value and otherwise read prefs again, with ""
     * when absent.
     */
    public String getLastVersion() {
        if (!TextUtils.isEmpty(lastVersion))
            return lastVersion;

        return lastVersion = PrefsStore.readString("lastver", "");
    }

    public String getCurrentVersion() {
        if (!TextUtils.isEmpty(currentVersion))
            return currentVersion;

        return currentVersion = PrefsStore.readString("curver", "");
    }

    /**
     * first install this app
     */
    public boolean firstRun = false;

    public final void initSid() {
        getSid();
    }

    /**
     * Returns null when no did is stored. Missing times are read as 0 here rather than UNSET_TIME.
     */
    public DidEntity getDidEntity() {
        String did = PrefsStore.readString("did", "");
        if(TextUtils.isEmpty(did))
            return null;

        long genTime = PrefsStore.readLong("did_gen_time", 0L);
        long installTime = PrefsStore.readLong("insttime", 0L);
        String abSlot = PrefsStore.readString("abslot", "");
        return new DidEntity(did, genTime, abSlot, installTime);
    }

    /**
     * 根据 DidEntity 设置相关配置
     */
    public void setDidEntity(DidEntity entity) {
        if (null == entity) {
            return;
        }
        Logger.log(TAG, String.format("setDidEntity: did: %s, abslot: %s, genTime: %d", entity.getDid(), entity.getAbslot(), entity.getGenTime()));

        // getDid and getAbSlot return the stored "did" and "abslot".
        String oldDid = getDid();
        if (!TextUtils.isEmpty(entity.getDid()) && !entity.getDid().equals(oldDid)) {
            PrefsStore.writeString("did", entity.getDid());
        }

        String oldAbSlot = getAbSlot();
        if (!TextUtils.isEmpty(entity.getAbslot()) && !entity.getAbslot().equals(oldAbSlot)) {
            PrefsStore.writeString("abslot", entity.getAbslot());
        }

        long oldGenTime = getDidGenTime();
        if (entity.getGenTime() > 0L && oldGenTime != entity.getGenTime()) {
            PrefsStore.writeLong("did_gen_time", entity.getGenTime());
        }

        long oldInstallTime = getInstallTime();
        if (entity.getInstallTime() > 0L && oldInstallTime != entity.getInstallTime()) {
            PrefsStore.writeLong("insttime", entity.getInstallTime());
        }
    }

    /**
     * 保存获取到的 gaid
     */
    public synchronized void setGaid(String gaid) {
        Logger.log(TAG, "setGaid: " + gaid);
        if (TextUtils.isEmpty(gaid))
            return;
        this.gaid = gaid;
        PrefsStore.writeString("gaid", gaid);
    }

    /**
     * Same field-then-prefs-then-source order as getSid. An empty id from the device is stored but
     * not cached, so later calls ask the device again.
     */
    @Override
    public String getAndroidId() {
        if (!TextUtils.isEmpty(androidId))
            return androidId;
        androidId = PrefsStore.readString("aid", "");
        if (!TextUtils.isEmpty(androidId))
            return androidId;
        // try get android id
        androidId = DeviceUtil.getAndroidId(ContextProvider.getContext());
        PrefsStore.writeString("aid", androidId);
        return androidId;
    }

    public void setIpCountry(String country) {
        Logger.log(TAG, "setIpCountry: " + country);
        if (TextUtils.isEmpty(country))
            return;
        PrefsStore.writeString("ipcountry", country);
    }

    @Override
    public String getCountryCode() {
        return CountryUtils.getCountryCode(ContextProvider.getContext());
    }

    /**
     * Casts whatever ServiceLocator registered for ActivationIdentity; a different implementation
     * would throw ClassCastException.
     */
    public static ActivationData getInstance() {
        return (ActivationData) ServiceLocator.getService(ActivationIdentity.class);
    }

    /**
     * With a known gaid the callback runs at once on the caller's thread. Otherwise the fetch
     * reports through gaidFetchCallback, which notifies whichever callback the latest call stored
     * in gaidCallback.
     */
    public void requestGaid(final GaidFetcher.Callback callback) {
        // use gaid
        gaid = getGaid();
        gaidCallback = callback;

        if (TextUtils.isEmpty(gaid)) {
            GaidFetcher gaidFetcher = new GaidFetcher();
            gaidFetcher.setCallback(gaidFetchCallback);
            gaidFetcher.start();
        } else {
            callback.onGaid(gaid);
        }
    }

    /**
     * Shared by every requestGaid fetch: saves the gaid before forwarding, so the stored value is
     * in place when the caller's callback runs.
     */
    public final GaidFetcher.Callback gaidFetchCallback = new GaidFetcher.Callback() {

        @Override
        public void onTimeout() {
            if (gaidCallback != null)
                gaidCallback.onTimeout();
        }

        @Override
        public void onGaid(String gaid) {
            // set gaid value
            setGaid(gaid);
            if (gaidCallback != null)
                gaidCallback.onGaid(gaid);
        }
    };

    /**
     * Marker for a time that was never stored; getters compare against positive values rather than
     * this constant.
     */
    public static long UNSET_TIME = -1L;
}
