/*
 * Base for players that run in a web page: onCreateView builds a WebView, sets it up for
 * script-driven autoplay and loads whatever URL the subclass returns from playerUrl. The same
 * WebView is kept in a field so the fragment can pause, resume and finally destroy it along with
 * the fragment's view lifecycle.
 */
package com.vallenor.library.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * Shared base of the players that run in a web page (YouTube embed, HTML5 players): a WebView
 * with JavaScript and inline autoplay, loading [playerUrl].
 */
abstract class WebVideoFragment : Fragment() {
    private var webView: WebView? = null

    protected abstract fun playerUrl(): String?

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        // Lets the player page start playback without a tap.
        view.settings.mediaPlaybackRequiresUserGesture = false
        view.webChromeClient = WebChromeClient()
        view.webViewClient = WebViewClient()
        view.keepScreenOn = true
        // A null URL leaves an empty WebView.
        playerUrl()?.let { view.loadUrl(it) }
        webView = view
        return view
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onDestroyView() {
        webView?.destroy()
        // Cleared so that a later onPause or onResume before the next onCreateView touches no
        // destroyed view.
        webView = null
        super.onDestroyView()
    }
}
