package com.vallenor.library.features.common.chats

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Text field that detects "@" mentions while typing, reports the query through callbacks, colors
 * chosen mentions, and encodes them as user ids in the payload.
 */
class ChatBoxMentionTextField : TextInputEditText {

    private val mentionsOpeningBlock = "@____"
    private val mentionsClosingBlock = "____@"
    private val mentionFont = ""
    private val bodyFont = ""

    private var currentIncompleteQuery: String = ""
    private var enteringMention: Boolean = false
    private var currentQueryStartIndex: Int? = null
    private var currentQueryEndIndex: Int? = null

    /**
     * This holds the text as last seen by the watcher or set by mention completion, and is used to
     * classify the next change.
     */
    private var previousText: String? = null

    /**
     * These are the mentions chosen through setNameForCurrentMention, matched in the text by
     * display name.
     */
    private var currentMentions = arrayListOf<ChatBoxTextFieldMention>()

    var inputFieldShouldStartSearching: ((String) -> Unit)? = null
    var inputFieldShouldCompleteSearch: ((String) -> Unit)? = null
    var inputFieldShouldCancelSearch: (() -> Unit)? = null
    var updateSearchQuery: ((String) -> Unit)? = null

    /**
     * When false, neither the watcher nor the selection check changes mention state.
     */
    var mentionParsingEnabled: Boolean = true


    constructor(ctx: Context): super(ctx) {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Programmatic edits are preceded by clearFocus(), so this guard keeps the parser
                // from reacting to its own setText calls.
                if (!hasFocus()) { return }

                // Mute parsing
                if (!mentionParsingEnabled) { return }

                // An edit that leaves the text equal to the last seen text, such as re-setting the
                // same content, is not parsed. Only the baseline is refreshed.
                if (previousText == s.toString()) {
                    previousText = text.toString()
                    return
                }

                // Any edit that does not lengthen the text, including a same-length replacement,
                // takes the deletion branch. A null previousText counts as length 0.
                val isNewCharSequence = s!!.length > (previousText?.length ?: 0)

                if (isNewCharSequence) {
                    // For a plain insertion (before = 0) this reads the typed character at start.
                    // Example: "hi" to "hi@" gives start 2 and newChar '@'. Returning here leaves
                    // previousText unchanged.
                    if (s.length <= (start + before)) {
                        return
                    }
                    val newChar = s[start + before].toString()

                    // Seeing `@`:
                    if (newChar == "@") {
                        // Check if it can mark mention start
                        if (!enteringMention) {
                            // Switch to a entering mention state
                            enteringMention = true

                            // Transmit mention entering starting event
                            inputFieldShouldStartSearching?.invoke("")

                            // Request current query start index
                            currentQueryStartIndex = (start)+1
                            currentQueryEndIndex = null
                            currentIncompleteQuery = ""
                        } else {
                            // Else, if mentioning, exit the state
                            inputFieldShouldCancelSearch?.invoke()
                            // A second '@' while entering only cancels and clears the flag. The
                            // new '@' does not start another query.
                            enteringMention = false
                        }
                    } else {
                        // Seeing anything else
                        if (enteringMention) {
                            // Space or newline ends the query. The collected query goes to the
                            // completion callback before the state is reset.
                            if (newChar == " " || newChar == "\n") {
                                // Mark mentioning end and reset inner states

                                // Update the current state
                                enteringMention = false

                                // Send query and empty value to disable mentioning
                                inputFieldShouldCompleteSearch?.invoke(currentIncompleteQuery)

                                currentIncompleteQuery = ""
                                currentQueryStartIndex = null
                                currentQueryEndIndex = null
                            } else {
                                // Update the mention query and transmit `updateSearchQuery`
                                currentQueryEndIndex = start + before
                                // The offset inside the query is the edit position minus the first
                                // index after '@'. Example: '@' at 4 gives a start index of 5, so
                                // 'a' typed at 5 goes to offset 0 and 'b' at 6 to offset 1. It
                                // stays within 0..query length only while edits land inside the
                                // query.
                                val queryCursorIndex = currentQueryEndIndex!! - currentQueryStartIndex!!
                                currentIncompleteQuery = StringBuilder(currentIncompleteQuery).insert(queryCursorIndex, newChar).toString()

                                // Invoke `updateSearchQuery`
                                updateSearchQuery?.invoke(currentIncompleteQuery)
                            }
                        }
                    }

                } else {
                    // Character deletion

                    if (enteringMention) {
                        // Compute the target letter deletion index

                        // Last query's letter is being deleted -> queries has to be canceled and reset
                        if (start < currentQueryStartIndex!!) {
                            // The query starts right after '@', so a deletion before that index
                            // removed the '@' itself. Example: '@' at 4 gives a start index of 5,
                            // and backspacing the '@' gives start = 4.
                            inputFieldShouldCancelSearch?.invoke()
                            currentIncompleteQuery = ""
                            currentQueryStartIndex = null
                            currentQueryEndIndex = null
                            enteringMention = false
                        } else {
                            // Letter should be still present when searching
                            currentQueryEndIndex = start
                            // Exactly one character is removed from the query, matching a single
                            // backspace at start.
                            val queryCursorIndex = currentQueryEndIndex!! - currentQueryStartIndex!!
                            currentIncompleteQuery = StringBuilder(currentIncompleteQuery).delete(queryCursorIndex, queryCursorIndex+1).toString()
                            updateSearchQuery?.invoke(currentIncompleteQuery)
                        }
                    } else {
                        // Mention state is not running

                        // Check if there are current mentions pending and it is one of them
                        if (text != null && text!!.contains("@") && currentMentions.size > 0) {
                            // Get current text in between closest @
                            val int = start + count
                            // For a deletion, count is usually 0, so start + count is the caret
                            // position after the delete. Only text before it is searched for the
                            // nearest '@'.
                            var dataString = text.toString().substring(0, int)
                            var pos: Int? = null
                            val searchChar = "@"
                            for (i in dataString.length - 1 downTo 0) {
                                if (dataString[i].toString() == searchChar) {
                                    pos = i
                                    break
                                }
                            }
                            // No `@` before the cursor, nothing to restore
                            if (pos == null) {
                                previousText = text.toString()
                                return
                            }
                            dataString = dataString.substring(pos)
                            // Strip the `@` marker
                            dataString = dataString.replace("@", "")

                            // Check if it is really one of the pending mentions (fast way)
                            val contains = currentMentions.filter { it.displayName == dataString }

                            // Example: with text "hi @Ann " and the trailing space backspaced,
                            // start = 7 and count = 0, so the scan reads "hi @Ann", finds '@' at 3
                            // and matches "Ann". The name is then cut to give "hi @" and entry
                            // reopens with the caret and query start at 4.
                            if (contains.size > 0) {
                                // Clear up the keyboard action
                                this@ChatBoxMentionTextField.clearFocus()
                                // Delete the mention name after the `@`
                                setText(StringBuilder(text.toString()).delete(pos+1, int).toString())
                                // Focus is cleared above, so this setText is not parsed.
                                // reformatText below restores focus.
                                setSelection(pos+1)
                                // Format the text
                                reformatText()
                                // Allow the entering mention
                                inputFieldShouldStartSearching?.invoke("")
                                // Switch to a entering mention state
                                enteringMention = true
                                // Request current query start index
                                currentQueryStartIndex = pos+1
                                currentQueryEndIndex = null
                                // Clear the query as there is no query
                                currentIncompleteQuery = ""
                            }

                        }

                    }
                }

                // previousText is the baseline the next change is compared against to tell
                // insertion from deletion.
                previousText = text.toString()
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    /**
     * This is the same watcher as in the single-argument constructor. All three copies must change
     * together.
     */
    constructor(ctx: Context, attrs: AttributeSet): super(ctx, attrs) {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!hasFocus()) { return }

                // Mute parsing
                if (!mentionParsingEnabled) { return }

                if (previousText == s.toString()) {
                    previousText = text.toString()
                    return
                }

                val isNewCharSequence = s!!.length > (previousText?.length ?: 0)

                if (isNewCharSequence) {
                    if (s.length <= (start + before)) {
                        return
                    }
                    val newChar = s[start + before].toString()

                    // Seeing `@`:
                    if (newChar == "@") {
                        // Check if it can mark mention start
                        if (!enteringMention) {
                            // Switch to a entering mention state
                            enteringMention = true

                            // Transmit mention entering starting event
                            inputFieldShouldStartSearching?.invoke("")

                            // Request current query start index
                            currentQueryStartIndex = (start)+1
                            currentQueryEndIndex = null
                            currentIncompleteQuery = ""
                        } else {
                            // Else, if mentioning, exit the state
                            inputFieldShouldCancelSearch?.invoke()
                            enteringMention = false
                        }
                    } else {
                        // Seeing anything else
                        if (enteringMention) {
                            if (newChar == " " || newChar == "\n") {
                                // Mark mentioning end and reset inner states

                                // Update the current state
                                enteringMention = false

                                // Send query and empty value to disable mentioning
                                inputFieldShouldCompleteSearch?.invoke(currentIncompleteQuery)

                                currentIncompleteQuery = ""
                                currentQueryStartIndex = null
                                currentQueryEndIndex = null
                            } else {
                                // Update the mention query and transmit `updateSearchQuery`
                                currentQueryEndIndex = start + before
                                val queryCursorIndex = currentQueryEndIndex!! - currentQueryStartIndex!!
                                currentIncompleteQuery = StringBuilder(currentIncompleteQuery).insert(queryCursorIndex, newChar).toString()

                                // Invoke `updateSearchQuery`
                                updateSearchQuery?.invoke(currentIncompleteQuery)
                            }
                        }
                    }

                } else {
                    // Character deletion

                    if (enteringMention) {
                        // Compute the target letter deletion index

                        // Last query's letter is being deleted -> queries has to be canceled and reset
                        if (start < currentQueryStartIndex!!) {
                            inputFieldShouldCancelSearch?.invoke()
                            currentIncompleteQuery = ""
                            currentQueryStartIndex = null
                            currentQueryEndIndex = null
                            enteringMention = false
                        } else {
                            // Letter should be still present when searching
                            currentQueryEndIndex = start
                            val queryCursorIndex = currentQueryEndIndex!! - currentQueryStartIndex!!
                            currentIncompleteQuery = StringBuilder(currentIncompleteQuery).delete(queryCursorIndex, queryCursorIndex+1).toString()
                            updateSearchQuery?.invoke(currentIncompleteQuery)
                        }
                    } else {
                        // Mention state is not running

                        // Check if there are current mentions pending and it is one of them
                        if (text != null && text!!.contains("@") && currentMentions.size > 0) {
                            // Get current text in between closest @
                            val int = start + count
                            var dataString = text.toString().substring(0, int)
                            var pos: Int? = null
                            val searchChar = "@"
                            for (i in dataString.length - 1 downTo 0) {
                                if (dataString[i].toString() == searchChar) {
                                    pos = i
                                    break
                                }
                            }
                            // No `@` before the cursor, nothing to restore
                            if (pos == null) {
                                previousText = text.toString()
                                return
                            }
                            dataString = dataString.substring(pos)
                            // Strip the `@` marker
                            dataString = dataString.replace("@", "")

                            // Check if it is really one of the pending mentions (fast way)
                            val contains = currentMentions.filter { it.displayName == dataString }

                            if (contains.size > 0) {
                                // Clear up the keyboard action
                                this@ChatBoxMentionTextField.clearFocus()
                                // Delete the mention name after the `@`
                                setText(StringBuilder(text.toString()).delete(pos+1, int).toString())
                                setSelection(pos+1)
                                // Format the text
                                reformatText()
                                // Allow the entering mention
                                inputFieldShouldStartSearching?.invoke("")
                                // Switch to a entering mention state
                                enteringMention = true
                                // Request current query start index
                                currentQueryStartIndex = pos+1
                                currentQueryEndIndex = null
                                // Clear the query as there is no query
                                currentIncompleteQuery = ""
                            }

                        }

                    }
                }

                previousText = text.toString()
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    /**
     * This is the same watcher as in the single-argument constructor. All three copies must change
     * together.
     */
    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int): super(ctx, attrs, defStyleAttr) {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!hasFocus()) { return }

                // Mute parsing
                if (!mentionParsingEnabled) { return }

                if (previousText == s.toString()) {
                    previousText = text.toString()
                    return
                }

                val isNewCharSequence = s!!.length > (previousText?.length ?: 0)

                if (isNewCharSequence) {
                    if (s.length <= (start + before)) {
                        return
                    }
                    val newChar = s[start + before].toString()

                    // Seeing `@`:
                    if (newChar == "@") {
                        // Check if it can mark mention start
                        if (!enteringMention) {
                            // Switch to a entering mention state
                            enteringMention = true

                            // Transmit mention entering starting event
                            inputFieldShouldStartSearching?.invoke("")

                            // Request current query start index
                            currentQueryStartIndex = (start)+1
                            currentQueryEndIndex = null
                            currentIncompleteQuery = ""
                        } else {
                            // Else, if mentioning, exit the state
                            inputFieldShouldCancelSearch?.invoke()
                            enteringMention = false
                        }
                    } else {
                        // Seeing anything else
                        if (enteringMention) {
                            if (newChar == " " || newChar == "\n") {
                                // Mark mentioning end and reset inner states

                                // Update the current state
                                enteringMention = false

                                // Send query and empty value to disable mentioning
                                inputFieldShouldCompleteSearch?.invoke(currentIncompleteQuery)

                                currentIncompleteQuery = ""
                                currentQueryStartIndex = null
                                currentQueryEndIndex = null
                            } else {
                                // Update the mention query and transmit `updateSearchQuery`
                                currentQueryEndIndex = start + before
                                val queryCursorIndex = currentQueryEndIndex!! - currentQueryStartIndex!!
                                currentIncompleteQuery = StringBuilder(currentIncompleteQuery).insert(queryCursorIndex, newChar).toString()

                                // Invoke `updateSearchQuery`
                                updateSearchQuery?.invoke(currentIncompleteQuery)
                            }
                        }
                    }

                } else {
                    // Character deletion

                    if (enteringMention) {
                        // Compute the target letter deletion index

                        // Last query's letter is being deleted -> queries has to be canceled and reset
                        if (start < currentQueryStartIndex!!) {
                            inputFieldShouldCancelSearch?.invoke()
                            currentIncompleteQuery = ""
                            currentQueryStartIndex = null
                            currentQueryEndIndex = null
                            enteringMention = false
                        } else {
                            // Letter should be still present when searching
                            currentQueryEndIndex = start
                            val queryCursorIndex = currentQueryEndIndex!! - currentQueryStartIndex!!
                            currentIncompleteQuery = StringBuilder(currentIncompleteQuery).delete(queryCursorIndex, queryCursorIndex+1).toString()
                            updateSearchQuery?.invoke(currentIncompleteQuery)
                        }
                    } else {
                        // Mention state is not running

                        // Check if there are current mentions pending and it is one of them
                        if (text != null && text!!.contains("@") && currentMentions.size > 0) {
                            // Get current text in between closest @
                            val int = start + count
                            var dataString = text.toString().substring(0, int)
                            var pos: Int? = null
                            val searchChar = "@"
                            for (i in dataString.length - 1 downTo 0) {
                                if (dataString[i].toString() == searchChar) {
                                    pos = i
                                    break
                                }
                            }
                            // No `@` before the cursor, nothing to restore
                            if (pos == null) {
                                previousText = text.toString()
                                return
                            }
                            dataString = dataString.substring(pos)
                            // Strip the `@` marker
                            dataString = dataString.replace("@", "")

                            // Check if it is really one of the pending mentions (fast way)
                            val contains = currentMentions.filter { it.displayName == dataString }

                            if (contains.size > 0) {
                                // Clear up the keyboard action
                                this@ChatBoxMentionTextField.clearFocus()
                                // Delete the mention name after the `@`
                                setText(StringBuilder(text.toString()).delete(pos+1, int).toString())
                                setSelection(pos+1)
                                // Format the text
                                reformatText()
                                // Allow the entering mention
                                inputFieldShouldStartSearching?.invoke("")
                                // Switch to a entering mention state
                                enteringMention = true
                                // Request current query start index
                                currentQueryStartIndex = pos+1
                                currentQueryEndIndex = null
                                // Clear the query as there is no query
                                currentIncompleteQuery = ""
                            }

                        }

                    }
                }

                previousText = text.toString()
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    fun setNameForCurrentMention(name: String, id: String) {
        val mention = ChatBoxTextFieldMention(name, id)
        currentMentions.add(mention)
        // The mention is recorded before completion so reformatText can find and color "@name".
        completeCurrentMentionWithDisplayName(name)
    }

    private fun completeCurrentMentionWithDisplayName(displayName: String) {
        // The trailing space ends the mention. Backspacing that space is what the watcher uses to
        // reopen it.
        replaceCurrentQueryWithMention("${displayName} ")
        enteringMention = false
        currentIncompleteQuery = ""
        currentQueryStartIndex = null
        currentQueryEndIndex = null
        reformatText()
    }

    /**
     * The substring is escaped so names with regex characters match literally. Null text yields no
     * matches.
     */
    private fun indexesOf(text: String?, substr: String, ignoreCase: Boolean = true) =
        text?.let {
            // Match the substring literally
            val regex = if (ignoreCase) Regex(Regex.escape(substr), RegexOption.IGNORE_CASE) else Regex(Regex.escape(substr))
            regex.findAll(it).map(MatchResult::range).toList()
        } ?: emptyList()

    private fun reformatText() {

        val htmlText = SpannableString(text.toString())

        // With no '@' there is nothing to color, and the text is left as is.
        if (text != null && !text.toString().contains("@")) {
            return
        }

        val previous = ArrayList<IntRange>()

        currentMentions.forEach { mention ->
            val name = mention.displayName
            // Matching is case-insensitive and newest-first. Each mention colors the last
            // occurrence that no earlier mention already claimed. Example: two "Ann" mentions
            // color the last "@Ann" and then the one before it.
            val results = indexesOf(text.toString(), "@$name").reversed()
            val filteredResults = results.filter { !(previous.contains(it)) }

            val result = filteredResults.firstOrNull()
            if (result == null || filteredResults.size <= 0) { return@forEach }
            val color = Color.parseColor("#57B8D9")
            // MatchResult ranges are inclusive, hence last + 1. EXCLUSIVE_EXCLUSIVE keeps text
            // typed at either edge uncolored.
            htmlText.setSpan(ForegroundColorSpan(color), result.first, result.last+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            previous.add(result)

        }
        // The caret is saved because setText replaces the content and moves the selection.
        val selectedIndex = this.selectionStart

        // Focus is dropped around setText so the watcher ignores the re-set text, then requested
        // back.
        this.clearFocus()
        setText(htmlText)
        setSelection(selectedIndex)
        this.requestFocus()

    }

    private fun replaceCurrentQueryWithMention(str: String) {
        // Clear up the keyboard action
        this@ChatBoxMentionTextField.clearFocus()

        // Fall back to an empty query when no end index was recorded
        if (currentQueryEndIndex == null && currentQueryStartIndex != null) {
            // If a suggestion is picked before any query character is typed, no end index exists
            // yet, so the end is set just before the start and nothing is deleted.
            currentQueryEndIndex = currentQueryStartIndex!! - 1
        }

        // Without a start index there is no query to replace, and the text is untouched.
        if (currentQueryStartIndex == null) { return }

        // Delete the query part
        setText(StringBuilder(text!!).delete(currentQueryStartIndex!!, currentQueryEndIndex!!+1).toString())

        // Insert the mention
        setText(StringBuilder(text!!).insert(currentQueryStartIndex!!, str).toString())
        // Example: "@Jo" with '@' at 0 gives start 1 and end 2. Deleting 1..2 and inserting "Ann "
        // yields "@Ann " with the caret at 5.
        setSelection(currentQueryStartIndex!! + str.length)
        // The baseline is set to the completed text so the next watcher call compares against it.
        previousText = text.toString()
    }

    /**
     * This resets only the mention-entry state. The text and the recorded mentions are kept.
     */
    fun cleanField() {
        enteringMention = false
        currentIncompleteQuery = ""
        currentQueryStartIndex = null
        currentQueryEndIndex = null
    }

    fun getPayload(): ChatBoxTextPayload {
        var stringText = text.toString()
        val mentions = arrayListOf<String>()
        // Longer names go first so a shorter name never matches inside a longer one.
        currentMentions.sortedByDescending { it.displayName.length }.forEach { mention ->
            val index = stringText.indexOf("@${mention.displayName}")
            if (index != -1) {
                // The replaced length is the name plus one for '@'. Each entry replaces the first
                // case-sensitive "@name" still present with the markers wrapped around userId.
                stringText = StringBuilder(stringText).replace(index, index + mention.displayName.length + 1, "$mentionsOpeningBlock${mention.userId}$mentionsClosingBlock").toString()
                mentions.add(mention.userId)
            }
        }
        // The mention list is null rather than empty when no mention survived in the text.
        return ChatBoxTextPayload(stringText, if (mentions.isEmpty()) { null } else { mentions })
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (mentionParsingEnabled) {

            if (enteringMention) {

                if (currentQueryStartIndex == null) { return }
                // Before any query character is typed there is no end index, so caret moves right
                // after '@' never cancel.
                if (currentQueryEndIndex == null) { return }

                // The caret may sit anywhere from the query start up to just after its last
                // character (end index + 1). Leaving that range cancels the search.
                if (!(currentQueryStartIndex!! <= selStart) || !(selEnd <= currentQueryEndIndex!!+1)) {
                    enteringMention = false
                    inputFieldShouldCancelSearch?.invoke()
                }
            }
        }
    }
}
