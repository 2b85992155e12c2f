/*
 * Decides whether ads may load and which one to show, from settings and timestamps in
 * UserPreferences. It drives interstitials from two networks (GMS and FB), plus GMS banners and
 * GMS native ads. loadInterstitial must run before showInterstitial, because it creates both
 * interstitial objects. showInterstitial then shows one by priority flag and country lists, or
 * calls the ActionListener at once. isAdBlockExpired gates loads: nothing loads before a per-type
 * delay after install, or while an AdBlock period runs. Clicking, opening or leaving the app
 * through an ad starts that period through adsDisable and adsDate, and each interstitial close
 * sets lastClosedTime for canRequestAd.
 */
package com.miterix.pedometerapplication.ads;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.ActionListener;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AdController implements AdDismissListener {

    /**
     * Created lazily by loadInterstitial with the unit ID from prefs. showInterstitial uses it
     * without a null check, so loadInterstitial has to run first.
     */
    public com.google.android.gms.ads.InterstitialAd gmsInterstitial;
    /**
     * FB counterpart of gmsInterstitial, created the same way in loadInterstitial from
     * getFbInterstitialId and also used unchecked by showInterstitial.
     */
    public InterstitialAd fbInterstitial;
    /**
     * Set by showBannerAd after loadBannerAd starts the request. The banner AdListener calls it on
     * load and on failure with no null check.
     */
    public BannerAdListener bannerListener;
    /**
     * Set by showBannerAd on the native path. inflateNativeAd calls onAdLoadStarted first and the
     * native failure listener calls onAdFailed, neither with a null check.
     */
    public AdCallback nativeCallback;
    /**
     * Called at the end of both interstitial close handlers so the caller can continue after the
     * ad. Nothing in this class assigns it.
     */
    public AdDismissListener dismissListener;
    String currentDateFormat;
    /**
     * Counts interstitial closes between hint prompts. It cycles from 0 up to
     * getInterCloseSkipPopUp and back to 0, shared by both networks' close handlers.
     */
    int adClickCount;
    /**
     * Time of the last interstitial close from either network. It stays null until the first
     * close, and while null canRequestAd returns true.
     */
    Date lastClosedTime = null;
    /**
     * Allows one automatic reload after a GMS load failure. It is set false after that reload and
     * set true nowhere else in this class, so each controller retries at most once.
     */
    boolean gmsRetryPending = true;
    /**
     * Same one-time retry flag for the FB onError handler.
     */
    boolean fbRetryPending = true;
    /**
     * Re-created in isAdBlockExpired and canRequestAd when null.
     */
    UserPreferences prefs;
    private Context context;
    private String dateTimeFormat;

    /**
     * Reads both date patterns from resources here; isAdBlockExpired reads them again on every
     * call.
     */
    public AdController(Context context) {
        this.context = context;
        prefs = new UserPreferences(context);
        dateTimeFormat = this.context.getResources().getString(R.string.dateTimeFormat);
        currentDateFormat = this.context.getResources().getString(R.string.currentDateFormat);

    }


    // type 1 fills the small banner-style card, type 3 the full native card
    private void inflateNativeAd(int type, Context mContext, int
            adLayout, FrameLayout frameLayout, UnifiedNativeAd nativeAd) {
        // Fires before any view is built, so nativeCallback must already be set. It fires even
        // when type 1 receives a null ad.
        nativeCallback.onAdLoadStarted();
        // Inflated with a null parent, so the view is attached only when added to frameLayout at
        // the end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(adLayout, null);
        // Types other than 1 and 3 leave the inflated view unbound but still attach it below.
        if (type == 1) {
            // A null ad skips all binding: no card is toggled and the empty view is still attached
            // to frameLayout below.
            if (nativeAd != null) {

                ((CardView) adView.findViewById(R.id.cardNativeBannerAd)).setVisibility(View.VISIBLE);
                ((CardView) adView.findViewById(R.id.cardNativeAd)).setVisibility(View.GONE);
                // Only the banner card's views are bound in this branch; the full card's views
                // stay unbound.
                ImageView imageView = adView.findViewById(R.id.native_icon_view);
                TextView textView = adView.findViewById(R.id.native_banner_ad_title);
                TextView priceView = adView.findViewById(R.id.ad_price1);

                TextView socialContext = adView.findViewById(R.id.native_banner_ad_sponsored_label);

                RatingBar rating = adView.findViewById(R.id.ad_stars1);

                Button button = adView.findViewById(R.id.native_banner_ad_call_to_action);
                adView.setHeadlineView(textView);
                adView.setCallToActionView(button);
                adView.setIconView(imageView);
                adView.setAdvertiserView(priceView);
                adView.setStarRatingView(rating);
                // This call replaces priceView, set as advertiser view two lines above. The
                // sponsored label gets the advertiser name, and priceView is bound only as the
                // price view.
                adView.setAdvertiserView(socialContext);
                adView.setPriceView(priceView);
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // Each asset the ad may omit (icon, advertiser, price, star rating) hides its view
                // when null and shows it when present.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                } else {
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                }
                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }
                if (nativeAd.getStarRating() != null) {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                } else {
                    adView.getStarRatingView().setVisibility(View.GONE);
                }
                // Links the ad to the view only after every asset view has been assigned and
                // filled; type 3 does the same at the end of its branch.
                adView.setNativeAd(nativeAd);
            }
        } else if (type == 3) {
            ((CardView) adView.findViewById(R.id.cardNativeBannerAd)).setVisibility(View.GONE);
            ((CardView) adView.findViewById(R.id.cardNativeAd)).setVisibility(View.VISIBLE);
            // This branch has no null check on nativeAd, so it expects a loaded ad.
            ImageView imageView = adView.findViewById(R.id.native_ad_icon);
            TextView textView = adView.findViewById(R.id.native_ad_title);
            // Typefaces come from the controller's context field, while inflation above uses the
            // mContext argument.
            textView.setTypeface(AppUtils.getBoldTypeface(context));
            // The view named storePrice is the social-context view, and it is registered as the
            // store view below.
            TextView storePrice = adView.findViewById(R.id.native_ad_social_context);
            storePrice.setTypeface(AppUtils.getRegularTypeface(context));
            TextView textView2 = adView.findViewById(R.id.native_ad_body);
            TextView socialContext = adView.findViewById(R.id.native_ad_sponsored_label);

            Button button = adView.findViewById(R.id.native_ad_call_to_action);
            ImageView imageView_1 = adView.findViewById(R.id.ad_image);
            TextView priceView = adView.findViewById(R.id.ad_price);
            priceView.setTypeface(AppUtils.getRegularTypeface(context));
            RatingBar rating = adView.findViewById(R.id.ad_stars);

            adView.setHeadlineView(textView);
            adView.setCallToActionView(button);
            adView.setIconView(imageView);
            adView.setBodyView(textView2);
            adView.setPriceView(priceView);
            adView.setAdvertiserView(socialContext);
            adView.setStarRatingView(rating);
            adView.setStoreView(storePrice);
            adView.setImageView(imageView_1);
            // A null image list or an empty one throws inside the try. The exception is caught,
            // which leaves the main image unset while the rest is still bound.
            List<com.google.android.gms.ads.formats.NativeAd.Image> list = nativeAd.getImages();
            try {
                imageView_1.setImageDrawable(list.get(0).getDrawable());
            } catch (Exception e) {

                e.printStackTrace();
            }
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((Button) (adView.getCallToActionView())).setText(nativeAd.getCallToAction());
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);

            }
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getStore() != null) {
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                adView.getStoreView().setVisibility(View.VISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.GONE);
            }
            adView.setNativeAd(nativeAd);
        }
        // With a null frameLayout the filled view is built but never attached. Otherwise it
        // replaces whatever the frame held, so repeated loads do not stack.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }


    }

    // True once the given number of seconds has passed since install and no ad block is active
    // (an expired ad block is cleared here)
    private boolean isAdBlockExpired(int min) {
        // Pro users get false here, so showNativeAd and loadInterstitial never load anything for
        // them.
        if (prefs.isAppUpgradedToPro()) {
            return false;
        } else {
            if (prefs == null) {
                prefs = new UserPreferences(context);
            }
            // The patterns are re-read on each call into the fields that the close and click
            // handlers also use.
            dateTimeFormat = context.getResources().getString(R.string.dateTimeFormat);
            currentDateFormat = context.getResources().getString(R.string.currentDateFormat);
            // calendar starts at now; formattedDate captures that before calendar is moved to
            // install time.
            Calendar calendar = Calendar.getInstance();
            Logger.log("sadhajdhajasd", " ==== " + min + " isadBlocked " + prefs.getAdsDisable());
            // Formats with Locale.ENGLISH so the stored install-time string reads back the same
            // whatever the device locale.
            DateFormat s = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
            String formattedDate = s.format(calendar.getTime());
            // When no install time is stored yet, the current time becomes the install time, so
            // the delay counts from that point.
            if (prefs.getInstallTime().isEmpty()) {
                prefs.setInstallTime(formattedDate);
            }
            // Example: install time 10:00:00 with min 3600 gives 11:00:00. At 10:30:00 this
            // returns false; at 11:00:01 it goes on to the block check.
            calendar.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
            calendar.add(Calendar.SECOND, min);
            // Now and the threshold both pass through the same pattern, so they are compared at
            // whatever precision that pattern keeps.
            Date installSkippedDate = AppUtils.parseDateOrNull(s.format(calendar.getTime()), currentDateFormat);
            Logger.log("isLoadAdddddd", " ---> " + AppUtils.parseDateOrNull(formattedDate, currentDateFormat) + " ==> " + installSkippedDate);

            boolean isAdsDismissTimeOver = AppUtils.parseDateOrNull(formattedDate, currentDateFormat).after(installSkippedDate);

            if (isAdsDismissTimeOver) {
                // adsDisable 0 means no block is active.
                if (prefs.getAdsDisable() == 0) {
                    return true;
                } else {
                    // The block starts at the stored adsDate and ends getBlockAdsTime seconds
                    // later. Example: a start of 09:00 with 7200 ends at 11:00.
                    Date now = AppUtils.parseDateOrNow("" + AppUtils.reformatDate(formattedDate, currentDateFormat, dateTimeFormat), dateTimeFormat);
                    Date firstDate = AppUtils.parseDateOrNow(prefs.getAdsDate(), dateTimeFormat);
                    Calendar c1 = Calendar.getInstance();
                    try {
                        c1.setTime(firstDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    c1.add(Calendar.SECOND, prefs.getBlockAdsTime());

                    Date adDisabledDate = AppUtils.parseDateOrNow("" + AppUtils.reformatDate(s.format(c1.getTime()), currentDateFormat, dateTimeFormat), dateTimeFormat);
                    Logger.log("sjhjsdhajkdahkjsd", " ----- " + now + " ----- " + adDisabledDate);
                    // Once the end has passed, the block is cleared in prefs, so later calls take
                    // the adsDisable == 0 path directly.
                    if (now.after(adDisabledDate)) {
                        prefs.setAdsDate("");
                        prefs.setAdsDisable(0);
                        return true;
                    } else {

                        // Still inside the block: ads stay off until the end time has passed.
                        return false;
                    }
                }

            } else {
                return false;
            }

        }
    }

    /**
     * Attaches a new listener to gmsInterstitial, replacing any earlier one. loadInterstitial
     * calls this right after each GMS loadAd.
     */
    private void setGmsAdListener() {


        Logger.log("setInterstrailAdListener", " calledd---");
        if (gmsInterstitial == null) {
            return;
        }
        gmsInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.log("onAdLeftApplication", "onAdLoaded ");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("onAdFailedToLoad", "onAdFailedToLoad" + gmsRetryPending);
                // Makes one reload with a plain request, without the test devices named in
                // loadInterstitial. gmsRetryPending then stays false, so a second failure is not
                // retried.
                if (gmsRetryPending) {
                    gmsInterstitial.loadAd(new AdRequest.Builder().build());
                    gmsRetryPending = false;
                }
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                Logger.log("mInterstitialAd", "mInterstitialAd open");
            }

            @Override
            public void onAdClosed() {
                Logger.log("mInterstitialAd", "mInterstitialAd close");
                // Read by canRequestAd, which holds back new requests until
                // getInterstitialShowInterval seconds after this time.
                lastClosedTime = Calendar.getInstance().getTime();
                Calendar tmpShow = Calendar.getInstance();
                tmpShow.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
                tmpShow.add(Calendar.SECOND, prefs.getInterSkipLoadSec());
                // tmp is the number of milliseconds since install time plus getInterSkipLoadSec; a
                // positive value means that skip period is over. Example: install 10:00:00, skip
                // 600 s and close at 10:12:00 give 120000.
                long tmp = Calendar.getInstance().getTime().getTime() - tmpShow.getTime().getTime();
                Logger.log("sdhjdhasjdhjdhdajdj", " --> " + prefs.getInstallTime() + " tmp " + tmp);
                if (prefs.getAdsDisable() == 0 && tmp > 0) {

                    // Example with getInterCloseSkipPopUp 2: count 0 runs the hint and becomes 1,
                    // then 1 becomes 2, then 2 resets to 0, so the hint runs on every third close.
                    // With 0 it runs on every close and the count only grows.
                    if (adClickCount == 0 || prefs.getInterCloseSkipPopUp() == 0) {
                        // Passes the hint text and both typefaces through com.c.a.b_2; the cast
                        // requires the controller's context to be an Activity.
                        com.c.a.b_2.a((Activity) context).a("##Best Hint##").a(AppUtils.getBoldTypeface(context))
                                .b("If you visit an appropriate ad for you then #AdBlock# will not let you disturb for same day again").a(AppUtils.getRegularTypeface(context)).c()
                                .b().a();
                        adClickCount++;

                    } else {
                        if (adClickCount == prefs.getInterCloseSkipPopUp()) {
                            adClickCount = 0;
                        } else {
                            adClickCount++;
                        }
                    }

                }


                // Runs on every close, whether or not the hint branch ran, and needs
                // dismissListener to be set.
                dismissListener.onAdDismissed();
            }

            @Override
            public void onAdLeftApplication() {
                Logger.log("onAdLeftApplication", "onAdLeftApplication ");
                // Leaving the app through an ad activates AdBlock once the minimum time since install has passed
                Calendar tmpShow = Calendar.getInstance();
                tmpShow.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
                // The default of 1728000 seconds is 20 days when no value is stored under
                // minimumAdBlockKey.
                tmpShow.add(Calendar.SECOND, prefs.prefs.getInt(prefs.minimumAdBlockKey, 1728000));
                Logger.log("adcclickkkkk", " --> " + tmpShow.getTime());
                // Only after that minimum time does adsDisable become 1 and adsDate the current
                // time. isAdBlockExpired reads adsDate to end the block getBlockAdsTime seconds
                // later.
                if (Calendar.getInstance().getTime().after(tmpShow.getTime())) {

                    prefs.setAdsDisable(1);
                    Logger.log("zxckzjckzjczklx", " onclickeddddd bool " + prefs.getAdsDisable());
                    Calendar cal = Calendar.getInstance();
                    String dateTime = "";
                    try {
                        // If reformatDate throws, an empty string is stored as adsDate.
                        dateTime = "" + AppUtils.reformatDate("" + cal.getTime(), currentDateFormat, dateTimeFormat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prefs.setAdsDate(String.valueOf(dateTime));
                    Logger.log("zxckzjckzjczklx", " onclickeddddd date " + prefs.getAdsDate());
                    // Integer division truncates. 7200 s gives 2 with " hours", while 5400 s gives
                    // 1 and 1800 s gives 0, both with the singular " hour".
                    int hourCount = (prefs.getBlockAdsTime() / 60) / 60;
                    com.c.a.b_2.a((Activity) context).a("##AdBlock Activated##").a(AppUtils.getBoldTypeface(context))
                            .b("AdBlock is Active for " + hourCount + (hourCount > 1 ? " hours" : " hour")).a(AppUtils.getRegularTypeface(context)).c()
                            .b().a();
                }
                super.onAdLeftApplication();
            }

        });


    }

    /**
     * Loads one GMS unified native ad into frameLayout when ads are allowed and a native unit ID
     * is stored. type is passed on to inflateNativeAd and to onAdFailed.
     */
    public final void showNativeAd(Context context, FrameLayout frameLayout, int type) {
        // Uses the native-specific delay from getMinimumNativeShowSec.
        if (isAdBlockExpired(prefs.getMinimumNativeShowSec()) && !prefs.getNativeAdId().equals("") && !prefs.isAppUpgradedToPro()) {
            com.google.android.gms.ads.formats.NativeAdOptions.Builder optionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
            // Places the AdChoices icon in the ad's top-right corner.
            optionsBuilder.setAdChoicesPlacement(com.google.android.gms.ads.formats.NativeAdOptions.ADCHOICES_TOP_RIGHT);
            // The lambda runs when the ad arrives, not during this call.
            new com.google.android.gms.ads.AdLoader.Builder(context, prefs.getNativeAdId()).forUnifiedNativeAd(nativeAd -> {
                inflateNativeAd(type, context, R.layout.native_ad_layout, frameLayout, nativeAd);

            }).withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Passes the requested type back. Unlike the interstitial listeners, this
                    // listener attempts no reload.
                    nativeCallback.onAdFailed(type);

                }

                @Override
                public void onAdOpened() {
                    // Opening a native ad runs the same block activation as a click.
                    super.onAdOpened();
                    // Same block activation as the leave-app and click paths: from install time
                    // plus minimumAdBlockKey, with a default of 20 days.
                    Calendar tmpShow = Calendar.getInstance();
                    tmpShow.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
                    tmpShow.add(Calendar.SECOND, prefs.prefs.getInt(prefs.minimumAdBlockKey, 1728000));
                    Logger.log("adcclickkkkk", " --> " + tmpShow.getTime());
                    if (Calendar.getInstance().getTime().after(tmpShow.getTime())) {

                        prefs.setAdsDisable(1);
                        Logger.log("zxckzjckzjczklx", " onclickeddddd bool " + prefs.getAdsDisable());
                        Calendar cal = Calendar.getInstance();
                        String dateTime = "";
                        try {
                            dateTime = "" + AppUtils.reformatDate("" + cal.getTime(), currentDateFormat, dateTimeFormat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        prefs.setAdsDate(String.valueOf(dateTime));
                        Logger.log("zxckzjckzjczklx", " onclickeddddd date " + prefs.getAdsDate());
                        int hourCount = (prefs.getBlockAdsTime() / 60) / 60;
                        com.c.a.b_2.a((Activity) AdController.this.context).a("##AdBlock Activated##").a(AppUtils.getBoldTypeface(AdController.this.context))
                                .b("AdBlock is Active for " + hourCount + (hourCount > 1 ? " hours" : " hour")).a(AppUtils.getRegularTypeface(AdController.this.context)).c()
                                .b().a();
                    }

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            }).withNativeAdOptions(optionsBuilder.build()).build().loadAd(new AdRequest.Builder().addTestDevice("BAF4FF22724F9DFCA0B5C06073748241").build());
        }


    }




    /**
     * FB counterpart of setGmsAdListener: its dismiss handler mirrors the GMS onAdClosed, onError
     * retries once, and onAdClicked starts the block.
     */
    private void setFbAdListener() {

        if (fbInterstitial == null) {
            return;
        }
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Shares adClickCount and lastClosedTime with the GMS close handler, so the hint
                // cycle and the request interval count closes from both networks together.
                lastClosedTime = Calendar.getInstance().getTime();
                Calendar tmpShow = Calendar.getInstance();
                tmpShow.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
                tmpShow.add(Calendar.SECOND, prefs.getInterSkipLoadSec());
                long tmp = Calendar.getInstance().getTime().getTime() - tmpShow.getTime().getTime();
                Logger.log("sdhjdhasjdhjdhdajdj", " --> " + prefs.getInstallTime() + " tmp " + tmp);
                if (prefs.getAdsDisable() == 0 && tmp > 0) {

                    if (adClickCount == 0 || prefs.getInterCloseSkipPopUp() == 0) {
                        com.c.a.b_2.a((Activity) context).a("##Best Hint##").a(AppUtils.getBoldTypeface(context))
                                .b("If you visit an appropriate ad for you then #AdBlock# will not let you disturb for same day again").a(AppUtils.getRegularTypeface(context)).c()
                                .b().a();
                        adClickCount++;

                    } else {
                        if (adClickCount == prefs.getInterCloseSkipPopUp()) {
                            adClickCount = 0;
                        } else {
                            adClickCount++;
                        }
                    }

                }
                dismissListener.onAdDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Logger.log("OnErrrrrro", "FBADS" + adError.getErrorMessage());
                // Makes one reload, guarded by fbRetryPending in the same way as gmsRetryPending.
                if (fbRetryPending) {
                    fbInterstitial.loadAd();
                    fbRetryPending = false;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.log("OnErrrrrro", "FBADS onLoaded");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click switches on the block once install time plus minimumAdBlockKey has
                // passed, with a default of 20 days.
                Calendar tmpShow = Calendar.getInstance();
                tmpShow.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
                tmpShow.add(Calendar.SECOND, prefs.prefs.getInt(prefs.minimumAdBlockKey, 1728000));
                Logger.log("adcclickkkkk", " --> " + tmpShow.getTime());
                // Here a click, rather than leaving the app, triggers the block.
                if (Calendar.getInstance().getTime().after(tmpShow.getTime())) {

                    prefs.setAdsDisable(1);
                    Logger.log("zxckzjckzjczklx", " onclickeddddd bool " + prefs.getAdsDisable());
                    Calendar cal = Calendar.getInstance();
                    String dateTime = "";
                    try {
                        dateTime = "" + AppUtils.reformatDate("" + cal.getTime(), currentDateFormat, dateTimeFormat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    prefs.setAdsDate(String.valueOf(dateTime));
                    Logger.log("zxckzjckzjczklx", " onclickeddddd date " + prefs.getAdsDate());
                    int hourCount = (prefs.getBlockAdsTime() / 60) / 60;
                    com.c.a.b_2.a((Activity) context).a("##AdBlock Activated##").a(AppUtils.getBoldTypeface(context))
                            .b("AdBlock is Active for " + hourCount + (hourCount > 1 ? " hours" : " hour")).a(AppUtils.getRegularTypeface(context)).c()
                            .b().a();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.log("FBADSs", "FBADS onLoggingImpression");
            }
        });

    }

    /**
     * An empty bottom-banner ID sends the request to showNativeAd with type. Otherwise a
     * SMART_BANNER AdView is built for that ID.
     */
    public final void showBannerAd(FrameLayout frameLayout, AdCallback adCallback, BannerAdListener listener, int type) {
        if (prefs.isAppUpgradedToPro()) {
            return;
        }
        if (prefs.getBottomBannerAd().equalsIgnoreCase("")) {

            showNativeAd(context, frameLayout, type);
            // Assigned after the native load has been started; the callbacks that read it run when
            // the load result arrives.
            this.nativeCallback = adCallback;

        } else {
            AdView bannerAd = new AdView(context);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(prefs.getBottomBannerAd());
            // With a null frameLayout the banner still loads but is never shown.
            if (frameLayout != null)
                frameLayout.addView(bannerAd);
            loadBannerAd(bannerAd);
            bannerListener = listener;
        }
    }

    /**
     * The controller is itself an AdDismissListener but does nothing on dismissal; callers set
     * dismissListener for that.
     */
    @Override
    public final void onAdDismissed() {
    }


    /**
     * Loads the given AdView and attaches a listener. The listener forwards load and failure to
     * bannerListener and activates the block when the ad is opened or clicked.
     */
    public final void loadBannerAd(AdView publisherAdView) {
        // Checks the same ID and pro flag as showBannerAd, so direct calls are gated too. Banners
        // never consult isAdBlockExpired.
        if (!prefs.getBottomBannerAd().equals("") && !prefs.isAppUpgradedToPro()) {
            publisherAdView.loadAd(new AdRequest.Builder().build());
            publisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerListener.onAdLoaded();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The error code is dropped, because BannerAdListener takes none.
                    bannerListener.onAdFailedToLoad();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // onAdOpened() and onAdClicked() below run the same block activation as the
                    // interstitial paths.
                    Calendar tmpShow = Calendar.getInstance();
                    tmpShow.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
                    tmpShow.add(Calendar.SECOND, prefs.prefs.getInt(prefs.minimumAdBlockKey, 1728000));
                    Logger.log("adcclickkkkk", " --> " + tmpShow.getTime());
                    if (Calendar.getInstance().getTime().after(tmpShow.getTime())) {

                        prefs.setAdsDisable(1);
                        Logger.log("zxckzjckzjczklx", " onclickeddddd bool " + prefs.getAdsDisable());
                        Calendar cal = Calendar.getInstance();
                        String dateTime = "";
                        try {
                            dateTime = "" + AppUtils.reformatDate("" + cal.getTime(), currentDateFormat, dateTimeFormat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        prefs.setAdsDate(String.valueOf(dateTime));
                        Logger.log("zxckzjckzjczklx", " onclickeddddd date " + prefs.getAdsDate());
                        int hourCount = (prefs.getBlockAdsTime() / 60) / 60;
                        com.c.a.b_2.a((Activity) context).a("##AdBlock Activated##").a(AppUtils.getBoldTypeface(context))
                                .b("AdBlock is Active for " + hourCount + (hourCount > 1 ? " hours" : " hour")).a(AppUtils.getRegularTypeface(context)).c()
                                .b().a();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdClicked() {
                    // When both open and click pass the time check, adsDate ends up holding the
                    // later time.
                    super.onAdClicked();
                    Calendar tmpShow = Calendar.getInstance();
                    tmpShow.setTime(AppUtils.parseDateOrNull(prefs.getInstallTime(), currentDateFormat));
                    tmpShow.add(Calendar.SECOND, prefs.prefs.getInt(prefs.minimumAdBlockKey, 1728000));
                    Logger.log("adcclickkkkk", " --> " + tmpShow.getTime());
                    if (Calendar.getInstance().getTime().after(tmpShow.getTime())) {

                        prefs.setAdsDisable(1);
                        Logger.log("zxckzjckzjczklx", " onclickeddddd bool " + prefs.getAdsDisable());
                        Calendar cal = Calendar.getInstance();
                        String dateTime = "";
                        try {
                            dateTime = "" + AppUtils.reformatDate("" + cal.getTime(), currentDateFormat, dateTimeFormat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        prefs.setAdsDate(String.valueOf(dateTime));
                        Logger.log("zxckzjckzjczklx", " onclickeddddd date " + prefs.getAdsDate());
                        int hourCount = (prefs.getBlockAdsTime() / 60) / 60;
                        com.c.a.b_2.a((Activity) context).a("##AdBlock Activated##").a(AppUtils.getBoldTypeface(context))
                                .b("AdBlock is Active for " + hourCount + (hourCount > 1 ? " hours" : " hour")).a(AppUtils.getRegularTypeface(context)).c()
                                .b().a();
                    }
                }
            });

        }
    }

    /**
     * Shows at most one loaded interstitial, or calls actionListener.onAction when none is shown
     * so the caller proceeds at once. After a shown ad the caller proceeds through dismissListener
     * instead. With canHidePartnerAd false no ad is shown.
     */
    public final void showInterstitial(boolean canHidePartnerAd, ActionListener actionListener) {

        // FB-priority branch. With isFbTesting only FB is used: it is shown if loaded, otherwise
        // the caller proceeds and only FB is loaded.
        if (prefs.isFbPriority()) {
            if (prefs.isFbTesting()) {
                if (fbInterstitial.isAdLoaded() && canHidePartnerAd) {
                    fbInterstitial.show();
                } else {
                    actionListener.onAction();
                    loadInterstitial(false, true);
                }
                return;
            } else {

                // GMS goes first here, but only for users in the Google filter list.
                if (gmsInterstitial.isLoaded() && isInFirstList() && canHidePartnerAd) {
                    gmsInterstitial.show();
                    // The caller carries on from dismissListener when the ad closes; FB is
                    // reloaded when it has nothing loaded.
                    if (!fbInterstitial.isAdLoaded()) {
                        loadInterstitial(false, true);
                    }
                    return;

                } else {
                    // FB is the fallback when GMS is not loaded, the user is outside the Google
                    // list, or canHidePartnerAd is false.
                    if (fbInterstitial.isAdLoaded() && canHidePartnerAd) {
                        fbInterstitial.show();
                        return;
                    } else {
                        actionListener.onAction();
                        loadInterstitial(false, true);
                    }

                    // Falls through to a GMS reload only for users in the Google filter list whose
                    // gmsInterstitial.isLoaded() is false.
                    if (!isInFirstList() || gmsInterstitial.isLoaded()) {
                        return;
                    }
                }

            }

        } else {

            // GMS-priority branch: FB is shown first only for users in the FB filter list. After
            // FB is shown, GMS is reloaded at the end unless it is already loaded.
            if (fbInterstitial.isAdLoaded() && isInSecondList() && canHidePartnerAd) {
                fbInterstitial.show();
                if (gmsInterstitial.isLoaded()) {
                    return;
                }
            } else {
                // Otherwise GMS is shown if loaded. If nothing is shown, the caller proceeds
                // through onAction.
                if (gmsInterstitial.isLoaded() && canHidePartnerAd) {
                    gmsInterstitial.show();
                    return;
                } else {
                    actionListener.onAction();

                }
                // Users in the FB list with no FB ad get only an FB load; everyone else falls
                // through to a GMS load.
                if (isInSecondList()) {

                    if (!fbInterstitial.isAdLoaded()) {
                        loadInterstitial(false, true);
                        return;
                    }
                }

            }
        }

        // Reached from the GMS-priority paths, and from the FB-priority fallback for Google-list
        // users without a loaded GMS ad.
        loadInterstitial(true, false);

    }


    /**
     * True when the comma-separated getGoogleFilterCountry value matches the user's country code,
     * country or continent, ignoring case. Example: "IN,Europe" matches a continent stored as
     * "europe". Parts are not trimmed, and an empty setting gives false.
     */
    private boolean isInFirstList() {
        if (!prefs.getGoogleFilterCountry().isEmpty()) {
            if (prefs.getGoogleFilterCountry().contains(",")) {

                String[] tmp = prefs.getGoogleFilterCountry().split(",");
                for (String s : tmp) {

                    if (s.equalsIgnoreCase(prefs.getUserCountryCode()) ||
                            s.equalsIgnoreCase(prefs.getUserCountry()) ||
                            s.equalsIgnoreCase(prefs.getUserContinent())) {
                        return true;

                    }

                }


            } else {
                // Without a comma, the whole setting is compared once against the same three
                // values.
                if (prefs.getGoogleFilterCountry().equalsIgnoreCase(prefs.getUserContinent())
                        || prefs.getGoogleFilterCountry().equalsIgnoreCase(prefs.getUserCountry())
                        || prefs.getGoogleFilterCountry().equalsIgnoreCase(prefs.getUserCountryCode()
                )) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Same matching as isInFirstList, applied to getFbFilterCountry.
     */
    private boolean isInSecondList() {
        if (!prefs.getFbFilterCountry().isEmpty()) {
            if (prefs.getFbFilterCountry().contains(",")) {

                String[] tmp = prefs.getFbFilterCountry().split(",");
                for (String s : tmp) {

                    if (s.equalsIgnoreCase(prefs.getUserCountryCode()) ||
                            s.equalsIgnoreCase(prefs.getUserCountry()) ||
                            s.equalsIgnoreCase(prefs.getUserContinent())) {
                        return true;

                    }

                }


            } else {
                if (prefs.getFbFilterCountry().equalsIgnoreCase(prefs.getUserContinent())
                        || prefs.getFbFilterCountry().equalsIgnoreCase(prefs.getUserCountry())
                        || prefs.getFbFilterCountry().equalsIgnoreCase(prefs.getUserCountryCode()
                )) {
                    return true;
                }
            }
        }
        return false;
    }

    // True when no interstitial was closed yet or the show interval since the last close has passed
    public final boolean canRequestAd() {
        if (prefs == null) {
            prefs = new UserPreferences(context);
        }
        if (lastClosedTime != null) {

            Calendar cal = Calendar.getInstance();
            cal.setTime(lastClosedTime);
            // Example: a close at 10:00:00 with an interval of 60 s gives 10:01:00, and requests
            // are allowed only strictly after that time.
            cal.add(Calendar.SECOND, prefs.getInterstitialShowInterval());
            Logger.log("isRequestAdd--- ", "== " + cal.getTime() + " adclose date " + lastClosedTime + " current time " + Calendar.getInstance().getTime());
            return Calendar.getInstance().getTime().after(cal.getTime());
        } else return true;
    }

    /**
     * Requests the networks named by the flags, but only if isAdBlockExpired passes with the
     * interstitial delay and canRequestAd allows it.
     */
    public final void loadInterstitial(boolean canLoadGMS, boolean canLoadFacebook) {

        // Both objects are created before the block check, so after the first call
        // showInterstitial finds both fields set.
        if (gmsInterstitial == null) {
            gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            // The unit ID is read only at creation; later changes to getInterstitialAd do not
            // reach an existing object.
            gmsInterstitial.setAdUnitId(prefs.getInterstitialAd());
        }
        if (fbInterstitial == null) {
            fbInterstitial = new InterstitialAd(context, "" + prefs.getFbInterstitialId());
        }
        boolean canShowAd = isAdBlockExpired(prefs.getMinimumInterstitialShowSec());
        if (canShowAd) {
            Logger.log("setInterstrialAdRequest", " calledd " + canLoadGMS + " === " + canLoadFacebook);
            if (canLoadGMS) {
                if (canRequestAd()) {
                    gmsInterstitial.loadAd(new AdRequest.Builder().addTestDevice("BAF4FF22724F9DFCA0B5C06073748241").addTestDevice("895938003B7EF9BC234D8035103DB2D6").build());
                    // Each load re-attaches a listener, replacing the previous one.
                    setGmsAdListener();
                }
            }
            if (canLoadFacebook) {
                // canRequestAd is checked once per network, against the same lastClosedTime for
                // both.
                if (canRequestAd()) {
                    fbInterstitial.loadAd();
                    setFbAdListener();
                }
            }
        }
    }
}
