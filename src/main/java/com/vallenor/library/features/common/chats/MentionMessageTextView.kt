/*
 * Displays message text in which each mention is stored as a user id between the @____ and ____@
 * markers. setCustomText rewrites each marked mention to "@" plus the name from
 * mentionDisplayNameForId, falling back to "@UnknownUser", and colours the inserted names when
 * highlightMentions is true. Text that lacks either marker, or is null or blank, is set unchanged.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView

class MentionMessageTextView : TextView {

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr)
    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(ctx, attrs, defStyleAttr, defStyleRes)

    var mentionDisplayNameForId: ((id: String) -> String?)? = null

    private val mentionsOpeningBlock = "@____"
    private val mentionsClosingBlock = "____@"

    private fun replaceWithNames(input: String): SpannableString {
        var updatedString = input
        // After each replacement, matching runs again only on the text past the last inserted
        // name, since a replacement shifts later indices; offset maps substring positions back to
        // the full string. For example, "a @____42____@ b" matches 2..13; with no name found it
        // becomes "a @UnknownUser b", the bounding range is 2..14, and the next search starts at
        // 14.
        var matchResults = mentionRanges(input)
        var offset = 0
        val mentionBoundingRanges = mutableListOf<IntRange>()
        while (matchResults.isNotEmpty()) {
            val next = matchResults[0]
            val userID = next.value.replace(mentionsOpeningBlock, "").replace(mentionsClosingBlock, "")
            val name = "@${mentionDisplayNameForId?.let { it(userID) } ?: "UnknownUser"}"
            val start = offset + next.range.first
            updatedString = updatedString.replaceRange(start, offset + next.range.last + 1, name).toString()
            mentionBoundingRanges.add(start..(start + name.length))
            offset = start + name.length
            matchResults = mentionRanges(updatedString.substring(offset))
        }
        val spannableText = SpannableString(updatedString)
        if (highlightMentions) {
            mentionBoundingRanges.forEach {
                // The range's last value serves as the exclusive span end, so the colour covers
                // the whole inserted name.
                spannableText.setSpan(
                    ForegroundColorSpan(Color.parseColor("#57B8D9")),
                    it.first,
                    it.last,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableText
    }

    @Suppress("SameParameterValue")
    fun mentionRanges(input: String, ignoreCase: Boolean = true): List<MatchResult> {
        // The non-greedy group stops at the first closing marker, so two mentions side by side
        // match separately instead of as one.
        val matchResults =
            if (ignoreCase) {
                """$mentionsOpeningBlock(.+?)$mentionsClosingBlock""".toRegex(option = RegexOption.IGNORE_CASE).findAll(input)
            } else {
                """$mentionsOpeningBlock(.+?)$mentionsClosingBlock""".toRegex().findAll(input)
            }
        return matchResults.toList()
    }

    fun setCustomText(text: String?) {
        if (!text.isNullOrBlank() && text.contains(mentionsOpeningBlock) && text.contains(mentionsClosingBlock)) {
            setText(replaceWithNames(text))
        } else {
            setText(text)
        }
    }

    var highlightMentions: Boolean = true

}
