/*
 * Draws one podcast row of a sermon series and keeps it in step with two live sources: the item's
 * download record and the app-wide playing item and status. Each bind first drops the previous
 * observers, then fills the static fields and attaches a download observer through the fragment's
 * download manager. Each matching download change redraws the download button, its progress bar
 * and the play-progress widgets, then goes to the playing-item handler. That handler subscribes to
 * playing status only when the record is this row's and is playing. The play button then switches
 * between a plain arrow and an animated equalizer. Clicks start video or audio playback, or run a
 * download action chosen by the current download status once storage permission is checked.
 */
package com.vallenor.library.features.sermonseries;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.databinding.ListitemSermonSerieItemBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Status;

public class SermonSeriesPodcastHolder extends AreaItemHolder<PodCast, ListitemSermonSerieItemBinding, SermonSeriesAdapter, SermonSeriesFragment> {

    private static final String TAG = SermonSeriesPodcastHolder.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Latest download record for this row, set only by setupDownloadStatus; null means not
     * downloaded and also stops updateStatus from touching the play button.
     */
    private DownloadItem downloadItem=null;
    private final PlayingPodcastViewModel playingPodcastViewModel;
    /**
     * Last non-null playing status seen; updateStatus keeps it when called with null so that
     * redraws reuse it.
     */
    private BackgroundAudioService.MPSTATUS playingStatus = BackgroundAudioService.MPSTATUS.IDLE;
    /**
     * Created the first time it is needed and reused across later binds of this holder.
     */
    private AnimatedVectorDrawableCompat playEqualizer;


    public SermonSeriesPodcastHolder(ListitemSermonSerieItemBinding binding, SermonSeriesFragment fragment) {
        super(binding, fragment);
        // Get a reference to the global playing podcast view model for this holder.
        playingPodcastViewModel = LibApplication.getInstance().getPlayingPodcastViewModel();
    }

    /**
     * Must run while entry still refers to the previously bound item, because the download
     * observer is removed from that item; it also clears the cached record and status so nothing
     * from the old row survives.
     */
    private void removeObservers() {
        if (entry != null) {
            entry.removeObserver(downloadObserver);
        }
        if (playingPodcastViewModel != null) {
            playingPodcastViewModel.getPlayingItem().removeObserver(onPlayingItemChange);
            playingPodcastViewModel.getPlayingStatus().removeObserver(onPlayingStatusChange);
        }
        downloadItem = null;
        playingStatus = null;
    }

    private void setupDownloadStatus(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        DownloadItem.StatusData statusData;
        int labelId = R.string.fragment_sermonseries_sermon_download;
        if (downloadItem != null) {
            // Only an active download shows the progress bar and the stop icon.
            if (downloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                // Known size gives a determinate bar; for example, a size of 2,000,000 with
                // 500,000 bytes downloaded fills a quarter of it. Both values are cast to int.
                if (downloadItem.getSize() > 0) {
                    if (binding.downloadProgressBar.isIndeterminate()) {
                        binding.downloadProgressBar.setIndeterminate(false);
                    }
                    binding.downloadProgressBar.setMax((int)downloadItem.getSize());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.downloadProgressBar.setProgress((int) downloadItem.getDownloadedBytes(), true);
                    } else {
                        binding.downloadProgressBar.setProgress((int) downloadItem.getDownloadedBytes());
                    }
                } else {
                    // Unknown size (zero or less) falls back to an indeterminate bar.
                    if (!binding.downloadProgressBar.isIndeterminate()) {
                        binding.downloadProgressBar.setIndeterminate(true);
                    }
                }

                statusData = DownloadItem.getStopStatusIconAndLabel();
                labelId = R.string.fragment_sermonseries_sermon_stop_download;
            } else if (downloadItem.getDownloadStatus() == Status.QUEUED.getValue()
                    || downloadItem.getDownloadStatus() == Status.ADDED.getValue()
                ) {
                statusData = downloadItem.getStatusIconAndLabel();
                labelId = R.string.fragment_sermonseries_sermon_stop_download;
            } else if (downloadItem.getDownloadStatus() == Status.COMPLETED.getValue()) {
                statusData = DownloadItem.getDeleteStatusIconAndLabel();
                labelId = R.string.fragment_sermonseries_sermon_delete_download;
            } else {
                statusData = downloadItem.getStatusIconAndLabel();
            }

            // Refreshes the play button against the newly stored record, reusing the cached
            // playing status.
            updateStatus(null);

                // Setup the play progress bar
            if (downloadItem.isPlayComplete()) {
                binding.playComplete.setVisibility(View.VISIBLE);
                binding.playProgress.setVisibility(View.GONE);
                binding.playRemaining.setVisibility(View.GONE);
            } else if (downloadItem.isPlayInProgress()) {
                binding.playComplete.setVisibility(View.GONE);
                // The maximum is set only when the bar first becomes visible; while it stays
                // visible a later change in duration does not reset it.
                if (binding.playProgress.getVisibility() != View.VISIBLE) {
                    binding.playProgress.setVisibility(View.VISIBLE);
                    binding.playRemaining.setVisibility(View.VISIBLE);
                    binding.playProgress.setMax((int)downloadItem.getPlayDuration());
                }

                // Skips identical progress values so the animated setProgress is not restarted for
                // no change.
                if (binding.playProgress.getProgress() != (int)downloadItem.getPlayProgress()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.playProgress.setProgress((int) downloadItem.getPlayProgress(), true);
                    } else {
                        binding.playProgress.setProgress((int) downloadItem.getPlayProgress());
                    }
                }
                // Remaining milliseconds become whole seconds; for example, a 600,000 ms duration
                // at 150,000 ms gives 450 s, shown with the minutes plural as 7 (integer
                // division), while 45 s would use the seconds plural.
                long totalSeconds = (downloadItem.getPlayDuration()-downloadItem.getPlayProgress())/1000L;
                if ( totalSeconds < 60) {
                    binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_secs,(int)totalSeconds));
                } else {
                    binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_mins,((int)(totalSeconds/60L))));
                }
            }

        } else {
            statusData = DownloadItem.getDownloadIconAndLabel();
            // Hide any play progress bar
            binding.playComplete.setVisibility(View.GONE);
            binding.playProgress.setVisibility(View.GONE);
            binding.playRemaining.setVisibility(View.GONE);
        }
        // A null statusData leaves the icon text as it was.
        if (statusData != null) {
            // The smaller 15dp icon leaves room for the progress bar below; other states return to
            // 20dp.
            if ((downloadItem != null) && (downloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue())) {
                // Make the icon smaller to fit the progress bar underneath
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                binding.downloadProgressBar.setVisibility(View.VISIBLE);
            } else {
                // Return the icon to it's default size
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                binding.downloadProgressBar.setVisibility(View.GONE);
            }
            binding.download.setText(statusData.iconString);
        }
        // Tooltips exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.download.setTooltipText(fragment.getString(labelId));
        }
    }

    private final Observer<DownloadItem> downloadObserver = new Observer<DownloadItem>() {
        @Override
        public void onChanged(DownloadItem _new) {
            // Records for another item are ignored; all three of church id, area id and item id
            // must match. A null record passes through and is drawn as not downloaded.
            if (entry!=null) {
                if ((_new != null) &&
                    ((!(    (entry.getChurch().getId().equals(_new.getChurchId())) &&
                            (entry.getAreaId().equals(_new.getAreaId())) &&
                            (entry.getId().equals(_new.getItemId())))))) {
                    return;
                }
                setupDownloadStatus(_new);
                // Forwards the same record so the equalizer follows the record's playing flag.
                onPlayingItemChange.onChanged(_new);
                return;
            }
            // With no entry bound, the holder detaches everything instead of drawing.
            removeObservers();
        }
    };

    // See if your view holder is playing any audio media.  If "YES", add the equalizer icon
    private final Observer<DownloadItem> onPlayingItemChange = new Observer<DownloadItem>() {
        @Override
        public void onChanged(DownloadItem _new) {
            if (entry != null) {
                // Playing status is observed only when the record is this row's and is playing,
                // and only for as long as the fragment's view lifecycle lasts.
                if ((_new == null) ||
                        ((entry.getChurch().getId().equals(_new.getChurchId())) &&
                         (entry.getAreaId().equals(_new.getAreaId())) &&
                         (entry.getId().equals(_new.getItemId())))) {
                    if (_new != null) {
                        if (_new.isPlaying()) {
                            BackgroundAudioService.MPSTATUS playingState = playingPodcastViewModel.getPlayingStatus().getValue();
                            updateStatus(playingState);
                            playingPodcastViewModel.getPlayingStatus().observe(fragment.getViewLifecycleOwner(), onPlayingStatusChange);
                            return;
                        }
                    }
                }
            }
            //This isn't the item holder that's playing
            playingPodcastViewModel.getPlayingItem().removeObserver(onPlayingItemChange);
            playingPodcastViewModel.getPlayingStatus().removeObserver(onPlayingStatusChange);
            // Redraws the button from this holder's own record, which stops an equalizer left over
            // from earlier playback.
            if (_new!=null) {
                updateStatus(null);
            }
        }
    };


    private final Observer<BackgroundAudioService.MPSTATUS> onPlayingStatusChange = new Observer<BackgroundAudioService.MPSTATUS>() {
        @Override
        public void onChanged(BackgroundAudioService.MPSTATUS newStatus) {
            // Status changes apply only while an entry is bound; otherwise the holder
            // unsubscribes.
            if (entry != null) {
                updateStatus(newStatus);
                return;
            }
            //This isn't the item holder that's playing
            playingPodcastViewModel.getPlayingItem().removeObserver(onPlayingItemChange);
            playingPodcastViewModel.getPlayingStatus().removeObserver(onPlayingStatusChange);
        }
    };

    /**
     * Shows the equalizer only when the record is playing and the status is STARTED or BUFFERING.
     * The instanceof check avoids restarting an equalizer that is already running and leaves an
     * arrow icon in place when nothing is playing.
     */
    private void updateStatus(@Nullable BackgroundAudioService.MPSTATUS newStatus) {
        if (newStatus != null) {
            playingStatus = newStatus;
        }
        // With no record there is no playing flag to test, so the button is left unchanged.
        if (downloadItem == null) {
            return;
        }
        Drawable buttonDrawable = binding.playAudio.getIcon();
        boolean isAnimated = buttonDrawable instanceof Animatable;
        if (downloadItem.isPlaying() &&
            ((playingStatus == BackgroundAudioService.MPSTATUS.STARTED) ||
             (playingStatus == BackgroundAudioService.MPSTATUS.BUFFERING))) {
            if (!isAnimated) {
                if (playEqualizer == null) {
                    playEqualizer = AnimatedVectorDrawableCompat.create(fragment.getContext(), R.drawable.avd_play_equalizer_24dp);
                }
                binding.playAudio.setIcon(playEqualizer);
                playEqualizer.start();
            }
        } else {
            if (isAnimated) {
                ((Animatable) buttonDrawable).stop();
                binding.playAudio.setIconResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
    }

    @Override
    public void bindView(PodCast entry, int position) {
        // Observers are removed before super replaces entry, because removeObservers needs the old
        // entry.
        removeObservers();
        super.bindView(entry, position);
    }

    @Override
    public void bindViewEntry() {
        binding.title.setText(entry.getTitle());
        // Both the date and the list of media icons come straight from the bound entry.
        binding.date.setText(DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()));
        String detail;
        if (StringUtils.isNotBlank(entry.getAuthorName())) {
            detail = entry.getAuthorName();
        }
        DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate());
        // INVISIBLE rather than GONE keeps the space for each icon, so the icons line up across
        // rows.
        binding.iconAudio.setVisibility(entry.hasAudioURL() ? View.VISIBLE : View.INVISIBLE);
        binding.iconVideo.setVisibility(entry.hasVideoURL() ? View.VISIBLE : View.INVISIBLE);
        binding.iconNotes.setVisibility(entry.hasAlternateURL() ? View.VISIBLE : View.INVISIBLE);

        binding.playAudio.setVisibility(entry.hasAudioURL() ? View.VISIBLE : View.INVISIBLE);
        Drawable button_icon = binding.playAudio.getIcon();
        // A recycled holder may still show the equalizer from another row, so the arrow is
        // restored.
        if (button_icon instanceof Animatable) {
            final Animatable button_icon_anim = (Animatable)button_icon;
            button_icon_anim.stop();
            binding.playAudio.setIconResource(R.drawable.ic_play_arrow_black_24dp);
        }

        // The row shows not downloaded until the observer delivers a record.
        setupDownloadStatus(null);
        entry.observeDownload(fragment.downloadManager,
                fragment.getViewLifecycleOwner(),
                downloadObserver);

        ThemeHelper theme = fragment.getThemeHelper();
        theme.setChurchTransparentButtonTheme(binding.playAudio, binding.download);

        // All three buttons are handled by onClick.
        binding.playAudio.setOnClickListener(this);
        binding.download.setOnClickListener(this);
        binding.iconVideo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_video) {
            entry.playVideo(pusher);
        } else if (id == R.id.playAudio) {
            entry.playAudio(pusher);
        } else if (id == R.id.download) {
            Status downloadStatus = Status.NONE;
            // The action runs only after the permission check succeeds. downloadItem is read
            // inside the callback, so the record current at that moment decides what happens.
            pusher.getPermissionsUtils().checkWriteStoragePermission(() -> {
                Status status = downloadStatus;
                if (downloadItem != null) {
                    status = Status.valueOf(downloadItem.getDownloadStatus());
                }
                switch (status) {
                    // No download, or a finished-without-file state, starts a new download for the
                    // fragment's area.
                    case NONE:
                    case CANCELLED:
                    case FAILED:
                    case DELETED:
                    case REMOVED:
                        entry.postDownload(fragment.getArea());
                        Snackbar.make(binding.getRoot(), R.string.fragment_sermonseries_sermon_item_start_download, Snackbar.LENGTH_LONG).show();
                        break;
                    // A paused download only redraws its status here.
                    case PAUSED:
                        setupDownloadStatus(downloadItem);
                        break;
                    // Active, waiting or completed downloads are cancelled through the fragment.
                    case ADDED:
                    case QUEUED:
                    case DOWNLOADING:
                    case COMPLETED:
                        fragment.cancelDownload(downloadItem);
                        Snackbar.make(binding.getRoot(), R.string.fragment_sermonseries_sermon_item_delete_download, Snackbar.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            });
        } else {
            // Clicks on other views fall back to the base holder.
            super.onClick(v);
        }

    }

    @Override
    public void unbindViewEntry() {
        // Detaches before unbinding so the released holder no longer reacts to download or
        // playback changes.
        removeObservers();
        super.unbindViewEntry();
    }

}
