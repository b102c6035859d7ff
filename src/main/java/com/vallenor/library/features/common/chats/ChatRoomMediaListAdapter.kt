/*
 * Shows picked chat media as a row of fixed 75 dp square cells, each bound from one
 * LibraryItemDataModel in dataList. onBindViewHolder loads an animated GIF through Glide for GIPHY
 * items and a ready bitmap thumbnail for every other type. It always shows the remove button and
 * adds a duration label only for videos whose duration is known. Tapping any cell posts null to
 * the owning fragment's drafted media, whichever item was tapped.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.vallenor.library.databinding.ListitemMediaLibraryBinding
import com.vallenor.library.features.common.chats.mediapicker.LibraryItemDataModel
import com.vallenor.library.features.common.chats.mediapicker.MediaCellType
import com.vallenor.library.util.ThemeHelper

class ChatRoomMediaListAdapter(
    var context: Context,
    var fragment: AbstractChatMessageListFragment<*, *>
) : RecyclerView.Adapter<ChatRoomMediaListAdapter.ViewHolder>() {

    companion object {
        /**
         * Splits milliseconds into fields with integer division and remainders, and hours wrap at
         * 24, so 25 hours show as 1 hour. For example, 3,725,000 ms gives 5 s, 2 min and 1 h, so
         * "1:02:05", while 65,000 ms has no hours and gives "1:05".
         */
        fun timeStampFromMilliseconds(milliseconds: Long): String {
            val seconds = (milliseconds / 1000) % 60
            val minutes = (milliseconds / (1000 * 60)) % 60
            val hours = (milliseconds / (1000 * 60 * 60)) % 24

            return if (hours > 0) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%d:%02d", minutes, seconds)
            }
        }
    }

    /**
     * The caller replaces this list wholesale. Its setter is the default one and notifies nothing,
     * so the caller must refresh the adapter after assigning it.
     */
    internal var dataList: List<LibraryItemDataModel> = emptyList()

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(val binding: ListitemMediaLibraryBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        var idx: Int = -1

        override fun onClick(v: View?) {
            fragment.mediaPickerBottomSheetContext.draftedMedia.postValue(null)
        }

        init {
            binding.root.setOnClickListener(this)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.idx = position
        val mediaItem = dataList[position]

        if (MediaCellType.GIPHY == mediaItem.mediaType) {
            Glide.with(fragment).asGif().load(mediaItem.giphyUrl).into(holder.binding.image)
        } else {
            holder.binding.image.setImageBitmap(mediaItem.thumbnail)
        }

        val dpSize = ThemeHelper.dipToPixels(75f)
        holder.binding.cardView.layoutParams.height = dpSize.toInt()
        holder.binding.cardView.layoutParams.width = dpSize.toInt()

        holder.binding.removeButton.visibility = View.VISIBLE

        if (MediaCellType.VIDEO == mediaItem.mediaType && mediaItem.duration != null) {
            holder.binding.durationLabel.visibility = View.VISIBLE
            holder.binding.durationLabel.text = timeStampFromMilliseconds(mediaItem.duration!!)
        } else {
            holder.binding.durationLabel.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ListitemMediaLibraryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
