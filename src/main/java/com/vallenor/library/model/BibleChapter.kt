package com.vallenor.library.model

/**
 * One chapter of a Bible book. Its text (HTML) is loaded by BibleChapterViewModel and kept here
 * once loaded.
 */
class BibleChapter(val church: Church, val book: BibleBook, val id: Int) {

    /**
     * The chapter number as shown in the toolbar.
     */
    val title: String
        get() = id.toString()

    val isFirst: Boolean
        get() = id <= 1

    val isLast: Boolean
        get() = id >= book.numberOfChapters

    /**
     * The previous chapter of the same book, or null for the first one.
     */
    val previous: BibleChapter?
        get() = book.getChapter(id - 1)

    /**
     * The next chapter of the same book, or null for the last one.
     */
    val next: BibleChapter?
        get() = book.getChapter(id + 1)

    /**
     * The loaded text, or null while it has not been loaded.
     */
    @Volatile
    var wordHTML: String? = null

    val isLoaded: Boolean
        get() = wordHTML != null

    fun getWordAsHTML(): String {
        return wordHTML ?: ""
    }
}
