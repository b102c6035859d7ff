/*
 * Shows one Bible chapter as scrolling text, with a slide-up index of books and chapters in a
 * two-tab pager and prev/next buttons that wrap across books and around the whole Bible. Every
 * chapter choice goes through BibleChapterViewModel.selectChapter, and the view model's
 * selectedChapter LiveData calls onChapterLoaded, which fills the toolbar labels and text,
 * restores scroll and builds the pager adapter and tab mediator if they are missing. The
 * companion's mBundleState carries the book id, chapter id and scroll offset across view
 * recreation. onPause also writes the ids to settings, and loadChapter falls back to them. The
 * toolbar view is attached to the activity in onResume and detached in onPause, and the pager
 * adapter and mediator are dropped in onPause and rebuilt later.
 */
package com.vallenor.library.features.bible

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.BibleArea
import com.vallenor.library.databinding.FragmentBibleBinding
import com.vallenor.library.databinding.ToolbarBibleBinding
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.view.recyclerView.GridSpacingItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.FeedAreaViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy

/**
 * Listens for clicks from the toolbar's bibleBookChapter view (registered in onCreateView) and the
 * prev/next buttons (registered in updateChurch).
 */
class BibleFragment : AbstractFragment<BibleArea, ChurchActivity>(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws if it is used
     * while no view exists.
     */
    private var _binding: FragmentBibleBinding? = null
    private val binding get() = _binding!!
    private var _toolBarBinding: ToolbarBibleBinding? = null
    /**
     * Kept so that onResume can re-add the toolbar view with full width and wrapped height after
     * onPause removed it.
     */
    private var toolBarViewLayoutParams: LayoutParams? = null
    private val toolBarBinding get() = _toolBarBinding!!

    /**
     * Null means the index pager needs a new adapter. It is cleared in onPause and set again by
     * onResume or onChapterLoaded.
     */
    private var indexPagerAdapter: BooksChaptersPagerAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var chaptersAdapter: ChaptersRecyclerViewAdapter? = null

    /**
     * True from openBibleIndex until the closing animation ends. It decides which menu items show
     * and whether back presses are consumed.
     */
    private var bibleIndexOpen: Boolean = false

    /**
     * Assigned in onCreate with an unchecked cast to the Bible-typed view model.
     */
    private var areaViewModel: FeedAreaViewModel<BibleArea, BibleBook>? = null
    private var chapterViewModel: BibleChapterViewModel? = null

    /**
     * The book and chapter on screen. They are updated by onChapterLoaded, onBookClick and
     * onChapterClick, and saved to settings in onPause.
     */
    private var book: BibleBook? = null
    private var chapter: BibleChapter? = null




    /**
     * RUNNING shows both spinners. Any other status hides them and shows the book/chapter label
     * again.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        if (status == NetworkState.Status.RUNNING) {
            showLoadingIndicator()
        } else {
            hideLoadingIndicator()
        }
    }

    private val onChapterChange = Observer<BibleChapter> { chapter ->
        onChapterLoaded(chapter)
    }

    /**
     * Built as HTML so that the error cause shows in bold on one line, with the message on the
     * next.
     */
    private val onChapterErrorChange = Observer<ErrorResult> { error ->
        val snackbar = Snackbar.make(binding.root,  HtmlCompat.fromHtml("<b>${error.cause}</b><br/>${error.message}",
            HtmlCompat.FROM_HTML_MODE_COMPACT
        ), Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    private fun closeBibleIndex() {
        // Does nothing when the index is already closed.
        if (bibleIndexOpen) {
            val slideOutRight = AnimationUtils.loadAnimation(owner, R.anim.slide_out_bottom)
            slideOutRight.setAnimationListener(object : AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                // The flag is cleared and the menu refreshed only after the slide-out finishes, so
                // the close item stays visible during the animation.
                override fun onAnimationEnd(animation: Animation) {
                    binding.bibleIndex.visibility = View.INVISIBLE
                    bibleIndexOpen = false
                    (owner as ChurchActivity?)?.invalidateOptionsMenu()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            binding.bibleIndex.startAnimation(slideOutRight)
        }
    }

    /**
     * Saves the book and chapter information and scroll position.
     * The scroll position is stored as the text offset of the top visible line, so the same line is found even
     * if the view dimensions have changed slightly (for example if rotated from landscape to portrait)
     *
     * @return the state
     */
    private val state: Bundle?
        get() {
            var state: Bundle? = null
            if (book != null && chapter != null && _binding != null) {
                state = Bundle()
                state.putString(BOOK_STATE, book!!.id)
                state.putInt(CHAPTER_STATE, chapter!!.id)
                val line = binding.content.layout.getLineForVertical(binding.scroll.scrollY)
                state.putInt(CHAPTER_SCROLL, binding.content.layout.getLineStart(line))
            }
            return state
        }

    private fun hideLoadingIndicator() {
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        toolBarBinding.bibleLoading.visibility = View.INVISIBLE
        toolBarBinding.bibleBookChapter.visibility = View.VISIBLE
    }


    /**
     * Builds a 5-column chapter grid with 2dp spacing. It reads chapter!!, so it must only run
     * after a chapter is set, which the lazy chaptersRecyclerView delegate and onBookClick
     * arrange.
     */
    private fun initializeChaptersRecyclerView(): RecyclerView {
        val chaptersRecyclerView = RecyclerView(owner!!)
        chaptersRecyclerView.layoutManager = NpaGridLayoutManager(owner, 5)
        chaptersRecyclerView.clipToPadding = false
        val spacing = ThemeHelper.dipToPixels(2.0f).toInt()
        chaptersRecyclerView.addItemDecoration(GridSpacingItemDecorator(5, spacing))
        chaptersRecyclerView.setBackgroundColor(
            ContextCompat.getColor(
                owner!!,
                R.color.tabBarBackgroundColor
            )
        )
        chaptersAdapter = ChaptersRecyclerViewAdapter(owner as ChurchActivity, this, chapter!!)
        chaptersRecyclerView.adapter = chaptersAdapter
        return chaptersRecyclerView
    }

    private fun loadChapter(chapter: BibleChapter?) {
        // With a chapter given, it is requested directly. With null, the last position is searched
        // for as described below.
        if (chapter != null) {
            chapterViewModel!!.selectChapter(area!!, chapter)
        } else {
            // Find the last selected chapter
            var bookId: String? = null
            var chapterIndex = -1
            if (mBundleState != null) {
                bookId = mBundleState!!.getString(BOOK_STATE)
                chapterIndex = mBundleState!!.getInt(CHAPTER_STATE, -1)
            }
            // Each fallback replaces the book id and chapter index together, and only when the
            // earlier source left the id null or the index -1. Example: the saved bundle has a
            // book but no CHAPTER_STATE, so the index is -1 and both values come from settings.
            if (bookId == null || chapterIndex == -1) {
                bookId = application!!.settings!!.getString(XTRA_BOOK_ID, null)
                chapterIndex = application!!.settings!!.getInt(XTRA_CHAPTER_ID, -1)
            }
            // The fragment arguments are the last source. If they are absent too, selectChapter
            // gets whatever is left, possibly a null id and -1.
            if ((bookId == null || chapterIndex == -1) && arguments != null) {
                bookId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
                chapterIndex = requireArguments().getInt("com.vallenor.XTRA_ENTRY_INDEX", -1)
            }
            chapterViewModel!!.selectChapter(area!!, bookId, chapterIndex)
        }
    }

    private fun openBibleIndex() {
        // The index opens only once a chapter has loaded. Before that, a loading warning toast is
        // shown.
        if (chapter != null) {
            val slideInRight = AnimationUtils.loadAnimation(owner, R.anim.slide_in_bottom)
            binding.bibleIndex.visibility = View.VISIBLE
            binding.bibleIndex.startAnimation(slideInRight)
            bibleIndexOpen = true
            // Opening always starts on the Books tab (index 0).
            val booksTab = binding.tabs.getTabAt(0)
            booksTab!!.select()
            (owner as ChurchActivity).invalidateOptionsMenu()
        } else {
            (owner as ChurchActivity).warningToast(R.string.bible_loading)
        }
    }


    private fun showLoadingIndicator() {
        // While loading, the book/chapter label is made invisible and the toolbar loading text
        // takes its place.
        binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE
        toolBarBinding.bibleLoading.visibility = View.VISIBLE
        toolBarBinding.bibleBookChapter.visibility = View.INVISIBLE
    }

    /**
     * @see AbstractFragment.updateChurch
     */
    override fun updateChurch(newChurch: Church?) {
        // A null church leaves all styling and click handlers as they are. The prev/next buttons
        // respond only once a non-null church arrives.
        super.updateChurch(newChurch)
        if (newChurch != null) {
            toolBarBinding.bibleBookChapter.background.colorFilter = newChurch.navBarComplementaryColorFilter
            toolBarBinding.bibleBookChapter.dividerDrawable.colorFilter = newChurch.navBarComplementaryColorFilter
            toolBarBinding.bibleLoading.setTextColor(newChurch.navBarComplementaryColor)
            toolBarBinding.book.setTextColor(newChurch.navBarComplementaryColor)
            toolBarBinding.chapter.setTextColor(newChurch.navBarComplementaryColor)
            binding.prev.backgroundTintList = ColorStateList.valueOf(newChurch!!.themeColor)
            binding.prev.setColorFilter(newChurch.themeComplementaryColorFilter)
            binding.prev.setOnClickListener(this)
            binding.next.backgroundTintList = ColorStateList.valueOf(newChurch.themeColor)
            binding.next.setColorFilter(newChurch.themeComplementaryColorFilter)
            binding.next.setOnClickListener(this)
            binding.tabs.setBackgroundColor(ContextCompat.getColor(application!!, R.color.tabBarBackgroundColor))
            // Tab text is white on a dark tab-bar background and black on a light one. Both the
            // selected and unselected states use the same color.
            val color = ContextCompat.getColor(application!!, R.color.tabBarBackgroundColor)
            val isDark = ColorUtil.isDarkColor(color)
            val indicatorColorText: Int
            if (isDark) {
                indicatorColorText = Color.WHITE
            } else {
                indicatorColorText = Color.BLACK
            }
            binding.tabs.setTabTextColors(indicatorColorText, indicatorColorText)
            binding.tabs.setSelectedTabIndicatorColor(newChurch.themeColor)
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
            // Needs areaId to be set. The spinner is shown only when selectArea returns true.
            if (areaViewModel!!.selectArea(newChurch, areaId!!)) {
                showLoadingIndicator()
            }
        }
    }

    /**
     * Every assignment re-themes the spinner and calls loadChapter(null), so the position is
     * resolved from saved state, settings or arguments each time an area is set.
     */
    override var area: BibleArea?
        get() = super.area
        set(area) {
        super.area = area
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
        loadChapter(null)
    }

    override fun onBackPressed(): Boolean {
        // Back closes the open index and reports the press as handled. Otherwise it returns false
        // to let others handle it.
        return if (bibleIndexOpen) {
            closeBibleIndex()
            true
        } else {
            false
        }
    }

    /**
     * position indexes area.entries. The book opens at chapter 1 and the Chapters tab is selected.
     */
    fun onBookClick(position: Int) {
        book = area!!.entries.get(position) as BibleBook?
        chapter = book!!.getChapter(1)
        val chaptersTab = binding.tabs.getTabAt(1)
        chaptersTab!!.select()
        // Reading the lazy property creates the grid and chaptersAdapter before setBook is called.
        // Since chapter was set just above, the chapter!! inside initializeChaptersRecyclerView
        // holds.
        chaptersRecyclerView // Ensure fully loaded
        chaptersAdapter!!.setBook(book!!, chapter)
        loadChapter(chapter)
    }

    /**
     * i is passed straight to getChapter as the chapter number. The grid is refreshed so it shows
     * the new selection, then the index slides closed.
     */
    fun onChapterClick(i: Int) {
        chapter = book!!.getChapter(i)
        loadChapter(chapter)
        chaptersAdapter!!.notifyDataSetChanged()
        closeBibleIndex()
    }

    fun onChapterLoaded(chapter: BibleChapter?) {
        // A null chapter skips the text update but still falls through to build the pager and
        // mediator.
        if (chapter != null) {
            this.chapter = chapter
            book = chapter.book
            // trim with it <= ' ' strips spaces and all control characters from both ends.
            toolBarBinding.book.text = book!!.title.trim { it <= ' ' }.toString()
            toolBarBinding.chapter.text = chapter.title.trim { it <= ' ' }.toString()
            (owner as ChurchActivity).invalidateOptionsMenu()

            binding.content.text = Utils.fromHtml(chapter.getWordAsHTML()+getString(R.string.bible_disclaimer))
            // Only the first load after recreation restores the saved position, because
            // mBundleState is cleared here. Later loads scroll to the top.
            if (mBundleState != null) { // If recreated, restore previous position
                // Despite its name, line holds the character offset saved under CHAPTER_SCROLL.
                val line = mBundleState!!.getInt(CHAPTER_SCROLL)
                // Posted so that it runs after the new text has been laid out, when the layout can
                // map the offset to a line top.
                binding.scroll.post(Runnable {
                    val yy = binding.content.layout.getLineForOffset(line)
                    val y = binding.content.layout.getLineTop(yy)
                    binding.scroll.scrollTo(0, y)
                })
                mBundleState = null
            } else {
                binding.scroll.scrollTo(0, 0)
            }
        }

        // The pager adapter and mediator are created once per resume, from onResume or the first
        // chapter callback after onPause cleared them.
        if (indexPagerAdapter == null) {
            // Gets the current chapter and book, which can still be null if this callback
            // delivered null.
            indexPagerAdapter = BooksChaptersPagerAdapter(owner as ChurchActivity, this, chapter, book)
            binding.viewpager.setAdapter(indexPagerAdapter)
            if (chaptersAdapter != null) {
                chaptersAdapter!!.notifyDataSetChanged()
            }
        }

        // Attaching links the tab titles to the pager pages: Books for position 0 and Chapters for
        // every other position.
        if (tabLayoutMediator == null) {
            tabLayoutMediator = TabLayoutMediator(
                binding.tabs, binding.viewpager, TabConfigurationStrategy { tab, position ->
                    tab.text = if (position == 0) getString(R.string.bible_books) else getString(R.string.bible_chapters)
                })
            tabLayoutMediator!!.attach()
        }
        if (chaptersAdapter != null) {
            chaptersAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View) {
        // The toolbar label toggles the index. Prev/next only work once a chapter is loaded.
        if (view.id == R.id.bibleBookChapter) {
            if (bibleIndexOpen) {
                closeBibleIndex()
            } else {
                openBibleIndex()
            }
        } else if (chapter != null) {
            var newChapter: BibleChapter? = null
            if (view.id == R.id.prev) {
                // Example: prev on chapter 1 of the first book finds no previous book, so it moves
                // to the book whose order is area.maxOrder and opens its last chapter.
                newChapter = if (!chapter!!.isFirst) {
                    chapter!!.previous
                } else {
                    var _book = book!!.previous
                    if (_book == null) {
                        _book = area!!.getBookByOrder(area!!.maxOrder)
                    }
                    _book!!.getChapter(_book.numberOfChapters)
                }
            } else if (view.id == R.id.next) {
                // Example: next on the last chapter of the last book finds no next book, so it
                // wraps to the book of order 1, chapter 1.
                newChapter = if (!chapter!!.isLast) {
                    chapter!!.next
                } else {
                    var _book = book!!.next
                    if (_book == null) {
                        _book = area!!.getBookByOrder(1)
                    }
                    _book!!.getChapter(1)
                }
            } else {
                // Clicks from any other view id change nothing.
                return
            }
            loadChapter(newChapter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to this fragment, so they outlive view recreation but not
        // the fragment.
        areaViewModel = ViewModelProvider(this).get(FeedAreaViewModel::class.java) as FeedAreaViewModel<BibleArea, BibleBook>
        chapterViewModel = ViewModelProvider(this).get(BibleChapterViewModel::class.java)
        if (savedInstanceState != null) {
            if (mBundleState != null) {
                mBundleState = savedInstanceState.getBundle(BIBLE_STATE)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu shows up because newInstance calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_bible, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // bibleIndexOpen is reset so the flag starts closed for every new view.
        _binding = FragmentBibleBinding.inflate(inflater, container, false)
        bibleIndexOpen = false

        // The toolbar is inflated with attachToParent false. The activity only receives it in
        // onResume.
        _toolBarBinding = ToolbarBibleBinding.inflate(layoutInflater, container, false)
        toolBarViewLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        toolBarBinding.bibleBookChapter.setOnClickListener(this)
        showLoadingIndicator()

        // These observers follow the view lifecycle, while the error observer below follows the
        // fragment's lifecycle.
        areaViewModel!!.area.observe(viewLifecycleOwner, onAreaChange)
        chapterViewModel!!.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        chapterViewModel!!.selectedChapter.observe(viewLifecycleOwner, onChapterChange)
        chapterViewModel!!.error.observe(this, onChapterErrorChange)
        observeChurch()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The state must be captured before the bindings are cleared, because the state getter
        // reads the text layout and scroll position through binding.
        mBundleState = state // May be null
        _binding = null
        _toolBarBinding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Opens the external Bible app only after the user confirms in a dialog. Cancel just
            // closes the dialog.
            item.itemId == R.id.menu_bible_youversion -> {
                (owner as ChurchActivity).showDialog(MaterialAlertDialogBuilder(owner!!)
                    .setTitle(R.string.dialog_youversion_title)
                    .setMessage(R.string.dialog_youversion_content)
                    .setPositiveButton(R.string.dialog_youversion_open) { dialog, which -> YouVersionBibleApp.getExternalApp(church).openApp(owner) }
                    .setNegativeButton(R.string.cancel, null))
                true
            }
            item.itemId == R.id.menu_bible_index_close -> {
                closeBibleIndex()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The toolbar view is removed so that onResume can attach it again without it already
        // having a parent.
        if (toolBarBinding.root.parent != null) {
            (toolBarBinding.root.parent as ViewGroup).removeView(toolBarBinding.root)
        }
        // Dropping these makes onResume or the next onChapterLoaded build a new pager adapter and
        // attach a new mediator.
        tabLayoutMediator?.detach()
        indexPagerAdapter = null
        tabLayoutMediator = null
        // The book and chapter ids saved here are the second source loadChapter tries when no
        // saved bundle exists. apply writes them asynchronously.
        val editor = application!!.settings.edit()
        if (book != null) {
            editor.putString(XTRA_BOOK_ID, book!!.id)
        }
        if (chapter != null) {
            editor.putInt(XTRA_CHAPTER_ID, chapter!!.id)
        }
        editor.apply()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Exactly one of the two items is visible, depending on bibleIndexOpen.
        menu.findItem(R.id.menu_bible_youversion).isVisible = !bibleIndexOpen
        menu.findItem(R.id.menu_bible_index_close).isVisible = bibleIndexOpen
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        if (toolBarBinding.root.parent == null) {
            (owner as ChurchActivity).addToolbarViews(toolBarBinding.root, toolBarViewLayoutParams)
        }
        // The pager is rebuilt here only when a chapter is already known. Otherwise
        // onChapterLoaded builds it when the first chapter arrives.
        if (chapter != null && tabLayoutMediator == null) {
            indexPagerAdapter = BooksChaptersPagerAdapter(owner as ChurchActivity, this, chapter, book)
            binding.viewpager.setAdapter(indexPagerAdapter)
            tabLayoutMediator = TabLayoutMediator(
                binding.tabs, binding.viewpager, TabConfigurationStrategy { tab, position ->
                    tab.text = if (position == 0) getString(R.string.bible_books) else getString(R.string.bible_chapters)
                })
            tabLayoutMediator!!.attach()
        }
        (owner as ChurchActivity).showToolbarViews()
        (owner as ChurchActivity).invalidateOptionsMenu()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same state goes into mBundleState and into the outgoing bundle. A null state is not
        // written to the bundle.
        val state = state
        mBundleState = state
        if (state != null) {
            outState.putParcelable(BIBLE_STATE, state)
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs the current church and area each time the fragment becomes visible.
        Stats.logArea(church, area)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A saved bundle replaces mBundleState here, before the area setter or onChapterLoaded
        // read it.
        if (savedInstanceState != null) {
            mBundleState = savedInstanceState.getBundle(BIBLE_STATE)
        }
    }

    /**
     * Created on first access and kept for the fragment's lifetime. It needs chapter to be
     * non-null at that moment.
     */
    val chaptersRecyclerView: RecyclerView by lazy {
        return@lazy initializeChaptersRecyclerView()
    }

    companion object {
        private val TAG = BibleFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * Keys for the last book and chapter ids in application settings.
         */
        const val XTRA_BOOK_ID: String = "com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID"
        const val XTRA_CHAPTER_ID: String = "com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID"

        // For restoring Bible position when the view is recreated.
        private const val BOOK_STATE = "BOOK_STATE"
        private const val CHAPTER_STATE = "CHAPTER_STATE"
        private const val CHAPTER_SCROLL = "CHAPTER_SCROLL"
        private const val BIBLE_STATE = "BIBLE_STATE"

        /**
         * Lives in the companion object, so one value is shared by every instance of this fragment
         * and survives instance recreation within the process.
         */
        private var mBundleState: Bundle? = null


        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @param args Bundle for the arguments
         * @return A new instance of fragment BibleFragment.
         */
        fun newInstance(args: Bundle?): BibleFragment {
            // The arguments may carry the com.vallenor.XTRA_ENTRY_ID and
            // com.vallenor.XTRA_ENTRY_INDEX values that loadChapter reads as its last fallback.
            val fragment = BibleFragment()
            fragment.arguments = args
            fragment.setHasOptionsMenu(true)
            return fragment
        }
    }
}
