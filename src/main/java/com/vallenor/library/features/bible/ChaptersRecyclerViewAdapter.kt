package com.vallenor.library.features.bible

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.databinding.ListitemBibleChapterBinding
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter

/**
 * The chapter buttons (1 … numberOfChapters) of one book; the chapter being read is not
 * clickable. A tap calls the fragment's onChapterClick with the chapter number.
 */
class ChaptersRecyclerViewAdapter(
    private val owner: ChurchActivity,
    private val fragment: BibleFragment,
    chapter: BibleChapter
) : RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ChapterHolder>() {

    class ChapterHolder(val binding: ListitemBibleChapterBinding) : RecyclerView.ViewHolder(binding.root)

    private var book: BibleBook = chapter.book
    private var selectedChapter: BibleChapter? = chapter

    /**
     * Shows the chapters of another book; selected is the chapter being read in it, if any.
     */
    fun setBook(book: BibleBook, selected: BibleChapter?) {
        this.book = book
        this.selectedChapter = selected
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = book.numberOfChapters

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterHolder {
        return ChapterHolder(ListitemBibleChapterBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        val number = position + 1
        holder.binding.root.text = number.toString()
        val current = selectedChapter != null && selectedChapter!!.book.id == book.id && selectedChapter!!.id == number
        holder.binding.root.isEnabled = !current
        holder.binding.root.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                selectedChapter = book.getChapter(pos + 1)
                fragment.onChapterClick(pos + 1)
            }
        }
    }
}
