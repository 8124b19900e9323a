package app.sweep.track

/**
 * Drops an event text that was already accepted less than a second ago, so a double fire is sent
 * once.
 */
object EventFilter {
    private val lastAccepted = HashMap<String, Long>()

    @Synchronized
    fun accept(text: String): Boolean {
        val now = System.currentTimeMillis()
        val last = lastAccepted[text]
        if (last != null && now - last < 1000) {
            return false
        }
        lastAccepted[text] = now
        return true
    }
}
