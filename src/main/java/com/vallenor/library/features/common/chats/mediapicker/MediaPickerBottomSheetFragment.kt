/*
 * Shows a bottom-sheet picker with two tabs, a paged grid of device photos and videos and a Giphy
 * grid with search, and hands each chosen item to the hosting activity's picker context as a
 * LibraryItemDataModel. onCreateView wires both tabs and opens the library tab, and showLibrary
 * and showGifs switch visibility between them. The library list comes from a MediaPickerViewModel
 * that loadLibrary creates only while the viewModel field is null, and the paged adapter's camera
 * cell creates a MediaStore entry and starts the system camera. The field is cleared when the view
 * is destroyed and after a permission grant, which lets loadLibrary run again.
 */
package com.vallenor.library.features.common.chats.mediapicker

import android.Manifest
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.pagination.GPHContent
import com.giphy.sdk.ui.views.GPHGridCallback
import com.vallenor.library.R
import com.vallenor.library.databinding.FragmentGroupMediaPickerBottomSheetBinding
import com.vallenor.library.databinding.ListitemMediaLibraryBinding
import com.vallenor.library.features.common.chats.ChatRoomMediaListAdapter
import com.vallenor.library.features.common.chats.media.MediaPickerViewModel
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingInnerItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager

/**
 * Content of the media picker bottom sheet: the device library (camera cell first) and the Giphy
 * GIFs with their search. A pick goes to the activity's MediaPickerBottomSheetContext.
 */
class MediaPickerBottomSheetFragment : Fragment() {

    companion object {
        private val TAG: String = MediaPickerBottomSheetFragment::class.java.simpleName
        private const val DEBUG = false
        private const val SPAN_COUNT = 3

        fun newInstance(): MediaPickerBottomSheetFragment = MediaPickerBottomSheetFragment()
    }

    private var _binding: FragmentGroupMediaPickerBottomSheetBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so callbacks that can arrive
     * outside the view's lifetime read _binding instead.
     */
    private val binding get() = _binding!!
    private var viewModel: MediaPickerViewModel? = null
    /**
     * MediaStore entry created by openCamera and read back when the camera result arrives.
     */
    private var cameraOutputUri: Uri? = null

    /**
     * The hosting activity must implement SupportsMediaPickerPanel, otherwise the cast fails on
     * the first pick.
     */
    private val pickerContext: MediaPickerBottomSheetContext
        get() = (requireActivity() as MediaPickerBottomSheetContext.SupportsMediaPickerPanel).mediaPickerBottomSheetContext

    private val libraryAdapter = LibraryAdapter()

    private val requestLibraryPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The result can arrive after the view is gone, hence the binding check. When access has
        // just been granted, clearing viewModel makes the following showLibrary call run
        // loadLibrary again, so media is loaded and observed anew.
        if (_binding != null && DeviceUtil.hasPhotoLibraryAccess(requireContext())) viewModel = null
        showLibrary()
    }

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraOutputUri
        // saved is false when the user cancels, and then nothing is picked.
        if (saved == true && uri != null) {
            // Camera shots carry id 0 and their own URI, and a thumbnail that fails to load stays
            // null.
            pickerContext.onMediaPicked(LibraryItemDataModel(MediaCellType.IMAGE, 0L, uri, null,
                loadThumbnail(uri), null, null, null, null))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMediaPickerBottomSheetBinding.inflate(inflater, container, false)

        binding.libraryPicker.layoutManager = NpaGridLayoutManager(requireContext(), SPAN_COUNT, RecyclerView.VERTICAL, false)
        binding.libraryPicker.addItemDecoration(GridSpacingInnerItemDecorator(SPAN_COUNT, ThemeHelper.dipToPixels(4f).toInt()))
        binding.libraryPicker.adapter = libraryAdapter

        binding.libraryButton.setOnClickListener { showLibrary() }
        binding.gifButton.setOnClickListener { showGifs() }
        binding.requestLibraryAccess.setOnClickListener { requestLibraryPermission.launch(libraryPermissions()) }

        binding.giphyPicker.callback = object : GPHGridCallback {
            override fun contentDidUpdate(resultCount: Int) {
                // Zero results, such as a search with no matches, show the "no GIFs" label.
                binding.statusLabel.visibility = if (resultCount == 0) View.VISIBLE else View.GONE
                binding.statusLabel.setText(R.string.media_picker_no_gifs)
            }

            override fun didSelectMedia(media: Media) {
                // Media without an original rendition or without a GIF URL is ignored, and the
                // rendition's width and height are passed on as doubles.
                val gif = media.images.original ?: return
                val url = gif.gifUrl ?: return
                pickerContext.onMediaPicked(LibraryItemDataModel(MediaCellType.GIPHY, 0L, null, url, null, null, null,
                    gif.width.toDouble(), gif.height.toDouble()))
            }
        }
        binding.searchInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A blank query, such as "   ", which trims to "", falls back to trending GIFs.
                // Returning true consumes the search action, and other IME actions go on to
                // default handling.
                val query = v.text?.toString()?.trim()
                binding.giphyPicker.content = if (query.isNullOrEmpty()) GPHContent.trendingGifs else GPHContent.searchQuery(query)
                DeviceUtil.hideSoftKeyboard(v, requireActivity())
                true
            } else false
        }

        // The library tab is the one shown on open.
        showLibrary()
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping viewModel with the view makes the next view build its library list again in
        // loadLibrary.
        _binding = null
        viewModel = null
        super.onDestroyView()
    }

    /**
     * The sheet was closed: the search starts over next time.
     */
    fun onPickerHidden() {
        // Does nothing once the view is gone.
        _binding?.searchInput?.setText("")
        _binding?.giphyPicker?.content = GPHContent.trendingGifs
    }

    private fun libraryPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            /**
             * From API 33, reading media needs separate image and video permissions, and older
             * versions ask for external storage reading.
             */
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        else
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun showLibrary() {
        val binding = _binding ?: return
        binding.title.setText(R.string.media_picker_library)
        binding.search.visibility = View.GONE
        binding.giphyPicker.visibility = View.GONE
        binding.statusLabel.visibility = View.GONE
        binding.libraryButton.isChecked = true
        binding.gifButton.isChecked = false
        // There are three cases. With library access, the grid shows alone. Without access but
        // with a camera, the grid shows together with the access prompt. With neither, only the
        // prompt shows.
        if (DeviceUtil.hasPhotoLibraryAccess(requireContext()) || DeviceUtil.checkCameraHardware(requireContext())) {
            binding.libraryPicker.visibility = View.VISIBLE
            binding.libraryAccessLayout.visibility =
                if (DeviceUtil.hasPhotoLibraryAccess(requireContext())) View.GONE else View.VISIBLE
            loadLibrary()
        } else {
            binding.libraryPicker.visibility = View.GONE
            binding.libraryAccessLayout.visibility = View.VISIBLE
        }
    }

    private fun showGifs() {
        val binding = _binding ?: return
        binding.title.setText(R.string.media_picker_gifs)
        binding.libraryPicker.visibility = View.GONE
        binding.libraryAccessLayout.visibility = View.GONE
        binding.search.visibility = View.VISIBLE
        binding.giphyPicker.visibility = View.VISIBLE
        binding.libraryButton.isChecked = false
        binding.gifButton.isChecked = true
        // Content is set only when empty, so switching back from the library keeps the last
        // search.
        if (binding.giphyPicker.content == null) {
            binding.giphyPicker.content = GPHContent.trendingGifs
        }
    }

    private fun loadLibrary() {
        // The list is built once per view and again once library access is granted; the camera
        // cell and the first page come with it.
        if (viewModel != null) return
        // The factory supplies the application and content resolver, and scoping to this fragment
        // makes repeated calls from the same fragment get the same instance.
        val model = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MediaPickerViewModel(requireActivity().application, requireContext().contentResolver) as T
        }).get(MediaPickerViewModel::class.java).also { viewModel = it }
        model.loadMedia()
        // Observed with the view's lifecycle, so updates stop when the view is destroyed.
        model.mediaList.observe(viewLifecycleOwner) { libraryAdapter.submitList(it) }
    }

    private fun openCamera() {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "chat_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // If insert returns null, no entry exists and the camera is not started.
        cameraOutputUri = requireContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        cameraOutputUri?.let { takePicture.launch(it) }
    }

    private fun loadThumbnail(uri: Uri) = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            // From Android Q, a 400×400 thumbnail is requested, while earlier versions decode the
            // whole image. Any exception yields null.
            requireContext().contentResolver.loadThumbnail(uri, android.util.Size(400, 400), null)
        else
            MediaStore.Images.Media.getBitmap(requireContext().contentResolver, uri)
    } catch (e: Exception) {
        null
    }

    private inner class LibraryAdapter : PagedListAdapter<LibraryItemDataModel, LibraryAdapter.ViewHolder>(DIFF_CALLBACK) {

        inner class ViewHolder(val binding: ListitemMediaLibraryBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ListitemMediaLibraryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            /**
             * Placeholders of a page not yet loaded come back null and are left unbound.
             */
            val item = getItem(position) ?: return
            /**
             * The remove button stays hidden in this picker.
             */
            holder.binding.removeButton.visibility = View.GONE
            if (item.mediaType == MediaCellType.CAMERA) {
                holder.binding.image.setImageResource(R.drawable.ic_chat_camera)
                holder.binding.durationLabel.visibility = View.GONE
                holder.binding.root.setOnClickListener { openCamera() }
            } else {
                holder.binding.image.setImageBitmap(item.thumbnail)
                // Only videos with a duration get the label, formatted from milliseconds.
                if (item.mediaType == MediaCellType.VIDEO && item.duration != null) {
                    holder.binding.durationLabel.visibility = View.VISIBLE
                    holder.binding.durationLabel.text = ChatRoomMediaListAdapter.timeStampFromMilliseconds(item.duration)
                } else {
                    holder.binding.durationLabel.visibility = View.GONE
                }
                // Every other cell hands its own item to the picker context.
                holder.binding.root.setOnClickListener { pickerContext.onMediaPicked(item) }
            }
        }
    }
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LibraryItemDataModel>() {
    // Rows are the same item only when both type and id match, so a camera cell and a photo with
    // an equal id stay distinct.
    override fun areItemsTheSame(oldItem: LibraryItemDataModel, newItem: LibraryItemDataModel): Boolean =
        oldItem.mediaType == newItem.mediaType && oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: LibraryItemDataModel, newItem: LibraryItemDataModel): Boolean =
        oldItem == newItem
}
