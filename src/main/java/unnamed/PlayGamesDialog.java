/*
 * Builds and shows the Google Play Games menu dialog when run. The rows depend on whether capture
 * is supported. The adapter draws an icon beside each label, and a row tap passes that row's
 * screen id to PlayGamesManager.requestScreen. The negative button becomes Sign Out or Sign In,
 * depending on whether a signed-in account exists.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jalmelia.ix.iXOnline;
import com.jalmelia.supersoccerchampsfre.R;
import com.jalmelia.tx.tX;

import unnamed.PlayGamesManager.LabelItem;

public final class PlayGamesDialog implements Runnable {
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayGamesManager.activity);
		// The third value is the screen id passed to requestScreen. When
		// capture is supported, Video Recording replaces Leaderboards.
		LabelItem[] options = PlayGamesManager.captureSupported ?
				new LabelItem[] {
						new LabelItem("Achievements", R.drawable.games_achievements_green, 3),
						new LabelItem("Saved Games", R.drawable.games_savedgames_green, 9),
						new LabelItem("Video Recording", R.drawable.games_video_green, 1000)
				} :
				new LabelItem[] {
						new LabelItem("Achievements", R.drawable.games_achievements_green, 3),
						new LabelItem("Leaderboards", R.drawable.games_leaderboards_green, 2),
						new LabelItem("Saved Games", R.drawable.games_savedgames_green, 9)
				};

		IconListAdapter adapter = new IconListAdapter(PlayGamesManager.activity, options, options);
		builder.setTitle(tX.T("Google Play Games"));
		builder.setIcon(R.drawable.games_controller_green);
		builder.setAdapter(adapter, new ItemClickListener(options));
		builder.setPositiveButton(tX.T("Back"), new DismissClickListener());

		// getLastSignedInAccount returns null when no account is signed in.
		if (GoogleSignIn.getLastSignedInAccount(PlayGamesManager.activity) != null) {
			builder.setNegativeButton(tX.T("Sign Out"), new SignOutClickListener());
		} else {
			builder.setNegativeButton(tX.T("Sign In"), new SignInClickListener());
		}

		AlertDialog dialog = builder.create();
		// The dialog keeps the status bar hidden.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
		DialogHelper.onDialogShown(dialog);
	}

	public static final class ItemClickListener implements DialogInterface.OnClickListener {
		public final LabelItem[] options;

		public ItemClickListener(LabelItem[] options) {
			this.options = options;
		}

		@Override
		public final void onClick(DialogInterface dialog, int index) {
			// options is the same array the adapter shows, so the tapped index picks the matching
			// row. A screen id of 0 does nothing, and no row here uses 0.
			int screenId = options[index].screenId;
			if (screenId != 0) {
				PlayGamesManager.requestScreen(screenId, -1);
			}

		}
	}

	public static final class DismissClickListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	public static final class SignInClickListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			try {
				// The rejected flag is cleared before sign-in starts. Any exception from dismissal
				// or launch is swallowed.
				PlayGamesManager.setOnlineRejected(false);
				dialog.dismiss();
				PlayGamesManager.launchSignIn();
			} catch (Exception ex) { }

		}
	}

	public static final class SignOutClickListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// The preference and the flag are cleared before signOut, so they read false even
			// while sign-out is still pending.
			dialog.dismiss();
			if (PlayGamesManager.signInClient != null) {
				SettingsManager.setPrefBoolean("GPGSSignedIn", false);
				PlayGamesManager.gpgsSignedIn = false;
				PlayGamesManager.signInClient.signOut();
			}

			// Runs whether or not a sign-in client exists.
			iXOnline.notifyValue(6, 1);
		}
	}

	public static final class IconListAdapter extends ArrayAdapter<LabelItem> {
		public final LabelItem[] options;
		/**
		 * objects supplies the row labels through ArrayAdapter, and options supplies the icons.
		 * Both are indexed by the same position, so they must line up.
		 */
		public IconListAdapter(Context context, LabelItem[] objects, LabelItem[] options) {
			super(context, android.R.layout.select_dialog_item, android.R.id.text1, objects);
			this.options = options;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// The base adapter fills text1 from the item's toString. Only the styling is added
			// here.
			View v = super.getView(position, convertView, parent);

			try {
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				tv.setCompoundDrawablesWithIntrinsicBounds(options[position].iconId, 0, 0, 0);
				// Converts 5 dp to pixels, rounding to nearest. At density 2.75 this gives 13.75 +
				// 0.5 = 14.25, so 14 px.
				int paddingPx = (int) (5 * PlayGamesManager.activity.getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(paddingPx);
				tv.setGravity(Gravity.CENTER);
				// The color has alpha FF, so it is fully opaque.
				tv.setTextColor(0xFFB1CC3A);
			} catch (Exception ex) { }

			return v;
		}
	}
}
