/*
 * Posts a single app notification on demand. onStartCommand asks GenerateNotifsHelper to generate
 * notifications, and the helper calls back onNotifsGenerated, which starts
 * startNotificationProcess. That method picks the notification to show and resolves an image in
 * order: a local drawable named by the notification, a memory-cached bitmap, then a download when
 * online. The result goes to mLocalResId and mBitmap, which createAndroidNotif reads to choose a
 * picture or text style. showNotification posts it, deletes it from preferences and stops the
 * service.
 */
package com.syranix.verdadoreto.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;

import com.syranix.quotes.shared.utils.ImageDisplayer;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.helpers.GenerateNotifsHelper;
import com.syranix.verdadoreto.helpers.listeners.GenerateNotifsListener;
import com.syranix.verdadoreto.model.notifications.NotifRandomQuotes;
import com.syranix.verdadoreto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Started service that asks GenerateNotifsHelper for notifications, then posts at most one and
 * stops itself.
 */
public class NotifsAlertService extends Service implements GenerateNotifsListener {

    final StandAloneApp app = StandAloneApp.getInstance();
    /**
     * Zero means no local drawable; a non-zero id takes priority over mBitmap for the picture.
     */
    private int mLocalResId;
    /**
     * Set from the memory cache or the loader callback before showNotification reads it through
     * createAndroidNotif.
     */
    Bitmap mBitmap = null;

    @Override
    public void onCreate() {
        Log.d("Notification", "NotifsAlertService, onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Notification", "NotifsAlertService, onStartCommand(), flags=" + flags);

        GenerateNotifsHelper.getInstance().generateNotification(this);
        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // a new start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Notification", "NotifsAlertService, onBind()");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("Notification", "NotifsAlertService, onDestroy()");
        // Unregisters so the helper does not call back into a destroyed service.
        GenerateNotifsHelper.getInstance().releaseGenerateNotifsListener(this);
    }

    @Override
    public void onNotifsGenerated() {
        Log.d("Notification", "NotifsAlertService, onNotifsGenerated()");
        startNotificationProcess();
    }


    private void startNotificationProcess() {
        Log.d("Notification", "NotifsAlertService, startNotificationProcess()");

        final NotifRandomQuotes appNotif = app.getNotifications().getNotifToShow(app.getPreferences());

        // With no valid notification nothing is posted, and the service stops.
        if (!NotifRandomQuotes.isANotifValid(appNotif)) {
            Log.d("Notification", "NotifsAlertService, showNotification(), isANotifValid! se va!");
            stopSelf();
            return;
        }

        // Reset on each run because these instance fields may still hold a previous notification's
        // image.
        mLocalResId = 0;
        mBitmap = null;
        if (appNotif.getMediaResName() != null && !appNotif.getMediaResName().equals("")) {
            // getIdentifier returns 0 when no drawable of that name exists, which leaves the
            // cached or network image paths open.
            mLocalResId = StandAloneApp.getContext().getResources().getIdentifier(appNotif.getMediaResName(), "drawable", StandAloneApp.getContext().getPackageName());
        }

        // For "I" articles without a local drawable, the first bitmap already in the image
        // loader's memory cache for the media URL is reused, avoiding a download.
        if (isImageArticle(appNotif) && mLocalResId == 0) {
            String url = appNotif.getMediaUrl();
            ImageDisplayer.getInstance().getImageLoader();
            List<Bitmap> bms = url != null ? MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()) : null;

            if (appNotif.getMediaUrl() != null && bms != null && bms.size() > 0) {
                mBitmap = bms.get(0);
            }
        }

        // A download is attempted only when no local or cached image exists and the device is
        // online. Otherwise the notification is posted straight away, in text style if no image
        // was found.
        if (isImageArticle(appNotif) && mLocalResId == 0 && mBitmap == null && Utils.isOnline(this)) {
            String url = null;
            // thumbUrl is preferred whenever non-null. With thumbUrl null and mediaUrl set,
            // mediaUrl is loaded; an empty thumbUrl skips the download entirely.
            if (appNotif.getThumbUrl() != null) {
                url = appNotif.getThumbUrl();
            } else {
                url = appNotif.getMediaUrl();
            }

            if (url != null && !url.equals("")) {

                // Failure, completion and cancellation each post the notification, so a failed
                // load still yields a text-style notification; only onLoadingStarted does nothing.
                ImageDisplayer.getInstance().getImageLoader().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        mBitmap = null;
                        showNotification(appNotif);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        mBitmap = bitmap;
                        showNotification(appNotif);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        mBitmap = null;
                        showNotification(appNotif);
                    }
                });
            } else {
                showNotification(appNotif);
            }
        } else {
            showNotification(appNotif);
        }
    }

    private boolean isImageArticle(NotifRandomQuotes appNotif) {
        // Only article type "I" takes the image paths; null or any other type goes straight to a
        // text notification.
        return (appNotif.getArticleType() != null && appNotif.getArticleType().equals("I"));
    }

    private void showNotification(NotifRandomQuotes appNotif) {
        Log.d("Notification", "NotifsAlertService, showNotification()");

        NotificationManager mNotificationManager =
                (NotificationManager) StandAloneApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id means each post replaces the previous notification from this service instead
        // of stacking.
        mNotificationManager.notify(Constants.NOTIFICATION_ID, createAndroidNotif(appNotif));

        // The stored notification is deleted only after it has been posted.
        app.getNotifications().deleteNotifShown(app.getPreferences());

        stopSelf();
    }

    private Notification createAndroidNotif(NotifRandomQuotes appNotif) {
        Log.d("Notification", "NotifsAlertService, createAndroidNotif()");

        // The large icon is decoded from the same resource used for the small icon.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), appNotif.getResIconId());
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(StandAloneApp.getContext())
                        .setSmallIcon(appNotif.getResIconId())
                        .setLargeIcon(bm)
                        .setContentTitle(appNotif.getTitle())
                        .setContentText(getNotifText(appNotif.getText()))
                        .setColor(StandAloneApp.getContext().getResources().getColor(R.color.vor_primary))
                        .setAutoCancel(true);

        // SINGLE_TOP with REORDER_TO_FRONT reuses an existing instance of the target activity
        // instead of stacking a new one.
        Intent intent = new Intent(StandAloneApp.getContext(), appNotif.getToActivity())
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


        if (appNotif.toActivityNeedsExtras()) {
            intent.putExtra(Constants.EXTRA_KEY_CAME_FROM, Constants.EXTRA_VALUE_CAME_FROM_NOTIFICATION);
            intent.putExtra(Constants.EXTRA_KEY_ARTICLE_ID, appNotif.getArticleId());
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(StandAloneApp.getContext());
        // Adds the target's manifest-declared parents, so Back from the opened screen leads to its
        // parent rather than out of the app.
        stackBuilder.addParentStack(appNotif.getToActivity());
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT makes a later notification overwrite the extras
        // of an earlier pending intent; FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // Text style when neither a local drawable nor a bitmap was found, picture style
        // otherwise.
        if (mLocalResId == 0 && mBitmap == null) {
            mBuilder.setStyle(makeBigTextStyle(appNotif));
        } else {
            mBuilder.setStyle(makeBigPictureStyle(appNotif));
        }

        return mBuilder.build();
    }

    /**
     * Null or empty text falls back to a string resource.
     */
    private String getNotifText(String aText) {
        String notifText;

        if (aText == null || aText.equals("")) {
            notifText = StandAloneApp.getContext().getResources().getString(R.string.notifs_article_no_quote_text);
        } else {
            // Up to 200 characters pass unchanged.
            if (aText.length() <= 200) {
                notifText = aText;
            } else {
                // Longer text is cut to 195 characters, trimmed, then given an ellipsis; a
                // 250-character text becomes at most 196 characters.
                notifText = aText.substring(0, 195).trim() + "…";
            }
        }

        return notifText;
    }

    private NotificationCompat.BigTextStyle makeBigTextStyle(NotifRandomQuotes appNotif) {
        Log.d("Notification", "NotifsAlertService, makeBigTextStyle()");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.setBigContentTitle(appNotif.getTitle());
        bigTextStyle.bigText(getNotifText(appNotif.getText()));

        return bigTextStyle;
    }

    private NotificationCompat.BigPictureStyle makeBigPictureStyle(NotifRandomQuotes appNotif) {
        Log.d("Notification", "NotifsAlertService, makeBigPictureStyle()");

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        bigPictureStyle.setBigContentTitle(appNotif.getTitle());

        // The local drawable is decoded fresh here and wins over any loaded bitmap.
        if (mLocalResId != 0) {
            Log.d("Notification", "NotifsAlertService, makeBigPictureStyle(), IF mLocalResId");
            bigPictureStyle.bigPicture(BitmapFactory.decodeResource(StandAloneApp.getContext().getResources(), mLocalResId));
        } else if (mBitmap != null) {
            Log.d("Notification", "NotifsAlertService, makeBigPictureStyle(), mBitmap != null");
            bigPictureStyle.bigPicture(mBitmap);
        }

        // The summary carries the same shortened text shown below the picture.
        bigPictureStyle.setSummaryText(getNotifText(appNotif.getText()));

        return bigPictureStyle;
    }

}
