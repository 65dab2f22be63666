/*
 * Shows the pairing screen and sends the user on as soon as they are already signed in. onCreate
 * configures logging, inflates the layout through data binding with a view model holding a
 * transparent background and a logo, then checks authentication and hides the try-out link when no
 * demo link is configured. onResume hides the action bar and checks authentication again. The two
 * click handlers open URLs from FlavorSettings in a browser.
 */
package arl.terminal.marinelogger.ui.view.pair;

import android.app.ActionBar;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.tools.LogConfigurator;

import com.arl.shipping.general.uicontrols.databinding.ArlActivityPairBinding;
import com.arl.shipping.ui.controls.activities.pairing.ArlPairViewModel;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PairActivity extends PairActivityBase {

    private static final Logger logger = LoggerFactory.getLogger(PairActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogConfigurator.configure();
        setContentView(R.layout.arl_activity_pair);
        super.onCreate(savedInstanceState);

        this.setTitle(R.string.arl_title_pair_activity);
        Drawable background = getResources().getDrawable(R.color.arl_transparent);
        Drawable logo = getResources().getDrawable(R.drawable.cl_logo_256);
        ArlPairViewModel arlPairViewModel = new ArlPairViewModel(background, logo, null);

        // DataBindingUtil inflates the layout again and makes the bound view the content view, so
        // the view model set next drives what is on screen.
        ArlActivityPairBinding binding = DataBindingUtil.setContentView(this, R.layout.arl_activity_pair);
        binding.setArlPairViewModel(arlPairViewModel);

        // Authentication is checked here and again in onResume, so a user who signs in elsewhere
        // is forwarded when they come back.
        checkIsAuthenticated();

        // Runs after binding because it looks up the link view inside the bound layout.
        hideTryOutLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideActionBar();
        checkIsAuthenticated();
    }

    private void hideActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so hide is skipped then.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void checkIsAuthenticated() {

        // Any exception from the check or the navigation is logged, and the user stays on the
        // pairing screen.
        try {
            boolean isAuthenticated = this.isAuthenticated();

            if (isAuthenticated) {
                this.navigateInitialScreen();
            }
        } catch (Exception e) {
            logger.error("Error getting signed user", e);
        }
    }

    public void hideTryOutLink() {
        String demoLink = FlavorSettings.getDemoRegisterLink();
        // A null or zero-length link means the flavor has no demo registration, so the try-out
        // link is removed from the layout.
        if (demoLink == null || demoLink.length() <= 0) {
            View tryOutTextLink = this.findViewById(R.id.tryOutTextLink);
            tryOutTextLink.setVisibility(View.GONE);
        }

    }


    public void onRegisterLinkClick(final View v) {
        logger.debug("onRegisterLinkClick");

        String url = FlavorSettings.getDemoRegisterLink();
        // The configured link is used as a format pattern and the demo id is filled in;
        // Locale.ROOT keeps any number formatting the same on every device locale.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ROOT, url, this.getDemoIdForDemoLicence()))));
    }

    public void onPrivacyPolicyLinkClick(final View v) {
        logger.debug("onPrivacyPolicyLinkClick");

        String url = FlavorSettings.getPrivacyPolicyApiUrl();
        // The URL goes through String.format with no arguments, so an escaped %% in it becomes a
        // single %.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ROOT, url))));
    }
}
