package com.obrelor.base.widget.swipereveallayout

/**
 * Keeps the swipe rows of a list apart by the id of the row each shows: a reused row starts
 * closed, and locked ids can't be swiped.
 */
class ViewBinderHelper {
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private val locked = HashSet<String>()

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.values.remove(layout)
        layouts[id] = layout
        layout.close(false)
        layout.setLockDrag(id in locked)
    }

    fun lockSwipe(vararg ids: String) = setLocked(ids, true)

    fun unlockSwipe(vararg ids: String) = setLocked(ids, false)

    private fun setLocked(ids: Array<out String>, lock: Boolean) {
        ids.forEach { id ->
            if (lock) locked += id else locked -= id
            layouts[id]?.setLockDrag(lock)
        }
    }
}
