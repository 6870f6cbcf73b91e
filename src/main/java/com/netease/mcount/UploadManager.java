/*
 * Moves stored EventRecord rows from EventStore to EventReporter, taking its limits from the
 * appId/channel Settings held by DnsConfig. saveRecord inserts a row and trims the store to a
 * cap. uploadRecords runs directly or through uploadAsync on an executor. It prunes rows older
 * than the cache age, reads up to batchSize rows and sends them in slices, deleting each slice
 * only after it is reported. sendPending wipes the store when settings are disabled; otherwise it
 * prunes by age and by each host key.
 */
package com.netease.mcount;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mcount.database.EventStore;
import com.netease.mcount.model.EventRecord;
import com.netease.mcount.util.McountUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class UploadManager {

 private static short[] encoded = {5065, 5066, 5058, 5078, 4997, 5062, 5060, 5067, 4997, 5066, 5067, 5065, 5084, 4997,
         5063, 5056, 4997, 5072, 5077, 5065, 5066, 5060, 5057, 5056, 5057, 4997, 5068, 5067, 4997, 5074, 5068, 5059,
         5068, 5003};

 // 解码混淆的字符串常量
 private static String decode(int start, int end, int key) {
  char[] chars = new char[end - start];
  for (int index = 0; index < end - start; index++) {
   chars[index] = (char) (encoded[start + index] ^ key);
  }
  return new String(chars);
 }

 /**
  * When the loaded settings are disabled, every stored row is dropped rather than kept for later.
  */
 public static void sendPending(Context context, String appId, String channel) {
  if (!DnsConfig.getInstance(appId,channel).loadSettings(context).enabled) {
   EventStore.getInstance(context, appId, channel).clear();
   return;
  }

  // cacheSeconds × 1000 is subtracted from getServerTime, so the default 86400 gives a cutoff
  // 86,400,000 ms (24 h) before now.
  EventStore.getInstance(context, appId, channel).deleteByTime(
          McountUtils.getServerTime() - DnsConfig.getInstance(appId,channel).loadSettings(context).cacheSeconds * 1000);


  if(DnsConfig.getInstance(appId,channel).loadSettings(context).hosts != null && !DnsConfig.getInstance(appId,channel).loadSettings(context).hosts.isEmpty()){
   for (String host : DnsConfig.getInstance(appId,channel).loadSettings(context).hosts){
    // Null or empty host strings are skipped, so they never reach deleteByKey.
    if (!TextUtils.isEmpty(host)) {
     EventStore.getInstance(context, appId, channel).deleteByKey(host);
    }
   }
  }


 }

 public static void uploadRecords(Context context, String appId, String channel, boolean onlyWifi) {

  // Static synchronized uploadAsync and saveRecord use this same UploadManager.class monitor, so
  // inserts wait while an upload is running.
  synchronized (UploadManager.class) {

   // With onlyWifi false this check is skipped; with it true and no connection reported, the
   // method returns without touching the store.
   if (onlyWifi && !McountUtils.isNetworkConnected(context)) {

    McountUtils.logVerbose(appId, channel, decode(0, 34, 5029));
    return;
   }

   EventStore.getInstance(context, appId, channel).deleteByTime(
           McountUtils.getServerTime() - DnsConfig.getInstance(appId,channel).loadSettings(context).cacheSeconds * 1000);

   List<EventRecord> records =
           EventStore.getInstance(context, appId, channel).queryFrom(DnsConfig.getInstance(appId,channel).loadSettings(context).batchSize);

   // With no rows left after pruning, clear runs on an already empty result and nothing is sent.
   if (records == null || records.size() <= 0) {
    EventStore.getInstance(context, appId, channel).clear();
    return;
   }

   int recordsSize = records.size();
   // Slice length comes from maxRetries; the loop advances by it, so it must be positive to end.
   // With 45 rows and 20 the slices are [0,20), [20,40), [40,45).
   int batchSize = DnsConfig.getInstance(appId,channel).loadSettings(context).maxRetries;

   for (int batchStart = 0; batchStart < recordsSize; batchStart += batchSize) {

    int batchEnd = batchStart + batchSize;

    if (batchEnd >= recordsSize) {
     batchEnd = recordsSize;
    }

    try {

     List<EventRecord> toUpload = records.subList(batchStart, batchEnd);

     new EventReporter(context, appId, channel).reportEvents(toUpload);

     // Runs only if reportEvents returned normally; on any exception the slice stays stored for a
     // later run, and the loop goes on to the next slice.
     EventStore.getInstance(context, appId, channel).deleteRecords(toUpload);

    } catch (EventReporter.RequestException e) {

     McountUtils.handleException(e);

    } catch (Exception ex) {

     McountUtils.handleException(ex);
    }
   }
  }
 }

 public static synchronized void uploadAsync(final ExecutorService supService,
                                final Context context,final String appId,final String channel,final boolean onlyWifi) {

  Runnable runnable = new Runnable() {

   @Override
   public void run() {

    uploadRecords(context, appId, channel, onlyWifi);
   }
  };

  // A null executor means the upload is silently skipped. The lock here covers only the
  // submission; the upload itself takes the class lock later on the executor thread.
  if (supService != null) {

   supService.submit(runnable);
  }
 }

 public static synchronized boolean saveRecord(Context context,String appId,String channel, EventRecord record) {

  boolean success = false;

  try {

   EventStore.getInstance(context, appId, channel).insert(record);

   // timeoutMillis is used as the row cap. With the default 1000 and 1005 rows after the insert,
   // remove is 5 and that count is passed to trimTo.
   long remove = EventStore.getInstance(context, appId, channel).count() - DnsConfig.getInstance(appId,channel).loadSettings(context).timeoutMillis;

   if (remove > 0) EventStore.getInstance(context, appId, channel).trimTo(remove);

   success = true;

  } catch (Exception e) {

   McountUtils.handleException(e);
  }

  // Returns false if any step threw, even when the insert itself succeeded before a later step
  // failed.
  return success;
 }

 public static boolean isQueueEmpty(Context context,String appId,String channel) {

  return EventStore.getInstance(context, appId, channel).count() <= 0;
 }
}
