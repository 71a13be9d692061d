/*
 * Relays the end of a system download as an in-app broadcast. It reads the download id from the
 * incoming intent and looks that download up through DownloadManager. It then sends a local
 * "downloadFinishedLB" intent carrying the id and, when a cursor is returned, the download's
 * status.
 */
package cc.join.join_cycling.classes.receivers

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication

class DownloadListenerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        // If the extra is absent this is -1, so the query matches no row and the status read below
        // falls into the failure branch.
        val downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

        val query = DownloadManager.Query().apply { setFilterById(downloadID) }
        val downloadManager = JOINApplication.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        val cursor = downloadManager?.query(query)
        cursor?.moveToFirst()

        val intent = Intent("downloadFinishedLB").apply {
            putExtra("downloadID", downloadID)
        }


        // When the cursor is null no status extra is added. An empty cursor or a missing column
        // (index -1) makes getInt throw, so STATUS_FAILED is reported instead.
        val downloadStatusIndex = cursor?.getColumnIndex(DownloadManager.COLUMN_STATUS)
        downloadStatusIndex?.apply {
            try {
                intent.putExtra("downloadStatus", cursor!!.getInt(downloadStatusIndex))
            }catch (exception: Exception){
                intent.putExtra("downloadStatus", DownloadManager.STATUS_FAILED)
            }
        }

        LocalBroadcastManager.getInstance(JOINApplication.instance).sendBroadcast(intent)

        // The cursor is closed only after the broadcast is sent, so every read from it happens
        // first.
        cursor?.close()
    }

}
