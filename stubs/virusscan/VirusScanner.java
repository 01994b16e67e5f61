// STAND-IN: not the maker's virus-scan service (a cloud engine the anti-virus page would ask). It
// judges one installed app at a time against a local signature list: an app is a threat when its
// package name, or the MD5 of its APK file, is listed in -Dstandin.virus.signatures (comma
// separated, e.g. "com.bad.app,5d41402abc4b2a76b9719d911017c592"). Nothing is listed by default.
package virusscan;

import crypto.Md5Helper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class VirusScanner {
    public static final String SIGNATURES_PROPERTY = "standin.virus.signatures";

    private VirusScanner() {
    }

    /** What the scan found in one app. */
    public static final class Threat {
        public final String packageName;
        /** What matched: "package" or "apk_md5". */
        public final String match;

        Threat(String packageName, String match) {
            this.packageName = packageName;
            this.match = match;
        }
    }

    /** Scans the app [packageName] whose APK is at [apkPath] (may be null); null when it is clean. */
    public static Threat scan(String packageName, String apkPath) {
        Set<String> signatures = signatures();
        if (signatures.isEmpty()) return null;
        if (signatures.contains(packageName.toLowerCase(Locale.ROOT))) return new Threat(packageName, "package");
        if (apkPath != null) {
            String md5 = Md5Helper.getFileMd5String(new File(apkPath));
            if (md5 != null && signatures.contains(md5)) return new Threat(packageName, "apk_md5");
        }
        return null;
    }

    private static Set<String> signatures() {
        Set<String> set = new HashSet<>();
        for (String s : Arrays.asList(System.getProperty(SIGNATURES_PROPERTY, "").split(","))) {
            String t = s.trim().toLowerCase(Locale.ROOT);
            if (!t.isEmpty()) set.add(t);
        }
        return set;
    }
}
