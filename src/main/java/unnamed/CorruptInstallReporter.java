/*
 * Reports library load failures to the user. The first count library names and errors from
 * iXActivity are joined into a message, which is logged. An email intent is built carrying the
 * message, the errors and device details. A notification that opens the email intent is posted.
 * The version name falls back to an empty string, and any failure while posting the notification
 * is ignored.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.jalmelia.ix.iXActivity;
import com.jalmelia.supersoccerchampsfre.R;

public final class CorruptInstallReporter implements Runnable {
    /**
     * Number of leading entries of iXActivity.libraryNames and libraryErrors to include; it must
     * not exceed either array's length.
     */
    public final int count;
    public final iXActivity activity;

    public CorruptInstallReporter(int count, iXActivity activity) {
        this.count = count;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String versionName;
        String libNames = "";
        String excString = "";
        for (int i = 0; i < this.count; i++) {
            // Names are joined with spaces and errors with blank lines, building both strings in
            // one pass.
            libNames = LicenseUtil.joinWithSeparator(StringHelper.orEmpty(libNames), iXActivity.libraryNames[i], " ");
            excString = LicenseUtil.joinWithSeparator(StringHelper.orEmpty(excString), iXActivity.libraryErrors[i], "\n\n");
        }
        String to_display = "A key part of this app (" + libNames + ") cannot be found. Most commonly this is caused by an Android platform bug that Google are aware of.\n\n" + "To workaround this, there are a couple of options – you can try moving the game " + "to and from your SD-card (from Settings, Applications) or you can uninstall the game and reinstall it from Google Play, though please be aware in that case you may lose your progress.\n\n" + "Alternatively, this may be because the installation failed, was corrupted or there was insufficient storage space during installation.\n\n" + "Should you still have this issue, please contact us at support@studio.example.";
        Log.i("iX", "Error: Corrupt Installation");
        Log.i("iX", to_display);
        Log.i("iX", "Exception is " + excString);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        // The activity passed in supplies the package name and package manager, while the
        // notification below is built with iXActivity.m_Activity.
        Context context = this.activity;
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + " - Error: Corrupt Installation");
        emailIntent.setType("plain/text");
        // The body puts the user-facing message first and then the raw error text, so replies
        // carry the diagnostics.
        String mailBody = LicenseUtil.concat3("\n\n\n(Please leave the following diagnostics to help us respond to your email)\n\n\nDiagnostics:\n\n" + to_display, "\n\n", excString);
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        // The device line adds the OS release, model, device, manufacturer, firmware display id
        // and primary ABI after the version.
        String mailText = mailBody + "\n\n" + DiagnosticsBuilder.buildVersionPrefix("v.", versionName, " Android ").append(Build.VERSION.RELEASE).append(" Device: ").append(Build.MODEL).append("(").append(Build.DEVICE).append(") Manufacturer:").append(Build.MANUFACTURER).append(" Firmware: ").append(Build.DISPLAY).append(" ABI: ").append(Build.CPU_ABI).toString();
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailText);
        try {
            NotificationManager nm = (NotificationManager) iXActivity.m_Activity.getSystemService(Context.NOTIFICATION_SERVICE);
            String tickerText = "Error: Corrupt Installation - " + to_display;
            long when = System.currentTimeMillis();
            iXActivity notifyActivity = iXActivity.m_Activity;
            // A newer report refreshes the email extras of the existing intent.
            PendingIntent contentIntent = PendingIntent.getActivity(notifyActivity, 0, emailIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationBuilder notificationBuilder = new NotificationBuilder(notifyActivity, "u");
            Notification notification = notificationBuilder.notification;
            notificationBuilder.contentIntent = contentIntent;
            notification.icon = R.mipmap.icon;
            // The ticker, title and text each pass through limitCharSequenceLength before being
            // set.
            notification.tickerText = NotificationBuilder.limitCharSequenceLength(tickerText);
            notification.when = when;
            notificationBuilder.setAutoCancel();
            notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength("Error: Corrupt Installation");
            notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength(to_display);
            // The fixed null tag and id 0 mean a later report replaces the earlier notification
            // rather than adding another.
            nm.notify(null, 0, notificationBuilder.build());
        } catch (Exception e2) {
        }
    }
}
