/*
 * About screen: it shows the installed versionName, and its click handlers open a blog address,
 * this app's settings page, a feedback email chooser limited to Gmail, a privacy policy, and an
 * open-source notices page. Each handler builds an Intent and starts it, and most catch launch
 * failures. Pages shown in-app go to WebviewActivity, with an "ACTION" extra that selects the
 * content.
 */
package smart.app.battery.mobile.charger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EasyVersionActivity extends Activity {

	public TextView versionView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_activity_version);

		// Version 정보 보여 줌
		versionView = findViewById(R.id.textView25);

		getSharedPreferences("REC_PREF", MODE_PRIVATE);

		String version;
		// The package lookup runs while holding the lock on the class object; a
		// NameNotFoundException is rethrown unchecked, which fails onCreate.
		synchronized (EasyVersionActivity.class) {
			Context context = getApplicationContext();
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				version = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException ex) {
				throw new RuntimeException(
						"Could not get package name: " + ex
				);
			}
		}
		versionView.setText(version);
	}


	public void btnLetGoBlog(View v) {
		final String blogUrl = "http://dev-blog.example";
		Uri uri = Uri.parse(blogUrl);
		// If the first launch throws, for example when no app handles ACTION_VIEW, the fallback
		// builds a second view intent and starts it only when resolveActivity finds a handler;
		// errors there are only printed.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(uri);
			startActivity(browserIntent);
		} catch (Exception ex) {
			try {
				Intent googleIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dev-blog.example"));
				if (googleIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(googleIntent);
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}


	@SuppressWarnings("deprecation")
	public void btnAppDtlSetting(View view) {
        // Opens this app's details screen through a "package:" URI. If no activity handles it, the
        // general application list opens instead, and an exception from that fallback propagates.
        try {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

	@SuppressWarnings("deprecation")
	public void btnTranClicked(View v) {
		try {

			// 이메일을 보낼 수 있는 목록 가져오기
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.setType("text/plain");
			// If no activity accepts a text/plain ACTION_SEND, the method returns without any
			// message.
			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
			if (resInfo.isEmpty()) {
				return;
			}

			// (Gmail)만 보낼 수 있도록 인텐트 생성
			List<Intent> intentList = new ArrayList<>();

			// A fresh intent is built on each pass, so every Gmail target carries its own
			// component and extras.
			for (ResolveInfo info : resInfo) {

				String packageName = info.activityInfo.packageName;

				emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");

				// This is a substring match on the package name; only matching activities are
				// turned into explicit targets with the support address and a subject.
				if (packageName.contains("com.google.android.gm")) {
					ComponentName comp =
							new ComponentName(packageName, info.activityInfo.name);

					String myAddress = "support@dev-blog.example";
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { myAddress });

					String language = "en";
					try {
						if (Locale.getDefault() != null) {
							// The subject is prefixed with the locale in brackets, e.g. a Korean
							// device gives "[ko_KR]" followed by the string resource, and "[en]"
							// stays when no locale is returned.
							language = Locale.getDefault().toString();
						}
					} catch (Exception ex) { /* Ignored */ }
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"[" + language + "]" + getResources().getString(R.string.content_txt_82));

					emailIntent.setComponent(comp);
					emailIntent.setPackage(packageName);
					intentList.add(emailIntent);
				}

			}

			// Returns silently when no Gmail activity matched.
			if (intentList.isEmpty()) {
				return;
			}

			// The first target becomes the chooser's main intent and the rest go to
			// EXTRA_INITIAL_INTENTS; with two Gmail activities, one is primary and one is extra.
			Intent chooser = Intent.createChooser(
					intentList.remove(0), getResources().getString(R.string.content_txt_96)
			);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
			startActivity(chooser);

		} catch (Exception ignored) {
			// Any exception in the flow ends up here, so a failure shows this toast whatever its
			// real cause.
			Toast.makeText(this, "There is no email client installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onBtnBackClicked(View v) {
		finish();
	}

	public void callPrivacyPolicy(View view) {
	    // Below Android O, the page is opened in an external browser. On O and above, or when no
	    // browser is found, it falls through to the in-app WebviewActivity.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev-blog.example/169"));
				startActivity(browserIntent);
				return;
			} catch (ActivityNotFoundException exNotFound) { /* Ignored */ }
		}
		openPrivacyPage();
	}

	public final void openPrivacyPage() {
	    Intent intent = new Intent(this, WebviewActivity.class);
	    // "PRIVACY" and "OPEN-SOURCE" are the only ACTION values this screen sends to
	    // WebviewActivity.
	    intent.putExtra("ACTION", "PRIVACY");
	    startActivity(intent);
	}

	public void callOpenSource(View v) {
	    Intent intent = new Intent(this, WebviewActivity.class);
	    intent.putExtra("ACTION", "OPEN-SOURCE");
	    startActivity(intent);
	}
}
