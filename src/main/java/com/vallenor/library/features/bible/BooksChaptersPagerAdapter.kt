/*
 * Feeds a two-page pager for the Bible index. Page 0 is a freshly built list of the area's books,
 * scrolled to the book being read and showing it in bold. Page 1 reuses the fragment's own
 * chapters grid, moved into the page's container. A tap on a book goes back to the fragment
 * through onBookClick with the book's position in the area's entries.
 */
package com.vallenor.library.features.bible

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.databinding.ListitemBibleBookBinding
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter

/**
 * The two pages of the Bible index: the list of books (page 0) and the grid of chapters of the
 * selected book (page 1, the fragment's chaptersRecyclerView).
 */
class BooksChaptersPagerAdapter(
    private val owner: ChurchActivity,
    private val fragment: BibleFragment,
    private val chapter: BibleChapter?,
    private val book: BibleBook?
) : RecyclerView.Adapter<BooksChaptersPagerAdapter.PageHolder>() {

    class PageHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    override fun getItemCount(): Int = 2

    /**
     * Each page has its own view type, so a holder used for one page is not reused for the other.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(container)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val page: View = if (position == 0) {
            val books = RecyclerView(owner)
            books.layoutManager = LinearLayoutManager(owner)
            books.adapter = BooksAdapter()
            // Opens on the book being read.
            val index = fragment.area?.entries?.indexOf(book) ?: -1
            // indexOf gives -1 for a null or absent book; index 0 needs no scroll since the list
            // starts there.
            if (index > 0) books.scrollToPosition(index)
            books
        } else {
            // The chapters grid belongs to the fragment, which updates it when a book is chosen.
            val chapters = fragment.chaptersRecyclerView
            (chapters.parent as ViewGroup?)?.removeView(chapters)
            chapters
        }
        // removeAllViews clears whatever page the recycled container held; the grid was detached
        // from its previous parent above because a view can have only one parent.
        holder.container.removeAllViews()
        holder.container.addView(page, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private inner class BooksAdapter : RecyclerView.Adapter<BooksAdapter.BookHolder>() {

        inner class BookHolder(val binding: ListitemBibleBookBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Read on every call, so the count and rows follow the area's current entries.
         */
        private val books: List<BibleBook>
            get() = fragment.area?.entries ?: emptyList()

        override fun getItemCount(): Int = books.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
            return BookHolder(ListitemBibleBookBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: BookHolder, position: Int) {
            val item = books[position]
            // The bold book is the one of the chapter being read, or the adapter's book when there
            // is no chapter.
            holder.binding.text1.text = item.title
            // The book being read is shown in bold.
            holder.binding.text1.setTypeface(null, if (item.id == chapter?.book?.id ?: book?.id) Typeface.BOLD else Typeface.NORMAL)
            holder.binding.root.setOnClickListener {
                // The position is read at tap time; NO_POSITION, given while the row is being
                // removed, is ignored.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    fragment.onBookClick(pos)
                }
            }
        }
    }
}
