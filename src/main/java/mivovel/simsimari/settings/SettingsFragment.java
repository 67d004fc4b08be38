/*
 * Settings screen whose rows either leave the home screen for another setup screen or hand off to
 * outside apps. The theme and language rows stop the media player service, open ThemeActivity or
 * LanguageActivity, and finish the host HomeActivity. The share row sends a plain-text intent
 * holding the app name and its store web link. The rate and more rows open this app's store
 * listing, falling back from the market scheme to the web page. The privacy row opens a fixed web
 * address.
 */
package mivovel.simsimari.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import mivovel.simsimari.MusicDNAApplication;
import mivovel.simsimari.R;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.activities.LanguageActivity;
import mivovel.simsimari.activities.ThemeActivity;
import mivovel.simsimari.notificationmanager.MediaPlayerService;

public class SettingsFragment extends Fragment{
    HomeActivity homeActivity;
    ImageView backButton;
    private LinearLayout themeButton,languageButton,shareButton,rateButton,moreButton,privacyButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if any activity other than HomeActivity hosts this fragment.
        // Every row except share relies on this reference to stop the service, finish the activity
        // or read the package name.
        homeActivity=(HomeActivity)context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton=view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        themeButton=view.findViewById(R.id.rv_theme);
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is stopped before the new screen starts and the host finishes, so
                // playback does not carry on after the home screen closes.
                Intent mServiceIntent = new Intent(homeActivity, MediaPlayerService.class);
                homeActivity.stopService(mServiceIntent);
                startActivity(new Intent(getActivity(), ThemeActivity.class));
                homeActivity.finish();
            }
        });
        languageButton=view.findViewById(R.id.rv_language);
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the theme row, ending in the language screen instead.
                Intent mServiceIntent = new Intent(homeActivity, MediaPlayerService.class);
                homeActivity.stopService(mServiceIntent);
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                homeActivity.finish();
            }
        });
        shareButton=view.findViewById(R.id.rv_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The message is the app name, a dash and the store web page built from this
                // package's name, so the link points to the installed app's own listing.
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.app_name)+" - "+"http://play.google.com/store/apps/details?id=" + homeActivity.getPackageName());
                startActivity(shareIntent);
            }
        });
        rateButton=view.findViewById(R.id.rv_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = homeActivity.getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme opens the store app directly. If no activity handles it, the
                // ActivityNotFoundException branch opens the same listing as a web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        moreButton=view.findViewById(R.id.rv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the same store listing as the rate row, through openStore.
                openStore();
            }
        });
        privacyButton=view.findViewById(R.id.rv_privecy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW);
                // The fixed address is opened by whichever app handles ACTION_VIEW for web links.
                intent.setData(Uri.parse("https://www.google.co.in/"));
                startActivity(intent);
            }
        });

    }

    /**
     * Uses the same market-then-web fallback as the rate row, but launches the intent from the
     * host activity instead of from the fragment.
     */
    public void openStore() {
        try {
            homeActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + homeActivity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            homeActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id=" + homeActivity.getPackageName())));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's reference watcher, which checks that
        // it is later garbage-collected.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }
}
