/*
 * Fetches a church's livestream feed from a URL and turns it into LiveStream models, reporting
 * failures as Either.Left ErrorResult values rather than throwing. getAllLiveStreams calls the
 * Retrofit service, recovers the body of 4xx responses as a feed object, then copies each DTO's
 * fields into a LiveStream tied to the given church.
 */
package com.vallenor.library.features.livestream

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException
import java.util.ArrayList
import java.util.Date
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

object LiveStreamRepository
{
  private  val TAG = LiveStreamRepository::class.java.simpleName
  private const val DEBUG = false
  private val app = LibApplication.getInstance()
  private val DATA_SERVICE = RetrofitServiceBuilder
      .liveStreamService

  suspend fun getAllLiveStreams(church: Church, url:String) : Either<ErrorResult, ListResult<LiveStream>> {
    try {
      //call the web service to get the list of liveStreams for the user
     val activityFeedResponseDTO =
        try {
          DATA_SERVICE.getLiveStreamFeed(url)
        } catch (e: HttpException) {
          e.printStackTrace()
          val response = e.response()

          // Only 4xx responses are parsed from the error body; any other status is rethrown and
          // ends in the outer catch as a Connection Error. An absent body or one that fails to
          // parse yields null, which leads to the Indeterminate error result below.
          if (response!!.code() / 100 == 4) {
            val jsonAdapter = RetrofitServiceBuilder
              .moshi.adapter<LivestreamFeedResponseDTO>(LivestreamFeedResponseDTO::class.java)
            try { response.errorBody()?.string()?.let { jsonAdapter.fromJson(it) } }
            catch (e: JsonDataException) { e.printStackTrace(); null }
          } else throw e
      }

      if (null == activityFeedResponseDTO ) {
        Log.e(TAG, "loginWithPassword() No response body from THub endpoint!!")
        return  Either.Left(
          ErrorResult("Indeterminate error", "An unknown error has occurred.")
        )
      }

      // A feed with no livestreams list, such as a parsed 4xx body lacking one, yields an error
      // with an empty message.
      if (activityFeedResponseDTO.livestreams == null) {
        return Either.Left(ErrorResult("Error", ""))
      }

      val livestreamDTOs = activityFeedResponseDTO.livestreams
      //now convert the LiveStreamDTOs into LiveStreams

      val livestreamsList = ArrayList<LiveStream>()
      for (liveStreamDTO in livestreamDTOs) {
        val liveStream = LiveStream(church)
        liveStream.id = liveStreamDTO.id
        liveStream.title = liveStreamDTO.title
        liveStream.startTime = liveStreamDTO.startTime
        liveStream.endTime = liveStreamDTO.endTime
        liveStream.repeatWeekly = liveStreamDTO.repeatWeekly
        liveStream.simulated = liveStreamDTO.simulated
        liveStream.videoURL = liveStreamDTO.videoUrl
        // Entries from the external RSS source get only a feed URL, while every other source gets
        // the chat settings instead; both kinds get the fields set before and after this branch.
        if ("ExternalLivestreamingRSS" == liveStreamDTO.source){
          liveStream.feedURL = liveStreamDTO.externalSrcUrl
        }else{
          liveStream.enableChat = liveStreamDTO.enableChat
          liveStream.talkJsChatId = liveStreamDTO.talkJsChatId
          liveStream.appsChatId = liveStreamDTO.appsChatId
          liveStream.clearChatHistoryPerSession = liveStreamDTO.clearChatHistoryPerSession
          liveStream.leaders = liveStreamDTO.chatModeratorIds
        }

        liveStream.sermonNotesUrl = liveStreamDTO.notesUrl

        livestreamsList.add(liveStream)
      }

      // The result is stamped with the current time and carries the list size as its count.
      return Either.Right(
              ListResult(livestreamsList, Date(), livestreamsList.size))
    } catch (e: Exception) {
      // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as a
      // Connection Error.
      if (e is CancellationException) throw e
      e.printStackTrace()
      return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
    }
  }
}
