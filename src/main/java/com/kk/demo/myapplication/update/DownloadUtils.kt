/*
 * One shared instance from getInstance holds the client and the latest Call. download builds a
 * request and enqueues it; on OkHttp's thread, save streams the body to disk while reporting
 * progress, and success is posted afterwards. A bad status, a missing body or an IOException
 * during the copy all end in onFailure, which checks the Call's cancelled flag before reporting.
 */
package com.kk.demo.myapplication.update

import android.os.Handler
import android.os.Looper
import me.jessyan.progressmanager.body.ProgressInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads one file at a time with OkHttp into savePath + fileName. Every callback is posted to
 * the main thread, since the listeners drive dialogs. A cancelled download reports nothing more.
 */
class DownloadUtils private constructor() {

    interface OnDownloadListener {
        fun onDownloadSuccess()
        fun onDownloading(progressInfo: ProgressInfo)
        fun onDownloadFailed()
    }

    /** The client that sends the requests; a test may swap in one that reaches a local server. */
    var okHttpClient = OkHttpClient()
    /**
     * Only the newest download's Call is kept, so cancel reaches that one alone; it stays null
     * until the first download with a valid url.
     */
    private var call: Call? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun download(url: String?, savePath: String, fileName: String, listener: OnDownloadListener) {
        val request = try {
            Request.Builder().url(url!!).build()
        } catch (e: Exception) {
            // A null or malformed url never reaches the network.
            mainHandler.post { listener.onDownloadFailed() }
            return
        }
        val newCall = okHttpClient.newCall(request)
        // Set before enqueue, so a cancel right after download returns already finds this Call.
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled()) mainHandler.post { listener.onDownloadFailed() }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    save(response, savePath, fileName, listener)
                    mainHandler.post { listener.onDownloadSuccess() }
                } catch (e: IOException) {
                    // Sending save's errors through onFailure keeps a cancel during the copy
                    // silent. Cancelling makes the stream read throw an IOException, and onFailure
                    // then sees a cancelled call.
                    onFailure(call, e)
                }
            }
        })
    }

    fun cancel() {
        call?.cancel()
    }

    private fun save(response: Response, savePath: String, fileName: String, listener: OnDownloadListener) {
        response.use {
            // A 404 becomes IOException("HTTP 404") and so a failure callback; no file exists yet,
            // because mkdirs and the output stream come later.
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            val body = it.body ?: throw IOException("no body")
            File(savePath).mkdirs()
            val length = body.contentLength()
            var read = 0L
            var lastRead = 0L
            var lastTime = System.nanoTime()
            // Reports the bytes read since the last report and the time they took.
            fun report(finish: Boolean) {
                val now = System.nanoTime()
                val info = ProgressInfo()
                info.setCurrentbytes(read)
                // contentLength is -1 when the size is unknown; then the bytes read so far stand
                // in, so current and total are equal.
                info.setContentLength(if (length > 0) length else read)
                info.setEachBytes(read - lastRead)
                // Nanoseconds to milliseconds: 250_000_000 ns since the last report gives 250.
                info.setIntervalTime((now - lastTime) / 1_000_000)
                info.setFinish(finish)
                lastRead = read
                lastTime = now
                mainHandler.post { listener.onDownloading(info) }
            }
            body.byteStream().use { input ->
                FileOutputStream(File(savePath, fileName)).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n == -1) break
                        output.write(buffer, 0, n)
                        read += n
                        // At most one report per 200 ms of reading, so the 8 KiB copy loop doesn't
                        // flood the main thread with posts.
                        if (System.nanoTime() - lastTime >= 200_000_000) report(false)
                    }
                }
            }
            // The final report carries finish = true and comes after both streams are closed, so
            // the file is complete when it arrives.
            report(true)
        }
    }

    companion object {
        private val shared by lazy { DownloadUtils() }

        @JvmStatic
        fun getInstance(): DownloadUtils = shared
    }
}
