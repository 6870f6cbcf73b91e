/*
 * Fetches the payment QR code of an order for a scan-to-pay channel. The pay server answers with
 * the address of the code's image and a backup address; the image is loaded and scaled to the
 * size the screen asks for. When the image cannot be loaded the callback's onFailed gets the
 * backup address, and the next fetch made with it loads the image from there without asking the
 * server again. Server errors reach onError like any other task's.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ServerRequest;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpCall;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class QrCodeFetcher extends BaseRequestTask<Bitmap> {

    /**
     * onLoaded gets the scaled code; onFailed the address to load the image from next time.
     */
    public interface QrCodeCallback extends ApiCallback<Bitmap> {
        void onLoaded(Bitmap qrCode);

        void onFailed(String backupUrl);

        @Override
        default void onSuccess(Bitmap qrCode) {
            onLoaded(qrCode);
        }
    }

    // What the task hands on when the image did not load: the backup address to try next.
    private static class LoadFailure {
        final String backupUrl;

        LoadFailure(String backupUrl) {
            this.backupUrl = backupUrl;
        }
    }

    // The pay server's answer: where the code's image is, and where else it may be loaded from.
    static class QrCodeAddress {
        String url;
        String backupUrl;
    }

    // Asks the pay server for the QR code of an order paid through a channel, at a size in pixels.
    static class QrCodeRequest extends ServerRequest<QrCodeAddress> {
        private final String orderId;
        private final String token;
        private final String channelId;
        private final int size;

        QrCodeRequest(String orderId, String token, String channelId, int size) {
            super(1, "/pay/qrcode");
            this.orderId = orderId;
            this.token = token;
            this.channelId = channelId;
            this.size = size;
        }

        @Override
        public ArrayList<ListItem> buildParams(Context context) {
            ArrayList<ListItem> params = new ArrayList<ListItem>();
            params.add(new RequestKey("order_id", orderId));
            params.add(new RequestKey("token", token));
            params.add(new RequestKey("pay_channel", channelId));
            params.add(new RequestKey("size", String.valueOf(size)));
            return params;
        }

        @Override
        protected QrCodeAddress parseJson(Context context, JSONObject node) {
            QrCodeAddress address = new QrCodeAddress();
            address.url = optStringOrNull(node, "qrcode_url");
            address.backupUrl = optStringOrNull(node, "backup_url");
            return address;
        }
    }

    private final String token;
    private final String orderId;
    private final String payChannelId;
    // Set on a retry after onFailed: the image is loaded from here without asking the server.
    private final String backupUrl;
    private final int size;

    public QrCodeFetcher(Activity activity, String gameId, String userId, String token, String orderId,
                         String payChannelId, String backupUrl, int size, QrCodeCallback callback) {
        super(activity, gameId, userId, callback);
        this.token = token;
        this.orderId = orderId;
        this.payChannelId = payChannelId;
        this.backupUrl = backupUrl;
        this.size = size;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        String url = backupUrl;
        String next = null;
        if (TextUtils.isEmpty(url)) {
            QrCodeAddress address = new ServerRequester<QrCodeAddress>(activity, gameId, appId)
                    .request(new QrCodeRequest(orderId, token, payChannelId, size));
            url = address.url;
            next = address.backupUrl;
        }
        Bitmap image = loadImage(url);
        return image != null ? Bitmap.createScaledBitmap(image, size, size, false) : new LoadFailure(next);
    }

    // The image at the address, or null when it cannot be fetched or decoded.
    private static Bitmap loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpClientProvider.ResponseData data = HttpClientProvider.getInstance()
                    .execute(new HttpCall(HttpCall.Method.GET, url, null, null));
            if (data.statusCode != 200 || data.body == null) {
                return null;
            }
            return BitmapFactory.decodeByteArray(data.body, 0, data.body.length);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    protected void onTaskFinished(TaskResult.Value result, ApiCallback listener) {
        if (result.success && result.data instanceof LoadFailure && listener instanceof QrCodeCallback) {
            ((QrCodeCallback) listener).onFailed(((LoadFailure) result.data).backupUrl);
            return;
        }
        super.onTaskFinished(result, listener);
    }
}
