/*
 * Shows the signed-in user's name, email and avatar, all read from static fields on AppConstants,
 * and offers logout and edit actions that go through the hosting HomeActivity. Logout clears the
 * static user fields, saves an empty UserProfile, and notifies the host. It then switches the host
 * to the "allPlaylists" fragment and opens the login/registration screen on top. The host
 * reference is captured in onAttach, so both click listeners depend on it being set before they
 * fire.
 */
package mivovel.simsimari.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import mivovel.simsimari.MusicDNAApplication;
import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.model.UserProfile;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.activities.LoginRegisrationActivity;

public class ProfileFragment extends Fragment {
    private TextView titleView, nameText, emailText;

    private CircleImageView profileImage;

    private ImageView logoutButton , editButton;

    private HomeActivity homeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_profile, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profileImage = view.findViewById(R.id.imageView_profile);
        editButton = view.findViewById(R.id.iv_edite);
        logoutButton = view.findViewById(R.id.iv_logout);

        nameText = view.findViewById(R.id.textView_name_profile);
        emailText = view.findViewById(R.id.textView_email_profile);
        titleView = view.findViewById(R.id.album_fragment_title);
        // The header title shows the user name rather than a fixed caption.
        titleView.setText(AppConstants.userName);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.userStatus = "1";
                AppConstants.userName = "";
                AppConstants.userEmail = "";
                AppConstants.userImage = "";

                // Persists a blank profile whose first field is "0", so the stored user matches
                // the cleared in-memory fields.
                AppConstants.saveUser(getContext(), new UserProfile("0", "","",""));

                homeActivity.onLogout();

                // The host is moved to the playlists fragment before the login screen starts, so
                // returning from login lands there rather than on this profile.
                homeActivity.loadFragment("allPlaylists");
                Intent intent = new Intent(homeActivity, LoginRegisrationActivity.class);
                startActivity(intent);
            }
        });
        nameText.setText(AppConstants.userName);
        emailText.setText(AppConstants.userEmail);
        // The avatar URL is the media base prefix plus the stored image name; both loading and
        // failure show the default profile drawable.
        Glide.with(getContext())
                .load("http://media.example/"+AppConstants.userImage)
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile)
                .into(profileImage);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is handled by the host swapping in its "Profiledetail" fragment.
                homeActivity.loadFragment("Profiledetail");



            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a HomeActivity; the listeners need
        // this reference.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the fragment to the application's leak watcher so it is reported if still
        // reachable after destruction.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also watched once its view is torn down, as well as at full destruction.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }
}
