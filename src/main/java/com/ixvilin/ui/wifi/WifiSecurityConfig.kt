package com.ixvilin.ui.wifi

import prefs.PreferenceHolder

object WifiSecurityConfig : PreferenceHolder {
    override val preferenceName: String get() = "wifi_sec_config"

    /**
     * Each entry is a URL, the separator "_&_", then certificate subject names joined with no
     * separator; "\\," escapes a comma inside one organisation name.
     */
    val checkList: Set<String> by stringSetPreference(
        "wifi_check_list",
        setOf(
            "https://www.google.com_&_CN=www.google.comCN=GTS CA 1C3,O=Google Trust Services LLC,C=US",
            "https://google.com_&_CN=*.google.comCN=GTS CA 1C3,O=Google Trust Services LLC,C=US",
            "https://facebook.com_&_CN=*.facebook.com,O=Meta Platforms\\, Inc.,L=Menlo Park,ST=California,C=USCN=DigiCert SHA2 High Assurance Server CA,OU=www.digicert.com,O=DigiCert Inc,C=US",
            "https://apple.com_&_CN=apple.com,O=Apple Inc.,L=Cupertino,ST=California,C=US",
            "https://youtube.com_&_CN=*.google.comCN=GTS CA 1C3,O=Google Trust Services LLC,C=US",
            "https://instagram.com_&_CN=*.instagram.com,O=Meta Platforms\\, Inc.,L=Menlo Park,ST=California,C=USCN=DigiCert SHA2 High Assurance Server CA,OU=www.digicert.com,O=DigiCert Inc,C=US"
        )
    )
}
