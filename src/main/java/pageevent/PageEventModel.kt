package pageevent

/** Whether a page-bound ad shows when its page is entered or when it is left. */
enum class PageEventType { InPage, OutPage }

/** A full-screen ad ([adId] placement) bound to the page whose route contains [route]. */
data class PageEventModel(val route: String, val type: PageEventType, val adId: String)

/** A pushed page event; [content] is the placement to show when it is popped. */
data class EventHandle(val content: String?)
