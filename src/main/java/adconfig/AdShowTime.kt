package adconfig

/** When a result-page controller shows its ads (see com.ixvilin.main.ResultAdController). */
enum class AdShowTime {
    /** The interstitial when the analysis ends. */
    AnalyzeFinish,

    /** The native ad on the result page. */
    OnResultPage,

    /** Both of the above. */
    AnalyzeFinishAndResultPage,

    /** The interstitial when the task (e.g. cleaning) ends. */
    TaskFinish,
}
