// Stands in for com.vansuita.materialabout.builder.AboutBuilder from the material-about-library,
// which no registry serves. Written from the calls AboutHelper makes: it fills the app's
// xab_about_layout_card with the profile and app info, and a button per link and action.
package com.vansuita.materialabout.builder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ScrollView;

import com.zentalix.android.prodownloader.databinding.XabAboutLayoutCardBinding;

import java.util.ArrayList;
import java.util.List;

public final class AboutBuilder {

    private static final String TAG = "AboutBuilder";

    private final Context context;
    private int appIcon;
    private int photo;
    private int appName;
    private String name;
    private String subTitle;
    private boolean versionNameAsAppSubTitle;
    private boolean wrapScrollView;
    private int linksColumnsCount = 3;
    private int actionsColumnsCount = 2;
    private final List<View> links = new ArrayList<>();
    private final List<View> actions = new ArrayList<>();

    private AboutBuilder(Context context) {
        this.context = context;
    }

    public static AboutBuilder with(Context context) {
        return new AboutBuilder(context);
    }

    public AboutBuilder setAppIcon(int drawable) {
        appIcon = drawable;
        return this;
    }

    public AboutBuilder setPhoto(int drawable) {
        photo = drawable;
        return this;
    }

    public AboutBuilder setAppName(int string) {
        appName = string;
        return this;
    }

    /** Accepted and ignored: the links are not animated. */
    public AboutBuilder setLinksAnimated(boolean animated) {
        return this;
    }

    public AboutBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AboutBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public AboutBuilder setLinksColumnsCount(int count) {
        linksColumnsCount = count;
        return this;
    }

    public AboutBuilder setActionsColumnsCount(int count) {
        actionsColumnsCount = count;
        return this;
    }

    public AboutBuilder setVersionNameAsAppSubTitle() {
        versionNameAsAppSubTitle = true;
        return this;
    }

    public AboutBuilder setWrapScrollView(boolean wrap) {
        wrapScrollView = wrap;
        return this;
    }

    public AboutBuilder addWebsiteLink(String url) {
        links.add(button("Website", new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        return this;
    }

    public AboutBuilder addEmailLink(String email) {
        links.add(button("Email", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
        return this;
    }

    public AboutBuilder addFacebookLink(String pageId) {
        links.add(button("Facebook", new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/" + pageId))));
        return this;
    }

    public AboutBuilder addWhatsAppDirectChat(String phone, String message) {
        links.add(button("WhatsApp", new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://api.whatsapp.com/send?phone=" + phone + "&text=" + Uri.encode(message)))));
        return this;
    }

    public AboutBuilder addUpdateAction(String packageName) {
        actions.add(button("Update", storePage(packageName)));
        return this;
    }

    public AboutBuilder addFiveStarsAction() {
        actions.add(button("Rate", storePage(context.getPackageName())));
        return this;
    }

    public AboutBuilder addShareAction(int appTitle) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, context.getString(appTitle)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        actions.add(button("Share", share));
        return this;
    }

    public AboutBuilder addMoreFromMeAction(String developer) {
        actions.add(button("More apps", new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + Uri.encode(developer)))));
        return this;
    }

    public AboutBuilder addFeedbackAction(String email) {
        Intent feedback = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        feedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback: "
                + context.getApplicationInfo().loadLabel(context.getPackageManager()));
        actions.add(button("Feedback", feedback));
        return this;
    }

    /** Left out when intent is null. */
    public AboutBuilder addHelpAction(Intent intent) {
        if (intent != null) {
            actions.add(button("Help", intent));
        }
        return this;
    }

    public AboutBuilder addPrivacyPolicyAction(View.OnClickListener listener) {
        actions.add(button("Privacy policy", listener));
        return this;
    }

    /** Left out when intent is null. */
    public AboutBuilder addRemoveAdsAction(Intent intent) {
        if (intent != null) {
            actions.add(button("Remove ads", intent));
        }
        return this;
    }

    /**
     * The library's build returns its own AboutView, while this stub returns a plain View: either
     * the inflated card or the ScrollView that wraps it.
     */
    public View build() {
        ScrollView scroll = wrapScrollView ? new ScrollView(context) : null;
        XabAboutLayoutCardBinding card = XabAboutLayoutCardBinding.inflate(
                LayoutInflater.from(context), scroll, scroll != null);
        card.photo.setImageResource(photo);
        card.name.setText(name);
        card.subTitle.setText(subTitle);
        card.appIcon.setImageResource(appIcon);
        if (appName != 0) {
            card.appName.setText(appName);
        }
        if (versionNameAsAppSubTitle) {
            try {
                card.appTitle.setText(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // Not reached: the app's own package is always installed.
            }
        }
        fill(card.links, linksColumnsCount, links);
        fill(card.actions, actionsColumnsCount, actions);
        return scroll != null ? scroll : card.getRoot();
    }

    private static void fill(GridLayout grid, int columns, List<View> buttons) {
        grid.setColumnCount(columns);
        for (View button : buttons) {
            // Weighted columns share out the grid's spare width.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f));
            grid.addView(button, params);
        }
    }

    private static Intent storePage(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    private View button(String label, Intent intent) {
        return button(label, v -> {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No app for " + label, e);
            }
        });
    }

    /**
     * Every link and action becomes a borderless text button with a fixed English label, where the
     * library shows icon entries.
     */
    private View button(String label, View.OnClickListener listener) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }
}
