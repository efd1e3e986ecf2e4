/*
 * Runs a sign-in screen with two parts: a slide pager of app-info messages that advances by
 * itself, and three sign-in routes (Truecaller, Facebook and Google). Each route ends by sending a
 * provider token to the server through verifyAccessToken. The server answers through the
 * ServiceListener methods in two steps. A VERIFY_ACCESS_TOKEN success stores the account in
 * UserInfo and requests settings. A GET_SETTINGS success stores feeds, keywords and sources,
 * schedules an alarm and opens HomeActivity. onActivityResult routes returning results by request
 * code and by mLoginWithTrueCaller, so that flag has to be set before the Truecaller or Facebook
 * flow starts.
 */
package com.wellabex.weupdateyou.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.doc.ENUM;
import com.wellabex.weupdateyou.doc.Globals;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.AppInfoMessage;
import com.wellabex.weupdateyou.model.SettingModel;
import com.wellabex.weupdateyou.model.UserModel;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.receiver.AlarmManagerBroadcastReceiver;
import com.wellabex.weupdateyou.service.HttpServiceManager;
import com.wellabex.weupdateyou.service.ServiceListener;
import com.wellabex.weupdateyou.ui.fragment.AppInfoFragment;
import com.wellabex.weupdateyou.util.NewsUtil;
import com.wellabex.weupdateyou.util.SourceSuggestionUtil;
import com.wellabex.weupdateyou.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements FacebookCallback<LoginResult>, ServiceListener {

    private static final String TAG = SignInActivity.class.getSimpleName();
    /**
     * Request code for the Google sign-in intent; onActivityResult matches on it to choose the
     * Google path before looking at mLoginWithTrueCaller.
     */
    private static final int RC_GOOGLE_SIGN_IN = 900;
    @BindView(R.id.login_button)
    LoginButton mLoginButton;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tab_dots)
    TabLayout mTabLayout;
    @BindView(R.id.tv_truecaller)
    TextView mTrueCallerText;
    @BindView(R.id.tv_facebook)
    TextView mFacebookText;
    @BindView(R.id.tv_google)
    TextView mGoogleText;
    @BindView(R.id.tv_sign_in)
    TextView mSignText;

    private AppInfoPagerAdapter mPagerAdapter;
    private CallbackManager mCallbackManager;
    /**
     * Slide image resource ids, read by position beside mAppInfoTextArr in AppInfoPagerAdapter;
     * recycled in onDestroy.
     */
    private TypedArray mImageIdArr;
    private String[] mAppInfoTextArr;
    private TrueClient mTrueClient;
    private GoogleApiClient mGoogleApiClient;
    private HttpServiceManager mServiceManager;
    private ProgressDialog mProgressDialog;
    private String mAccessToken;
    /**
     * Tells onActivityResult where a non-Google result goes: to TrueClient when true, to the
     * Facebook CallbackManager when false.
     */
    private boolean mLoginWithTrueCaller;
    private Context mContext;
    private Handler mHandler;
    /**
     * Delay between automatic slide changes, in milliseconds.
     */
    private long mInterval = 4000;
    /**
     * Full passes through the slides, incremented each time the pager wraps from the last slide to
     * the first; automatic swiping stops at 2.
     */
    private int mNoOfTimesEachMsgShown = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);

        mContext = this;

        initialize();
        // The Handler has to exist before startAutoSwipeViewPager, which posts through it.
        mHandler = new Handler();
        startAutoSwipeViewPager();
    }

    private void initialize() {

        // setStatusBarColor only exists from API 21, so older devices keep the default status bar
        // colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.sign_in_bg_color));
        }

        mAppInfoTextArr = getResources().getStringArray(R.array.sign_in_app_info_message);
        // obtainTypedArray returns an array that needs recycle(), which onDestroy calls.
        mImageIdArr = getResources().obtainTypedArray(R.array.sign_app_info_image_id);
        mPagerAdapter = new AppInfoPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);
        // Passing true lets the tab dots refresh when the adapter's data changes.
        mTabLayout.setupWithViewPager(mViewPager, true);

        Typeface mRobotoMedium = Typeface.createFromAsset(getAssets(),
                "Roboto-Medium.ttf");

        mTrueCallerText.setTypeface(mRobotoMedium);
        mFacebookText.setTypeface(mRobotoMedium);
        mGoogleText.setTypeface(mRobotoMedium);
        mSignText.setTypeface(mRobotoMedium);


        mServiceManager = HttpServiceManager.getInstance();

        initializeTrueCallerSignIn();
        initializeGoogleSignIn();
        initializeFbLogin();
    }

    private void initializeTrueCallerSignIn() {
        // On success, the Truecaller profile's payload, signature and algorithm are joined into
        // one string and sent for server verification; on failure a generic login error toast is
        // shown.
        mTrueClient = new TrueClient(this, new ITrueCallback() {
            @Override
            public void onSuccesProfileShared(@NonNull final TrueProfile trueProfile) {

                String payload = trueProfile.payload;
                String signature = trueProfile.signature;
                String signatureAlgorithm = trueProfile.signatureAlgorithm;

                // For payload P, signature S and algorithm A, the token sent is "payload =
                // P\nsignature = S\nsignatureAlgorithm = A".
                verifyAccessToken(getString(R.string.action_verify_truecaller_acess_token), "payload = " + payload + "\nsignature = " + signature + "\nsignatureAlgorithm = " + signatureAlgorithm);


            }

            @Override
            public void onFailureProfileShared(@NonNull final TrueError trueError) {
                showDefaultLoginError();
            }
        });
    }

    private void initializeFbLogin() {
        mCallbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton, but results only reach it when
        // onActivityResult forwards them to mCallbackManager, which happens while
        // mLoginWithTrueCaller is false.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {

                        // After a Facebook login succeeds, a Graph "me" request asks only for the
                        // email field; the token is sent for verification only when that email
                        // comes back.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        try {
                                            // Fails with JSONException when no email was shared
                                            object.getString("email");
                                            mAccessToken = loginResult.getAccessToken().getToken();

                                            verifyAccessToken(getString(R.string.action_verify_fb_acess_token), mAccessToken);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // No progress dialog is open yet at this point,
                                            // because verifyAccessToken has not run.
                                            showDefaultLoginError();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled Facebook login only logs, with no toast.
                        Log.i(TAG, "onCancel: ");

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i(TAG, "onError: " + exception);
                        showDefaultLoginError();
                    }
                });
    }


    /**
     * Each run shows the next slide and wraps from the last slide to slide 0, counting a pass at
     * each wrap. It then reposts itself until two passes are done. With 3 slides starting on slide
     * 0 the sequence is 1, 2, 0 (count 1), 1, 2, 0 (count 2). That is six runs, about 24 seconds,
     * and the pager stops on the first slide.
     */
    Runnable mAutoSwipeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mViewPager.getCurrentItem() == mAppInfoTextArr.length - 1) {
                    mViewPager.setCurrentItem(0);
                    mNoOfTimesEachMsgShown++;
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            } finally {
                // Sitting in finally, the decision to repost or stop is made even if changing the
                // slide throws.
                if (mNoOfTimesEachMsgShown == 2) {
                    stopAutoSwipeViewPager();
                } else {
                    mHandler.postDelayed(mAutoSwipeRunnable, mInterval);
                }
            }
        }
    };

    private void startAutoSwipeViewPager() {
        mHandler.postDelayed(mAutoSwipeRunnable, mInterval);
    }

    private void stopAutoSwipeViewPager() {
        // Removes any pending post; called when a sign-in button is pressed and in onDestroy, so
        // slides stop moving once a provider is chosen.
        mHandler.removeCallbacks(mAutoSwipeRunnable);
    }

    /**
     * Requests email and an ID token for the server client id; handleGoogleSignInResult sends that
     * ID token for verification.
     */
    private void initializeGoogleSignIn() {


        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.g_server_client_id))
                .build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        showDefaultLoginError();

                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Each of the three sign-in buttons, matched by view id, stops the slide auto-swipe. The
     * Facebook and Google flows start only when Globals.isNetworkAvailable is true; otherwise a
     * no-internet toast is shown.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_truecaller_signin:
                authenticateWithTruecaller();
                stopAutoSwipeViewPager();
                break;
            case R.id.btn_fb_signin:
                // Cleared so the returning Facebook result is forwarded to mCallbackManager rather
                // than TrueClient.
                mLoginWithTrueCaller = false;
                stopAutoSwipeViewPager();
                if (Globals.isNetworkAvailable(this))
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                else
                    showNoInternet();
                break;
            case R.id.btn_google_signin:
                stopAutoSwipeViewPager();
                if (Globals.isNetworkAvailable(this))
                    authenticateWithGoogle();
                else
                    showNoInternet();
                break;
            default:
                break;
        }


    }

    private void authenticateWithGoogle() {

        // Signing out first clears the previously chosen account, so the sign-in intent asks for
        // an account again.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    private void authenticateWithTruecaller() {
        // Set before the Truecaller flow starts so onActivityResult hands its result to
        // TrueClient.
        mLoginWithTrueCaller = true;
        mTrueClient.getTruecallerUserProfile(this);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == RC_GOOGLE_SIGN_IN) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else {

            if (mLoginWithTrueCaller) {

                // When TrueClient consumes the result the method returns without calling super;
                // otherwise it falls through to super.
                if (mTrueClient != null && mTrueClient.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            } else {

                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void handleGoogleSignInResult(GoogleSignInResult result) {

        // Only a successful result continues to server verification.
        if (result.isSuccess()) {

            verifyAccessToken(getString(R.string.action_verify_google_acess_token), result.getSignInAccount().getIdToken());

        }
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {

        // Only logs the token; no server verification starts from this method.
        Log.i(TAG, "onSuccess:  " + loginResult.getAccessToken());

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {
        Log.i(TAG, "onError: error " + error);
        showDefaultLoginError();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending slide posts so the runnable doesn't touch the pager after destruction,
        // then releases the typed array.
        stopAutoSwipeViewPager();
        mImageIdArr.recycle();
    }

    private void verifyAccessToken(String action, String accessToken) {
        // Replaces any earlier dialog reference; OnSuccess for GET_SETTINGS and OnFaild dismiss
        // it.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
        // The reply comes back to this activity's OnSuccess, OnError, OnFaild and OnFinished.
        mServiceManager.serviceVerifyAccessToken(action, accessToken, this);
    }

    @Override
    public void OnSuccess(Object response, ENUM.SERVICE_TYPE type) {

        if (type == ENUM.SERVICE_TYPE.VERIFY_ACCESS_TOKEN) {

            UserInfo userInfo = UserInfo.getInstance();
            // The VERIFY_ACCESS_TOKEN response is cast to UserModel; its secret and user name are
            // saved through UserInfo before settings are requested with that account.
            userInfo.mAccount = (UserModel) response;
            UserInfo.getInstance().setSecret(this, userInfo.mAccount.mSecret);
            UserInfo.getInstance().setUserName(this, userInfo.mAccount.mUserName);

            // The settings reply comes back to this same method with type GET_SETTINGS.
            mServiceManager.serviceGetSettings(userInfo.mAccount, this);
            SourceSuggestionUtil.scheduleSourceSuggestionFetch(this);
        }

        if (type == ENUM.SERVICE_TYPE.GET_SETTINGS) {

            List<SettingModel> settingModelsArrayList = (List<SettingModel>) response;
            // Feeds are inserted before the empty check, so insertNewsFeed runs even for an empty
            // list.
            NewsUtil.insertNewsFeed(this, settingModelsArrayList);

            if (!settingModelsArrayList.isEmpty()) {

                // Builds one source row per setting and one keyword row per non-empty word. For
                // example, feed_id 7 with title "T" and words ["a", "", "b"] gives one source row
                // (T, 7) and two keyword rows (a, 7) and (b, 7).
                List<ContentValues> keywordList = new ArrayList<ContentValues>();
                List<ContentValues> sourcesList = new ArrayList<ContentValues>();

                ContentValues keywordCv;
                ContentValues sourceCv;
                for (SettingModel settingModel : settingModelsArrayList) {

                    sourceCv = new ContentValues();
                    sourceCv.put("source", settingModel.mTitle);
                    sourceCv.put("feed_id", settingModel.mFeedId);
                    sourcesList.add(sourceCv);

                    for (String keyword : settingModel.mWordsArray) {

                        if (!StringUtil.isEmpty(keyword)) {
                            keywordCv = new ContentValues();
                            keywordCv.put("keyword", keyword);
                            keywordCv.put("feed_id", settingModel.mFeedId);
                            keywordList.add(keywordCv);
                        }
                    }
                }
                ContentValues[] valuesArray = keywordList.toArray(new ContentValues[keywordList.size()]);
                final Uri uri = NewsContract.KeywordNotificationEntry.CONTENT_URI;
                // Each list is written in a single bulkInsert to its own content URI.
                getContentResolver().bulkInsert(uri, valuesArray);


                final Uri sourcesUri = NewsContract.SourcesDisplayOrderEntry.CONTENT_URI;
                valuesArray = sourcesList.toArray(new ContentValues[sourcesList.size()]);
                getContentResolver().bulkInsert(sourcesUri, valuesArray);

            }

            if (mProgressDialog.isShowing()) {

                mProgressDialog.dismiss();
            }

            AlarmManagerBroadcastReceiver.setupAlarm(this, "3");

            Intent mainActivityIntent = new Intent(this, HomeActivity.class);
            // Passes the returning-user flag to HomeActivity; finish removes the sign-in screen
            // from the back stack.
            mainActivityIntent.putExtra("returning_user", UserInfo.getInstance().mReturningUser);
            startActivity(mainActivityIntent);
            finish();
        }

    }

    @Override
    public void OnError(String ErrorMsg, ENUM.SERVICE_TYPE type) {

        Log.i(TAG, "OnError: " + ErrorMsg);

    }

    @Override
    public void OnFaild(ENUM.SERVICE_TYPE type) {

        Log.i(TAG, "OnFaild: ");

        // Dismisses the progress dialog, then shows the generic login error.
        if (mProgressDialog.isShowing()) {

            mProgressDialog.dismiss();

        }
        showDefaultLoginError();

    }

    @Override
    public void OnFinished(ENUM.SERVICE_TYPE type) {

        Log.i(TAG, "OnFinished: ");

    }

    private void showNoInternet() {
        showToast(this, getString(R.string.error_no_internet));
    }

    private void showDefaultLoginError() {
        // mContext is this activity, set in onCreate.
        showToast(mContext, getString(R.string.error_login));
    }

    /**
     * Builds one AppInfoFragment per message, pairing mAppInfoTextArr[position] with the image at
     * the same index. The count comes from the message array.
     */
    private class AppInfoPagerAdapter extends FragmentStatePagerAdapter {


        public AppInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {

            AppInfoMessage appInfoMessage = new AppInfoMessage();
            appInfoMessage.setmMessage(mAppInfoTextArr[position]);
            // getResourceId returns -1 when the image array has no resource at that index.
            appInfoMessage.setmImageResId(mImageIdArr.getResourceId(position, -1));

            return AppInfoFragment.newInstance(appInfoMessage);
        }


        @Override
        public int getCount() {
            return mAppInfoTextArr.length;
        }
    }


}
