/*
 * Collects an email and password, sends them as a login request through LoginTask and handles the
 * reply in onLoginResult.
 */
package mivovel.simsimari.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.model.UserProfile;
import mivovel.simsimari.task.LoginTask;

/**
 * Signs in with email and password; the server registers an email it does not know yet.
 */
public class LoginRegisrationActivity extends Activity implements LoginTask.LoginCallback {
    private EditText emailText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailText = findViewById(R.id.et_email);
        passwordText = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // The email is trimmed but the password is sent exactly as typed.
            String email = emailText.getText().toString().trim();
            String password = passwordText.getText().toString();
            // Empty input is refused before any request is made.
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The email goes in p1 and the password in p2.
            new LoginTask(HomeActivity.requestHelper.buildRequest("login", email, password, "", "", ""), this).execute();
        });
    }

    @Override
    public void onLoginResult(String result, UserProfile profile) {
        // "1" means accepted; the profile is saved, which also refreshes the static user fields,
        // and the activity closes back to the one below.
        if (result.equals("1")) {
            AppConstants.saveUser(this, profile);
            finish();
        } else {
            Toast.makeText(this, R.string.login_refused, Toast.LENGTH_SHORT).show();
        }
    }
}
