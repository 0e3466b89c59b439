/*
 * Builds an About screen with the AboutBuilder library and adds it to the activity's FrameLayout
 * with id about. Callers create an instance with with(activity), may call init(), then call
 * loadAbout(). The privacy-policy action and any other caller of navigate go through AdController,
 * which shares a static ad counter.
 */
package com.zentalix.android.prodownloader.util.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zentalix.android.prodownloader.R;
import com.zentalix.android.prodownloader.ui.activity.PolicyActivity;
import com.zentalix.android.prodownloader.util.AdController;
import com.zentalix.android.prodownloader.util.SharedPrefs;
import com.vansuita.materialabout.builder.AboutBuilder;

public class AboutHelper {

    int theme;
    private final Activity activity;

    /**
     * Private, so instances come only from with(activity), which allows chaining into init() and
     * loadAbout().
     */
    private AboutHelper(final Activity activity) {
        this.activity = activity;
    }

    public static AboutHelper with(final Activity activity) {
        return new AboutHelper(activity);
    }

    public AboutHelper init() {
        // Reads the night/day mode setting through the application context; the result is not
        // stored, and init returns this for chaining.
        SharedPrefs.getAppNightDayMode(activity.getApplicationContext());
        return this;
    }
    /**
     * The activity's current layout must contain a FrameLayout with id about; otherwise
     * findViewById returns null and addView throws a NullPointerException.
     */
    public void loadAbout() {
        ((FrameLayout) activity.findViewById(R.id.about)).addView(
                AboutBuilder.with(activity)
                        .setAppIcon(R.drawable.probg)
                        .setPhoto(R.drawable.logo)
                        .setAppName(R.string.app_name)
                        .setLinksAnimated(true)
                        .setName("Acme Apps")
                        .setSubTitle("Developer")
                        .setLinksColumnsCount(4)
                        .addWebsiteLink("http://www.acmeapps.example")
                        .setActionsColumnsCount(2)
                        .addEmailLink("contact@acmeapps.example")

                        .addFacebookLink("YOUR_FACEBOOK_PAGE_ID")
                        .addUpdateAction("com.zentalix.android.prodownloader")
                        .addWhatsAppDirectChat("15550100000", "Hello, Greetings Acme Apps Ltd.")
                        .addFiveStarsAction()
                        .setVersionNameAsAppSubTitle()
                        .addShareAction(R.string.app_name)
                        .setActionsColumnsCount(2)
                        .setLinksAnimated(true)
                        .addMoreFromMeAction("Acme Apps Ltd")
                        .addFeedbackAction("contact@acmeapps.example")

                        .addHelpAction((Intent) null)
                        .addPrivacyPolicyAction(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Routes through navigate instead of starting the activity
                                // directly, so opening the policy screen counts toward the shared
                                // ad counter.
                                navigate(new Intent(activity,PolicyActivity.class));
                            }})
                        .addRemoveAdsAction((Intent) null)
                        .setWrapScrollView(true)
                        .build());
    }

    public void navigate(Intent intent){
        // The counter is static, so every AboutHelper and other AdController caller add to the
        // same count.
        AdController.adCounter++;
        Log.e("navigate: ", "" + AdController.adCounter);
        // Passes the intent to AdController.showInterAd with 0 as the third argument.
        AdController.showInterAd(this.activity,intent,0);
    }


}
