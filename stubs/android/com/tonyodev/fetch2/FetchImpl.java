// Stand-in for Fetch2's download engine (library not served here): downloads each request with
// OkHttp on a pool of background threads (the configured concurrent limit), writes to
// "<file>.tmp" and renames it when complete, and reports every state change to the listeners on
// the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

class FetchImpl implements Fetch {

    /**
     * The progress interval is fixed here, while Fetch2 takes it from its configuration.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int BUFFER_SIZE = 8192;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Downloads live only in this map and are lost with the instance, while Fetch2 keeps them in a
     * database across app runs.
     */
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private volatile boolean closed = false;

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(configuration.getConcurrentLimit());
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch enqueue(Request request, @Nullable Func<Request> func, @Nullable Func<Error> func2) {
        if (closed) {
            if (func2 != null) mainHandler.post(() -> func2.call(Error.ENQUEUE_NOT_SUCCESSFUL));
            return this;
        }
        Task previous = tasks.remove(request.getId());
        // A download already under this id is stopped and dropped with no event. This stub never
        // calls onPaused, onResumed, onCancelled or onRemoved, all of which Fetch2 sends for such
        // changes.
        if (previous != null) previous.stop(Status.REMOVED);

        final Task task = new Task(request);
        tasks.put(request.getId(), task);
        task.status = Status.ADDED;
        final Download added = task.snapshot();
        dispatch(task, l -> l.onAdded(added));
        task.status = Status.QUEUED;
        final Download queued = task.snapshot();
        // waitingOnNetwork is always false, as the stub has no network checks, while Fetch2 can
        // hold queued downloads until the network type it requires is available.
        dispatch(task, l -> l.onQueued(queued, false));
        task.future = executor.submit(task::run);
        if (func != null) mainHandler.post(() -> func.call(request));
        return this;
    }

    @Override
    public Fetch delete(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.stop(Status.DELETED);
            new File(task.request.getFile()).delete();
            new File(task.request.getFile() + ".tmp").delete();
            final Download deleted = task.snapshot();
            dispatch(task, l -> l.onDeleted(deleted));
        }
        return this;
    }

    @Override
    public void close() {
        closed = true;
        for (Task task : tasks.values()) task.stop(Status.CANCELLED);
        tasks.clear();
        executor.shutdownNow();
    }

    private interface Event {
        void deliver(FetchListener listener);
    }

    private void dispatch(Task task, Event event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) event.deliver(listener);
        });
    }

    private final class Task {
        final Request request;
        volatile Status status = Status.NONE;
        volatile Error error = Error.NONE;
        volatile long downloaded = 0;
        volatile long total = -1;
        volatile Future<?> future;
        volatile Call call;
        volatile boolean stopped = false;

        Task(Request request) {
            this.request = request;
        }

        void stop(Status newStatus) {
            stopped = true;
            status = newStatus;
            Call running = call;
            if (running != null) running.cancel();
            Future<?> f = future;
            if (f != null) f.cancel(true);
        }

        Download snapshot() {
            return new DownloadInfo(request.getId(), configuration.getNamespace(), request.getUrl(), request.getFile(),
                    status, downloaded, total, error);
        }

        void run() {
            if (stopped) return;
            File target = new File(request.getFile());
            File temp = new File(request.getFile() + ".tmp");
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                fail(Error.FILE_NOT_CREATED, null);
                return;
            }
            okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(request.getUrl()).build();
            call = CLIENT.newCall(httpRequest);
            try (Response response = call.execute()) {
                if (stopped) return;
                if (response.code() == 404) {
                    fail(Error.HTTP_NOT_FOUND, null);
                    return;
                }
                if (!response.isSuccessful()) {
                    fail(Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + response.code()));
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    fail(Error.EMPTY_RESPONSE_FROM_SERVER, null);
                    return;
                }
                total = body.contentLength();
                status = Status.DOWNLOADING;
                final Download startedDownload = snapshot();
                dispatch(this, l -> l.onStarted(startedDownload));
                long started = System.currentTimeMillis();
                long lastReport = 0;
                // Each run rewrites the temp file from byte zero, while Fetch2 can resume a
                // partial download instead of starting over.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (stopped) return;
                        out.write(buffer, 0, read);
                        downloaded += read;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            long elapsed = Math.max(1, now - started);
                            final long speed = downloaded * 1000 / elapsed;
                            final long eta = (total > 0 && speed > 0) ? (total - downloaded) * 1000 / speed : -1;
                            final Download progress = snapshot();
                            dispatch(this, l -> l.onProgress(progress, eta, speed));
                        }
                    }
                }
                if (stopped) return;
                if (downloaded == 0 && total != 0) {
                    temp.delete();
                    fail(Error.EMPTY_RESPONSE_FROM_SERVER, null);
                    return;
                }
                if (target.exists()) target.delete();
                if (!temp.renameTo(target)) {
                    fail(Error.FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE, null);
                    return;
                }
                total = downloaded;
                status = Status.COMPLETED;
                final Download done = snapshot();
                dispatch(this, l -> l.onCompleted(done));
            } catch (UnknownHostException e) {
                fail(Error.UNKNOWN_HOST, e);
            } catch (SocketTimeoutException e) {
                fail(Error.CONNECTION_TIMED_OUT, e);
            } catch (ConnectException e) {
                fail(Error.NO_NETWORK_CONNECTION, e);
            } catch (IOException | RuntimeException e) {
                if (!stopped) fail(Error.UNKNOWN_IO_ERROR, e);
            } finally {
                call = null;
            }
        }

        private void fail(Error reason, @Nullable Throwable throwable) {
            if (stopped) return;
            status = Status.FAILED;
            error = reason;
            final Download failed = snapshot();
            dispatch(this, l -> l.onError(failed, reason, throwable));
        }
    }

    private static final class DownloadInfo implements Download {
        private final int id;
        private final String namespace;
        private final String url;
        private final String file;
        private final Status status;
        private final long downloaded;
        private final long total;
        private final Error error;

        DownloadInfo(int id, String namespace, String url, String file, Status status, long downloaded, long total, Error error) {
            this.id = id;
            this.namespace = namespace;
            this.url = url;
            this.file = file;
            this.status = status;
            this.downloaded = downloaded;
            this.total = total;
            this.error = error;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getNamespace() {
            return namespace;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getFile() {
            return file;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public long getDownloaded() {
            return downloaded;
        }

        @Override
        public long getTotal() {
            return total;
        }

        @Override
        public int getProgress() {
            return total > 0 ? (int) (downloaded * 100 / total) : -1;
        }

        @Override
        public Error getError() {
            return error;
        }

        @NonNull
        @Override
        public String toString() {
            return "Download{id=" + id + ", url=" + url + ", status=" + status + ", " + downloaded + "/" + total + "}";
        }
    }
}
