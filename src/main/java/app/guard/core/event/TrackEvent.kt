package app.guard.core.event

/**
 * Event posted on EventBus; key names what happened.
 */
class TrackEvent(val key: String, val value: String) {
    fun matches(name: String): Boolean = key == name

    fun isEvent(name: String): Boolean = matches(name)
}
