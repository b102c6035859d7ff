/*
 * Saves a chat attachment to the public Downloads folder on a background thread, with a shared
 * flag allowing one download at a time. The request first goes out without credentials, and a 401
 * from the chat server's host gets one retry with the bearer token. Long toasts report progress
 * and outcome, posted to the UI thread from the worker.
 */
package com.vallenor.library.features.common.chats

import android.os.Environment
import android.widget.Toast
import androidx.annotation.StringRes
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.repository.RetrofitServiceBuilder
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask

object ChatDownloadUtil {
  
  /**
   * Set before the worker starts and cleared 500 ms after it ends.
   */
  private var downloading = false
  
  private fun showToast(activity: LibAbstractActivity<*>, @StringRes messageId: Int) {
    Toast.makeText(activity.applicationContext, messageId, Toast.LENGTH_LONG).show()
  }
  
  /**
   * Download a chat attachment from given [url]
   */
  fun downloadFile(
    activity: LibAbstractActivity<*>,
    url: String,
  ) {
    // A call while busy only shows a toast; the URL is not queued.
    if (downloading) {
      showToast(activity, R.string.chat_download_waiting)
      return
    }
    downloading = true
    showToast(activity, R.string.chat_download_downloading)
    Thread {
      var connection: HttpURLConnection? = null
      try {
        val urlObject = URL(url)
        connection = (urlObject.openConnection() as HttpURLConnection)
        connection.apply {
          requestMethod = "GET"
        }
        var responseCode = connection.responseCode
        // The user's token goes only to the chat server, never to another host.
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
            && urlObject.host == URL(RetrofitServiceBuilder.serverUrl(RetrofitServiceBuilder.CHATS_BASE_URL)).host) {
          // Reading responseCode has already sent the request, so a fresh connection is opened to
          // carry the header.
          connection.disconnect()
          connection = (urlObject.openConnection() as HttpURLConnection)
          connection.apply {
            requestMethod = "GET"
            setRequestProperty("Authorization",
                LibApplication.getInstance().getTHubUtils().getBearerToken())
          }
          responseCode = connection.responseCode
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
          // The name is everything after the last slash, so .../files/report.pdf gives report.pdf,
          // and an existing file with that name is overwritten.
          val fileName = url.substring(url.lastIndexOf("/") + 1, url.length)
          val file = File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_DOWNLOADS).path + "/" + fileName)
          DataOutputStream(FileOutputStream(file)).apply {
            use { connection.inputStream?.copyTo(it) }
            flush()
            close()
          }
          activity.runOnUiThread {
            showToast(activity, R.string.chat_download_complete)
          }
        } else {
          // Any other status, including a 401 after the retry or from another host, reaches the
          // IOException handler.
          throw IOException("HTTP Request did not return a 200 response.")
        }
      } catch (e: FileNotFoundException) {
        e.printStackTrace()
        activity.runOnUiThread {
          showToast(activity, R.string.chat_download_error)
        }
      } catch (e: IOException) {
        e.printStackTrace()
        activity.runOnUiThread {
          showToast(activity, R.string.chat_download_error)
        }
      } finally {
        connection?.disconnect()
        // The task cancels its own timer after running so that the timer's thread ends.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
          override fun run() {
            downloading = false
            timer.cancel()
          }
        }, 500)
      }
    }.start()
  }
}
