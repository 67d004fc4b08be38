/*
 * Stores a language index in preferences and applies it as the locale of an activity's resources
 * when that activity starts.
 */
package mivovel.simsimari.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;

import java.util.Locale;

import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;

/**
 * Offers English and French; the choice is saved and HomeActivity starts again with its strings.
 */
public class LanguageActivity extends Activity {
    private static final String[] LANGUAGES = {"en", "fr"};

    public static void applyLanguage(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // The stored index picks from LANGUAGES, giving 0 and "en" when nothing is saved; only
        // choose writes the value, as 0 or 1.
        configuration.setLocale(new Locale(LANGUAGES[AppConstants.prefs(activity).getInt("language", 0)]));
        // This changes the resources of the given activity, so it must run before that activity's
        // layout and strings are loaded.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        Button first = findViewById(R.id.btn_first);
        Button second = findViewById(R.id.btn_second);
        first.setText(R.string.language_english);
        second.setText(R.string.language_french);
        first.setOnClickListener(v -> choose(0));
        second.setOnClickListener(v -> choose(1));
    }

    private void choose(int language) {
        AppConstants.prefs(this).edit().putInt("language", language).apply();
        // The new HomeActivity calls applyLanguage in its onCreate, so it comes up in the chosen
        // language.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
