/*
 * Builds a wizard page at runtime from an XML preference resource rather than from a layout.
 * onCreateView walks every start tag of the resource in document order, and addPreference turns
 * each recognised tag into views appended to a vertical LinearLayout inside a ScrollView. Check
 * boxes and radio groups get listeners that write the same preference keys. The resource id comes
 * from the "page_xml" argument, so instances must be made through newInstance.
 */
package com.galredor.podcast.activity;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.Prefs;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * One wizard step: shows the preferences of an R.xml wizard page (a PreferenceScreen holding
 * CheckBoxPreference, SwitchPreference and ListPreference entries) as plain check boxes and
 * radio buttons, which read and write the same keys in the app's preferences.
 */
public class WizardPageFragment extends Fragment {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public static WizardPageFragment newInstance(int pageXmlResId) {
		WizardPageFragment fragment = new WizardPageFragment();
		Bundle args = new Bundle();
		args.putInt("page_xml", pageXmlResId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		// Converts 16dp to pixels; at density 2.0 this gives 32px on every side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		page.setPadding(padding, padding, padding, padding);
		XmlResourceParser parser = getResources().getXml(getArguments().getInt("page_xml"));
		try {
			// Nesting is ignored: every start tag, including the root PreferenceScreen, is handled
			// on its own, and tags other than the three kinds below add nothing.
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					addPreference(page, parser);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// A malformed resource is logged, and the page shows whatever rows were added before
			// the error.
			Log.e("WizardPageFragment", "wizard page not readable", e);
		} finally {
			// Releases the parser on every path, including after an error.
			parser.close();
		}
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(page);
		return scrollView;
	}

	private void addPreference(LinearLayout page, XmlResourceParser parser) {
		String tag = parser.getName();
		String key = parser.getAttributeValue(ANDROID_NS, "key");
		CharSequence title = getText(parser, "title");
		CharSequence summary = getText(parser, "summary");
		Prefs prefs = PodcastApplication.getPreferences(getActivity());
		if ("PreferenceScreen".equals(tag)) {
			addText(page, title, android.R.style.TextAppearance_Large);
			addText(page, summary, android.R.style.TextAppearance_Small);
		} else if ("CheckBoxPreference".equals(tag) || "SwitchPreference".equals(tag)) {
			// The stored preference wins; the XML default, or false, applies only when the key is
			// unset.
			boolean defaultValue = parser.getAttributeBooleanValue(ANDROID_NS, "defaultValue", false);
			CheckBox checkBox = new CheckBox(getActivity());
			checkBox.setText(title);
			checkBox.setChecked(prefs.getBoolean(key, defaultValue));
			// The listener is attached after setChecked, so showing the stored value does not
			// write it back.
			checkBox.setOnCheckedChangeListener(new WizardCheckedListener(prefs, key));
			page.addView(checkBox);
			addText(page, summary, android.R.style.TextAppearance_Small);
		} else if ("ListPreference".equals(tag)) {
			Resources res = getResources();
			// entries and entryValues must be array resource references; if either is missing its
			// id is 0 and getTextArray fails. Values are matched by index, so entryValues needs at
			// least as many items as entries.
			CharSequence[] entries = res.getTextArray(parser.getAttributeResourceValue(ANDROID_NS, "entries", 0));
			CharSequence[] values = res.getTextArray(parser.getAttributeResourceValue(ANDROID_NS, "entryValues", 0));
			CharSequence defaultValue = getText(parser, "defaultValue");
			String current = prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
			addText(page, title, android.R.style.TextAppearance_Medium);
			addText(page, summary, android.R.style.TextAppearance_Small);
			RadioGroup group = new RadioGroup(getActivity());
			for (int i = 0; i < entries.length; i++) {
				RadioButton button = new RadioButton(getActivity());
				// Ids start at 1 so that none is 0. WizardChoiceListener maps an id back to
				// values[id - 1]; for example, the third button has id 3 and stores values[2].
				button.setId(i + 1);
				button.setText(entries[i]);
				group.addView(button);
				if (values[i].toString().equals(current)) {
					group.check(button.getId());
				}
			}
			// The listener is set after the initial check, so preselecting the stored value is not
			// saved again.
			group.setOnCheckedChangeListener(new WizardChoiceListener(prefs, key, values));
			page.addView(group);
		}
	}

	/**
	 * The attribute's text, from a resource reference or a literal value; null when absent.
	 */
	private CharSequence getText(XmlResourceParser parser, String attribute) {
		// A result of zero means the attribute is absent or holds a literal string rather than a
		// string resource reference.
		int resId = parser.getAttributeResourceValue(ANDROID_NS, attribute, 0);
		if (resId != 0) {
			return getResources().getText(resId);
		}
		return parser.getAttributeValue(ANDROID_NS, attribute);
	}

	private void addText(LinearLayout page, CharSequence text, int appearance) {
		if (text == null) {
			return;
		}
		TextView view = new TextView(getActivity());
		view.setTextAppearance(getActivity(), appearance);
		view.setText(text);
		view.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics()));
		page.addView(view);
	}
}
