/*
 * Shows the saved name and email in two fields and posts the edited values with the stored user id
 * when Save is pressed. The reply decides whether the profile is saved and which message shows;
 * either way the fields then show the saved values again.
 */
package mivovel.simsimari.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.model.UserProfile;
import mivovel.simsimari.task.ProfileTask;

/**
 * Edits the signed-in user's name and email through ProfileTask.
 */
public class ProfileDetailFragment extends Fragment {
    private EditText nameText, emailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameText = view.findViewById(R.id.et_name);
        emailText = view.findViewById(R.id.et_email);
        // The static fields come from AppConstants.loadUser, which HomeActivity runs at start.
        nameText.setText(AppConstants.userName);
        emailText.setText(AppConstants.userEmail);
        // p1 carries the user id, p2 the name and p3 the email as typed, untrimmed.
        view.findViewById(R.id.btn_save).setOnClickListener(v -> new ProfileTask(HomeActivity.requestHelper.buildRequest("ediProfile",
                AppConstants.getUserId(getContext()), nameText.getText().toString(), emailText.getText().toString(), "", ""),
                new ProfileTask.ProfileCallback() {
            @Override
            public void onProfileResult(String result, UserProfile profile) {
                if (result.equals("1")) {
                    // saveUser writes the returned profile and reloads the static fields, so the
                    // lines below show the server's values.
                    AppConstants.saveUser(getContext(), profile);
                    Toast.makeText(getContext(), R.string.profile_saved, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.profile_not_saved, Toast.LENGTH_SHORT).show();
                }
                // On a refusal this puts back the saved values, dropping the unsaved edits.
                nameText.setText(AppConstants.userName);
                emailText.setText(AppConstants.userEmail);
            }

            @Override
            public void onStart() {
            }
        }).execute());
    }
}
