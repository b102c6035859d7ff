package com.vallenor.library.features;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vallenor.library.CustomTabs;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

/**
 * A simple fragment containing a web view.
 */
public class WebBrowserFragment<A extends AbstractArea> extends AbstractFragment<A, LibAbstractActivity<?>> {

	public static final String SET_PAGE_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE";

	/**
	 * The fragment argument representing the URL to be opened in the WebView.
	 */
	public static final String ARG_URL = "com.vallenor.library.fragment.WebBrowserFragment.ARG_URL";

	/**
	 * The fragment argument representing a title for the WebView
	 */
	public static final String ARG_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.ARG_TITLE";

	/**
	 * DEBUG information
	 */
	private static final boolean DEBUG = false;

	/**
	 * A load requested less than this many milliseconds after the last onPageStarted counts as an
	 * automatic redirect. For example, a page that starts at 5000 ms and requests a new URL at
	 * 5400 ms gives 400 < 1000, so backCount grows by one.
	 */
	private static final long AUTOMATIC_REDIRECT_THRESHOLD_MILIS = 1000L;
	
	/**
	 * WebBrowserFragment TAG for DEBUG.
	 */
	private static final String TAG = WebBrowserFragment.class.getSimpleName();

	/**
	 * Sets only the URL and the area id, so getTitleArg finds neither title key in these arguments
	 * and returns null.
	 */
	public static WebBrowserFragment newInstance(String url, String areaId){
		WebBrowserFragment fr = new WebBrowserFragment();
		
		Bundle args = new Bundle();
		
		args.putString("com.vallenor.XTRA_AREA_ID", areaId);
		args.putString(ARG_URL, url);
		
		fr.setArguments(args);
		
		return fr;
	}
	
	/**
	 * The WebView
	 */
	protected WebView webView;

	/**
	 * Assigned in onCreateView. It is used both to enqueue downloads and to query their status
	 * when they complete.
	 */
	private DownloadManager downloadManager;

	/**
	 * Shown whenever a load starts or is requested. Hidden when a page finishes, when an error is
	 * received, or when an existing WebView is reattached.
	 */
	private ProgressBar waitSpinner;

	/**
	 * The WebView is added here in onCreateView and removed in onDestroyView, because the same
	 * WebView instance is reused across view recreations and a view can have only one parent.
	 */
	private FrameLayout placeHolder;

	/**
	 * The title of the page, set on the owner activity when resumed.
	 */
	protected String title;
	
	/** time when the page was first loaded */
	private long pageLoadedTimestamp = 0;
	
	/** amount of times we went back */
	private int backCount = 0;

	/**
	 * Ids of downloads this fragment enqueued. Completion broadcasts for any other id are ignored,
	 * so only these files are opened automatically.
	 */
	private final Set<Long> ongoingDownloads = new HashSet<>();
	
	public WebBrowserFragment(){ 
		super();
	}

	/**
	 * The registered name must match the one the script in onPageFinished calls. It is registered
	 * while the WebView is built, before updateChurch loads any page.
	 */
	public void addJavaScriptInterfaces() {
		webView.addJavascriptInterface(new BlinkImgeLinkWebViewInterface(), "__tithelyBlankLinksInterface");
	}
	
    @Override
    protected void updateChurch(Church church) {
    	// After the base class updates the church, the argument URL is loaded again. Each call
    	// therefore reloads the page from the start rather than keeping the current history
    	// position.
    	super.updateChurch(church);
    	
    	// A church update that arrives before onCreateView has built the WebView changes nothing
    	// here. observeChurch is only started once the WebView exists.
    	if (this.webView != null) {
    		String url = this.getUrlArg();
    		
    		if (StringUtils.isNotBlank(url)) {
    			// Some URLs need the desktop user agent. Passing null makes the WebView fall back
    			// to its default agent, so the choice is reset on every reload.
    			if(LinkArea.useFakeDesktopUserAgent(url)) {
    				webView.getSettings().setUserAgentString(IOUtils.FAKE_DESKTOP_USER_AGENT);
    			}
    			else {
    				webView.getSettings().setUserAgentString(null);
    			}
    			
    			this.waitSpinner.setVisibility(View.VISIBLE);
    			this.webView.loadUrl(url);    	    	
    		}
    	}
    }


	/**
	 * Handles getting the title argument from the bundle.
	 * 
	 * @return The title of the page, or null if no title is found.
	 */
	public String getTitleArg() {
		Bundle arguments = getArguments();

		if (arguments != null) {
			// ARG_TITLE wins. If it is absent, the older activity title key in the same bundle is
			// used.
			return arguments.getString(ARG_TITLE, arguments.getString("com.vallenor.library.WebBrowserActivity.XTRA_TITLE"));
		}

		// The hosting activity's intent is consulted only when the fragment has no arguments
		// bundle at all.
		return getActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE");
	}

	protected int getLayoutId() {
		return R.layout.fragment_webbrowser;
	}

	/**
	 * Handles getting the URL argument from the bundle.
	 * 
	 * @return The URL, or null if no URL is found.
	 */
	protected String getUrlArg() {
		Bundle arguments = getArguments();

		if (arguments != null) {
			// When an arguments bundle exists, the intent is never consulted, even if ARG_URL is
			// missing from it.
			return arguments.getString(ARG_URL);
		}

		return getActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL");
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		// The share menu exists only for blog areas. setArguments repeats this check for arguments
		// supplied after attachment.
		if (this.getArea() instanceof BlogsArea) {
			this.setHasOptionsMenu(true);
		}
	}

	/**
	 * When the back button is pressed, try to go back in the history.
	 */
	@Override
	public boolean onBackPressed() {
		// backCount is the number of automatic redirects recorded by shouldOverrideUrlLoading.
		// With no redirects the WebView goes back one step.
		if (this.webView != null && this.webView.canGoBack()) {
			if (this.backCount == 0) {
				if (this.webView.canGoBackOrForward(-1)) {
					this.webView.goBack();
					return true;
				}
				else {
					// This returns false directly, without letting the base class handle the back
					// press.
					return false;
				}
			}
			else {
				// Skips the redirect entries along with the current page. For example, backCount 2
				// gives goBackOrForward(-3). If that jump is impossible, control falls through to
				// the base class.
				if (this.webView.canGoBackOrForward(-this.backCount - 1)) {
					this.webView.goBackOrForward(-this.backCount - 1);
					return true;
				}
			}
		}

		return super.onBackPressed();
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		if (this.getArea() instanceof BlogsArea) {
			inflater.inflate(R.menu.menu_blog_detail, menu);
		}
	}
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		downloadManager = (DownloadManager) owner.getSystemService(Context.DOWNLOAD_SERVICE);

		// This registration is paired with the unregisterReceiver call in onDestroyView, so each
		// view creation must be matched by a view destruction.
		owner.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		View view = inflater.inflate(this.getLayoutId(), container, false);

		// Reread on every view creation and applied to the activity in onResume.
		this.title = this.getTitleArg();
		this.waitSpinner = view.findViewById(R.id.waitSpinnerProgressBar);

		// The spinner is themed only when a church is known.
		if (this.getChurch() != null) {
			this.getThemeHelper().setProgressBarTheme(this.waitSpinner);
		}
		
		this.placeHolder = view.findViewById(R.id.webViewPlaceholder);
		
		// The WebView is created only once per fragment instance. When the view is rebuilt, the
		// existing WebView keeps its page and history, and no new load starts, so the spinner is
		// hidden in the else branch.
		if (this.webView == null) {
			this.webView = new WebView(this.owner);
			
			this.webView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
			
			this.webView.setFocusable(true);
			this.webView.setFocusableInTouchMode(true);
			this.webView.requestFocusFromTouch();
			this.webView.requestFocus(View.FOCUS_DOWN);
			this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
			WebSettings webSettings = this.webView.getSettings();
			// Together with overview mode, pages are laid out at their declared viewport width and
			// then zoomed out to fit the screen.
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			
			webSettings.setJavaScriptEnabled(true);
			// Combined with multiple-window support, window.open calls reach onCreateWindow below,
			// which opens the link externally instead of creating a child window.
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);

			webSettings.setGeolocationEnabled(true);
			// Geolocation data is stored under a databases folder inside the app's files
			// directory.
			webSettings.setGeolocationDatabasePath(this.application.getFilesDir().getPath() + "/databases/");
			webSettings.setDomStorageEnabled(true);
			webSettings.setSaveFormData(true);

			webSettings.setSupportMultipleWindows(true);

			addJavaScriptInterfaces();

			// Forwards page events to the fragment's own onPageStarted, onPageFinished and
			// shouldOverrideUrlLoading, so subclasses can override those instead of the client.
			this.webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView webView, String url) {
					super.onPageFinished(webView, url);
					
					waitSpinner.setVisibility(View.GONE);

					WebBrowserFragment.this.onPageFinished(webView, url);
					webView.clearFocus();
					webView.requestFocus();
				}

				@Override
				public void onPageStarted(WebView webView, String url, Bitmap favicon) {
					super.onPageStarted(webView, url, favicon);

					// Start time of the current page, which shouldOverrideUrlLoading uses to
					// detect automatic redirects.
					pageLoadedTimestamp = System.currentTimeMillis();
					waitSpinner.setVisibility(View.VISIBLE);

					WebBrowserFragment.this.onPageStarted(webView, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					waitSpinner.setVisibility(View.GONE);
				
					// -1 is WebViewClient.ERROR_UNKNOWN. Such errors only hide the spinner; every
					// other error shows its description in a toast.
					if (errorCode != -1) {
						owner.errorToast(getString(R.string.webbrowser_undetermined_error, description));
					}
				}


				@Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return WebBrowserFragment.this.shouldOverrideUrlLoading(view, url);
                }

			});

			this.webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                    // Asks the WebView for the href of the focused node. The reply arrives in the
                    // message data under the "url" key.
                    Message href = view.getHandler().obtainMessage();
                    view.requestFocusNodeHref(href);
                    String url = href.getData().getString("url");

					if (url == null) {
						// Falls back to the extra of the last hit test, which is the link under
						// the most recent touch.
						url = view.getHitTestResult().getExtra();
					}

					if (url != null) {
						// Returning true without sending resultMsg means no child WebView is
						// created. The link opens through CustomTabs instead.
						openExternalBrowser(url);
						return true;
					} else {
						Toast.makeText(getContext(), "There was an error trying to open the link. Try again, please.", Toast.LENGTH_LONG).show();
						return false;
					}
				}

				@Override
				public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
					// OK grants the origin without remembering the choice, because the third
					// argument is false. Both cancel and dismissal deny, so every path answers the
					// callback.
					new MaterialAlertDialogBuilder(owner)
							.setMessage(getString(R.string.webbrowser_location_prompt, origin))
							.setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
							.setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
							.setOnCancelListener(d -> callback.invoke(origin, false, false))
							.show();
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);

					// owner can be null once the fragment is detached while the page is still
					// loading.
					if (owner == null) {
						return;
					}

					if (newProgress == 100) {
						owner.setToolbarProgressBarIndeterminateVisibility(false); // Remove Progress wheel
					}
				}
			});

			this.webView.setDownloadListener(mDownloadListener);

			observeChurch();
		}
		else {
			this.waitSpinner.setVisibility(View.GONE);
		}

		placeHolder.addView(webView);

		return view;
	}

	private final DownloadListener mDownloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
			// All request setup is deferred until the write-storage permission check runs the
			// callback.
			owner.getPermissionsUtils().checkWriteStoragePermission(() -> {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				// The page's cookies and user agent are copied into the request, so the server
				// sees the same session as the WebView.
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader("cookie", cookies);
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription(getString(R.string.webbrowser_downloading_file));
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

				// The file name is guessed from the URL, the Content-Disposition header and the
				// MIME type, and the file is saved in the public Downloads directory.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
				long downloadReferenceId = downloadManager.enqueue(request);
				// Records the id, so the onComplete receiver will open this file when the download
				// finishes.
				ongoingDownloads.add(downloadReferenceId);
				Toast.makeText(owner.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			});
		}
	};

	private final BroadcastReceiver onComplete = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// A missing extra yields 0, which matches no id in the set.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				if (ongoingDownloads.contains(downloadId)) {
					// The id is removed before opening, so a repeated broadcast for the same
					// download does not open the file twice.
					ongoingDownloads.remove(downloadId);
					openDownloadedAttachment(context, downloadId);
				}
			}
		}
	};

	/**
	 * getColumnIndex can return -1, so lint flags these reads. The columns read here are
	 * DownloadManager's own.
	 */
	@SuppressLint("Range")
	private void openDownloadedAttachment(final Context context, final long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);

		// An empty cursor, for example when the download was removed, opens nothing. Only
		// successful downloads that have a local URI are opened.
		if (cursor.moveToFirst()) {
			int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
			if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
				openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
			}
		}
		cursor.close();
	}

	private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
		// A null URI opens nothing.
		if (attachmentUri != null) {
			// Get Content Uri.
			if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
				// FileUri - Convert it to contentUri.
				File file = new File(attachmentUri.getPath());
				attachmentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
			}

			Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
			openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
			// Lets the receiving app read the URI without holding storage permission of its own.
			openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			try {
				context.startActivity(openAttachmentIntent);
			} catch (ActivityNotFoundException e) {
				// Shown when no installed app can view this MIME type.
				Toast.makeText(context, context.getString(R.string.webbrowser_unable_to_open_file), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens the given URL outside the web view.
	 */
	private void openExternalBrowser(String url) {
		new CustomTabs().openUrl(this.owner, url);
	}

	@Override
	public void onDestroyView() {
		if (this.webView != null) {
			try {
				// Detaching the WebView lets the next onCreateView add it to a new placeholder.
				// Any failure is logged, and teardown continues.
				placeHolder.removeAllViews();
				this.webView.stopLoading();
				if (this.owner != null) {
		        	this.owner.setToolbarProgressBarIndeterminateVisibility(false);
				}
			}
			catch (Exception e) {
				Log.w(WebBrowserFragment.TAG, e);
			}
		}

		// Paired with the registration in onCreateView. Clearing the set drops the pending ids, so
		// downloads that finish later are not opened.
		owner.unregisterReceiver(this.onComplete);
		ongoingDownloads.clear();

		super.onDestroyView();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == R.id.menu_share_blog) {
			this.onSendBlogPostDetails();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}
	
  /**
     * Triggered when the page finishes loading
     *
     * 
     * @param webView The webview element
     * @param url     The url of the page that was loaded
     */
	public void onPageFinished(WebView webView, String url) {
		
		// Check for links with target='_blank' and open them externally.
		this.webView.loadUrl("javascript:(function() {var links = document.getElementsByTagName('a');for(i in links) {if (links[i].target == '_blank') {links[i].onclick=function(event) { event.preventDefault(); __tithelyBlankLinksInterface.openBlankLink(this.href); }}}})()");
		
	}

	/**
	 * An empty hook called after the WebViewClient records the start time and shows the spinner.
	 * Subclasses may override it.
	 */
	public void onPageStarted(WebView webView, String url) {
		
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// Calls WebView.onPause through reflection. Any failure, including a WebView that has
			// not been built yet, is ignored.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause")
					.invoke(this.webView);
		}
		catch (Exception e)
		{
			
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is reapplied on every resume, because the activity may have shown another
		// title while this fragment was away.
		if (StringUtils.isNotBlank(title)) {
			this.owner.setTitle(title);
		}

		try {
			// Mirrors onPause by resuming the WebView through reflection, with failures ignored.
			Class.forName("android.webkit.WebView")
					.getMethod("onResume")
					.invoke(this.webView);
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves the WebView's back-forward list into outState. onViewStateRestored reads it back.
		this.webView.saveState(outState);
	}

	private void onSendBlogPostDetails() {
		if (this.getArea() != null) {
			// The blog entry id comes only from the arguments. Without it, or without a matching
			// entry, nothing is shared.
			String entryId = this.getArguments().getString("com.vallenor.XTRA_ENTRY_ID");

			if (entryId != null) {
				BlogEntry entry = ((BlogsArea) this.getArea()).getEntryById(entryId);

				if (entry != null) {
					// The plain message is the title, a blank line, then the entry's goto URL. The
					// Spanned version uses HTML line breaks to produce the same layout.
					String shortMessage = entry.getTitle() + "\n\n" + entry.getGotoUrl();
					Spanned longMessage = Utils.fromHtml(entry.getTitle() + "<br/><br/>" + entry.getGotoUrl());
					
					String otherAppsMessage = shortMessage;
					String emailRecipient = entry.getGotoUrl();
					
					ShareHelper sharer = new ShareHelper(this.owner, R.string.text_share_us_title, "",
							shortMessage, longMessage, otherAppsMessage, emailRecipient);
					sharer.share();
				}
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restores only when saved state exists. A reused WebView with no saved state keeps its
		// current history.
		if (savedInstanceState != null) this.webView.restoreState(savedInstanceState);
	}

	@Override
	public void setArguments(@Nullable Bundle args) {
		super.setArguments(args);
		
    	// Once attached, new arguments reload the area and refresh the menu immediately. Before
    	// attachment, onAttach applies the same blog check.
    	if (this.owner != null) { 
	    	loadArea();
	    	
	    	if (this.getArea() instanceof BlogsArea) {
				this.setHasOptionsMenu(true);
				this.owner.invalidateOptionsMenu();
			}
    	}
    }
	
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true means the WebView must not load the URL itself. Blank URLs, and any URL
		// arriving without an owner, are dropped.
		if (owner == null || StringUtils.isBlank(url)) {
			return true;
		}

		// keep the requested URL to detect whether it gets rewritten below
		String originalUrl = url;

		// intent:// links are handed to a matching app, or replaced by their browser fallback URL
		if (url.startsWith("intent://")) {

			try {
				Context context 	= webView.getContext();
				// Adding the browsable category and clearing the component and selector limit the
				// intent to activities that accept browsable links.
				Intent intent 		= Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

				if (intent != null) {
					// only let the link reach browsable activities, as a browser would
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);

					// Stops the current load before deciding whether an app handles the link.
					webView.stopLoading();

					PackageManager packageManager = context.getPackageManager();
					ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

					if (info != null) {
						context.startActivity(intent);
						return true;
					}
					else {
						// With no matching app, the intent's fallback URL replaces the link. If
						// the intent has none, url becomes null, and the check below then drops
						// the link.
						String fallbackUrl = intent.getStringExtra("browser_fallback_url");
						url = fallbackUrl;
					}
				}
			}
			catch (URISyntaxException e) {
				// keep the original URL
			}
		}

		if(StringUtils.isBlank(url) )
			return true;


		// Any rewrite made here or by the fallback is caught later by the comparison with
		// originalUrl.
		url = LinkArea.fixURls(url);

		// Links chosen for the external browser never enter the WebView history, so backCount is
		// left unchanged.
		if (LinkArea.checkUseExternalBrowser(url, this.getArea(), this.getChurch())) {
			openExternalBrowser(url);
			return true;	
		}
		else {
			// Loads triggered shortly after a page start are counted as automatic redirects,
			// so going back can skip over them.
            if ( System.currentTimeMillis() - this.pageLoadedTimestamp < AUTOMATIC_REDIRECT_THRESHOLD_MILIS ) {
                // For example, the user taps a link 5000 ms after a page started, which resets
                // backCount to 0. The new page then redirects 200 ms after it starts, raising
                // backCount to 1, so back later jumps two entries.
                this.backCount = this.backCount + 1;
            } else {
                this.backCount = 0;
            }

			this.waitSpinner.setVisibility(View.VISIBLE);

			// A rewritten URL is loaded explicitly and the original request is cancelled. An
			// unchanged URL returns false, letting the WebView continue its own load.
			if (!url.equals(originalUrl)) {
				this.webView.loadUrl(url);
				return true;
			}
			else {
				return false;
			}
		}
    }

	
	// -- ///////////////////////////////////////////////////////////// ---
	// -- //////////////// INNER WEB VIEW INTERFACES ////////////////// ---
	/**
	 * JavaScript interface that opens links with target='_blank' in an external browser.
	 */
	private class BlinkImgeLinkWebViewInterface {
	
		/**
		 * Called by the click handler that the onPageFinished script installs on target='_blank'
		 * links. The href is passed unchanged to openExternalBrowser.
		 */
		@JavascriptInterface
        public void openBlankLink(String url) {
            openExternalBrowser(url);
        }
	}
}
