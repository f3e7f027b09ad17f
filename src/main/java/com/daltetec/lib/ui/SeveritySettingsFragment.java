package com.daltetec.lib.ui;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.daltetec.lib.StringResources;
import com.daltetec.lib.XmlResources;
import com.daltetec.lib.helpers.ScreenTracker;

public final class SeveritySettingsFragment extends android.support.v4.preference.PreferenceFragment {
    
    ListPreference severityPreference;

    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called when the fragment is first created.  This is called before
     * onCreateView(LayoutInflater, ViewGroup, Bundle) and before onActivityCreated(Bundle).
     * <p>
     * @param savedInstanceState
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the preferences from XML and bind them once the list is ready
        addPreferencesFromResource(XmlResources.preferences);
        // The key must exist in the XML; otherwise severityPreference is null and the next line
        // throws.
        severityPreference = (ListPreference) findPreference("pref_incidents_severity");
        if (severityPreference.getValue() == null) {
            // With no stored value, entry index 2 is selected, so the list needs at least three
            // entries.
            severityPreference.setValueIndex(2);
        }
        // The summary shows the chosen entry's text.
        severityPreference.setSummary(severityPreference.getEntry());
        severityPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // setValue stores the new value; returning false keeps the framework from applying
                // it again.
                severityPreference.setValue(newValue.toString());
                preference.setSummary(severityPreference.getEntry());
                return false;
            }
        });
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called when the Fragment is visible to the user. This is generally tied to Activity.onStart of the containing Activity's lifecycle. 
     * <p>
     *
     */
    public final void onStart() {
        super.onStart();
        if (getActivity() instanceof MainActivity) {
            MainActivity airActivity = (MainActivity) getActivity();
            airActivity.setTitleResource(StringResources.settings);
        }
        ScreenTracker.trackScreen(getActivity(), StringResources.settings);
    }
  

}
