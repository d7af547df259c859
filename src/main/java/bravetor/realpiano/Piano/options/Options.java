/*
 * Lets the user change four piano settings (language, number of keys, subtitles and full key) from
 * a list, with one choice dialog per setting. setupList builds each row from the public static
 * fields, so the labels always show their current values. Each dialog listener writes its static
 * field, sets settingsChanged and calls restartActivity. The new instance runs onCreate and
 * setupList again, which redraws the list with the new values. The values live only in these
 * static fields, so any other code in the same process that reads them sees the change at once.
 */
package bravetor.realpiano.Piano.options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import bravetor.realpiano.R;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class Options extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Set to true after every accepted choice in any dialog; nothing in this class sets it back to
	 * false.
	 */
	public static boolean settingsChanged = false;

	public static boolean subtitlesEnabled = false;
	public static boolean fullKeyEnabled = false;
	/**
	 * Number of piano keys; the keys dialog can only set it to a value from 8 to 21.
	 */
	public static int keysCount = 11;

	/**
	 * Set in onCreate; restartActivity and LanguageListener use it, so they must not run before
	 * onCreate.
	 */
	private Context context;

	/* Creates the list for the options list view. */
	private void setupList() {
		setContentView(R.layout.listview_main);
		// getDisplayLanguage names the language in the default locale itself, so after switching
		// to Polish this reads in Polish.
		String langLabel = Locale.getDefault().getDisplayLanguage();
		String keysCountLabel = this.getString(R.string.options_keyscount_text)
				+ " " + keysCount;
		String subtitlesLabel = subtitlesEnabled ? this
				.getString(R.string.enabled) : this
				.getString(R.string.disabled);
		String fullKeyLabel = fullKeyEnabled ? this
				.getString(R.string.enabled) : this
				.getString(R.string.disabled);
		// The order of this array sets the list positions that onItemClick switches on (0
		// language, 1 keys, 2 subtitles, 3 full key); reordering it means reordering those cases
		// too.
		final OptionItem[] items = new OptionItem[] {
				new OptionItem(this.getString(R.string.options_lang), langLabel),
				new OptionItem(this.getString(R.string.options_keyscount),
						keysCountLabel),
				new OptionItem(this.getString(R.string.options_subtitles),
						subtitlesLabel),
				new OptionItem(this.getString(R.string.options_fullkey),
						fullKeyLabel) };
		final OptionsAdapter adapter = new OptionsAdapter(this, items);
		final ListView list = findViewById(R.id.listview_list);
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	/* Show dialog to change the language. */
	private void showLanguageDialog() {
		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(this.getString(R.string.options_lang));
		String[] items = { this.getString(R.string.options_lang_english),
				this.getString(R.string.options_lang_polish),
				this.getString(R.string.options_lang_japanese),
				this.getString(R.string.options_lang_korean),
				this.getString(R.string.options_lang_chinese) };
		b.setItems(items, new LanguageListener());
		b.create().show();
	}

	/* Show dialog to change the amount of keys on the piano. */
	private void showKeysCountDialog() {
		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(this.getString(R.string.options_alertkeys_title));
		String[] items = { "8", "9", "10", "11", "12", "13", "14", "15", "16",
				"17", "18", "19", "20", "21" };
		b.setItems(items, new KeysCountListener());
		b.create().show();
	}

	/* Show dialog to turn on/off the subtitles. */
	private void showSubtitlesDialog() {
		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(this.getString(R.string.options_subtitles));
		String[] items = { this.getString(R.string.enabled),
				this.getString(R.string.disabled) };
		b.setItems(items, new SubtitlesListener());
		b.create().show();
	}

	/* Show dialog to turn on/off the full key option. */
	private void showFullKeyDialog() {
		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(this.getString(R.string.options_fullkey));
		String[] items = { this.getString(R.string.enabled),
				this.getString(R.string.disabled) };
		b.setItems(items, new FullKeyListener());
		b.create().show();
	}

	/*
	 * Restarts the activity without animation so that the list shows the
	 * changed options.
	 */
	private void restartActivity() {
		// Launching a fresh Options and finishing this one makes setupList run again with the
		// updated static values; the flag and the zero transition suppress both the opening and
		// the closing animation.
		final Intent intent = new Intent(context, Options.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
		((Activity) context).finish();
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;

		setupList();
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
		if (v != null) {
			// Positions outside 0 to 3 fall through and do nothing.
			switch (pos) {
			case 0:
				showLanguageDialog();
				break;
			case 1:
				showKeysCountDialog();
				break;
			case 2:
				showSubtitlesDialog();
				break;
			case 3:
				showFullKeyDialog();
				break;
			}
		}
	}

	class FullKeyListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(final DialogInterface d, final int which) {
			// Index 0 is the "enabled" entry and 1 is "disabled", matching the order in
			// showFullKeyDialog; any other index returns without marking a change.
			switch (which) {
			case 0:
				fullKeyEnabled = true;
				break;
			case 1:
				fullKeyEnabled = false;
				break;
			default:
				return;
			}

			settingsChanged = true;
			restartActivity();
		}
	}

	class SubtitlesListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(final DialogInterface d, final int which) {
			// Same mapping as the full key dialog: 0 enables subtitles, 1 disables them, and
			// anything else leaves the settings untouched.
			switch (which) {
			case 0:
				subtitlesEnabled = true;
				break;
			case 1:
				subtitlesEnabled = false;
				break;
			default:
				return;
			}

			settingsChanged = true;
			restartActivity();
		}
	}

	class KeysCountListener implements DialogInterface.OnClickListener {
		/**
		 * Example: tapping "11", which is index 3, gives 3 + 8 = 11; the last item, index 13,
		 * gives 21.
		 */
		@Override
		public void onClick(final DialogInterface d, final int which) {
			/*
			 * Minimum amount of keys on the piano is 8. The dialog items are
			 * zero based, so adding 8 to which will yield the number of keys.
			 */
			keysCount = which + 8;
			settingsChanged = true;
			restartActivity();
		}
	}

	class LanguageListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(final DialogInterface d, final int which) {
			Locale loc = null;
			// Cases follow the order of the dialog items: English, Polish, Japanese, Korean,
			// Chinese.
			switch (which) {
			case 0:
				loc = new Locale("en");
				break;
			case 1:
				loc = new Locale("pl");
				break;
			case 2:
				loc = new Locale("ja");
				break;
			case 3:
				loc = new Locale("ko");
				break;
			case 4:
				loc = new Locale("zh");
				break;
			default:
				return;
			}

			// Both the JVM default and the resource configuration are changed, so getString in the
			// restarted activity returns strings for the new language.
			Locale.setDefault(loc);
			Configuration c = new Configuration();
			c.locale = loc;
			context.getResources().updateConfiguration(c, null);

			settingsChanged = true;
			restartActivity();
		}
	}

}
