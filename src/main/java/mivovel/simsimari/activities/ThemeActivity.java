/*
 * Stores a theme index in preferences and sets the matching style on an activity as it starts.
 */
package mivovel.simsimari.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;

/**
 * Offers the light and the dark theme; the choice is saved and HomeActivity starts again in it.
 */
public class ThemeActivity extends Activity {
    private static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme_Dark};

    public static void applyTheme(Activity activity) {
        // The index picks from THEMES, AppTheme when nothing is saved; setTheme must run before
        // super.onCreate and setContentView to affect the layout, so every activity calls this
        // first.
        activity.setTheme(THEMES[AppConstants.prefs(activity).getInt("theme", 0)]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        Button first = findViewById(R.id.btn_first);
        Button second = findViewById(R.id.btn_second);
        first.setText(R.string.theme_light);
        second.setText(R.string.theme_dark);
        first.setOnClickListener(v -> choose(0));
        second.setOnClickListener(v -> choose(1));
    }

    private void choose(int theme) {
        AppConstants.prefs(this).edit().putInt("theme", theme).apply();
        // HomeActivity starts again and applies the saved theme in its own onCreate.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
