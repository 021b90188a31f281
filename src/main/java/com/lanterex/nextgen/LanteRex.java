/*
 * Acts as the app's SDL activity and as a static bridge that native code calls for sign-in, a
 * loading overlay, analytics events, network-type queries and HTTP checks. onCreate stores the
 * instance in a static field, and every static helper reaches the activity through getContext, so
 * they need onCreate to have run. Sign-in runs through Google One Tap, Apple or Facebook; each
 * path ends in SignInWithCredential or goes straight to QueryUserToken. QueryUserToken fetches a
 * Firebase ID token and calls nativeOnLoginSuccessful, while the failure points call
 * nativeOnLoginFail with their own code and most of them also hide the loading overlay. Google's
 * result comes back through onActivityResult under REQ_ONE_TAP, and Facebook's through
 * mCallbackManager.
 */
package com.lanterex.nextgen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.funsol.iap.billing.FunSolBillingHelper;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;

import java.util.Arrays;
import java.util.Locale;

import org.libsdl.app.SDLActivity;

public class LanteRex extends SDLActivity {
    /**
     * Request code used to launch the One Tap intent sender; onActivityResult matches on it to
     * pick out that result.
     */
    private static final int REQ_ONE_TAP = 2;


    ////////////////////////////////////////////////////////////////////////////////////
    // Private Members
    ////////////////////////////////////////////////////////////////////////////////////
    private FirebaseAuth mAuth;
    private CallbackManager mCallbackManager;
    private SignInClient mOneTapClient;
    private BeginSignInRequest mSignInRequest;
    private AppEventsLogger mFacebookLogger;
    private FunSolBillingHelper mBillingHelper;
    private FirebaseAnalytics mFirebaseAnalytics;
    private LoadingIndicator mLoadingIndicator;
    /**
     * Set in onCreate and read by every static helper through getContext; it is null until the
     * first onCreate.
     */
    private static LanteRex mContext = null;
    /**
     * isRequested is 0 for the silent session check in onCreate and 1 for sign-ins the user
     * started.
     */
    public static native void nativeOnLoginSuccessful(int isRequested, String inUserToken);
    public static native void nativeOnLoginFail(int code);


    /**
     * Reused by GetSoftKeyboardHeight, which overwrites it on each call.
     */
    public static Rect mMainViewRect;

    ////////////////////////////////////////////////////////////////////////////////////
    // Functions
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that callbacks and static calls made later can reach this
        // instance.
        mContext = this;
        mMainViewRect = new Rect();
        mBillingHelper = new FunSolBillingHelper(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFacebookLogger = AppEventsLogger.newLogger(this);
        mLoadingIndicator = new LoadingIndicator(this);

        // Each service is set up in its own try block, so one failure leaves the others usable; a
        // field whose setup throws stays null.
        try {
            mOneTapClient = Identity.getSignInClient(this);
        }
        catch (Exception e){

        }

        try {
            // Asks only for a Google ID token and lists every account on the device; because
            // auto-select is off, the user must always pick an account.
            mSignInRequest = BeginSignInRequest.builder()
                    .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                            .setSupported(true)
                            // Your server's client ID, not your Android client ID.
                            .setServerClientId(getString(R.string.one_tap_client_id))
                            // Show all accounts on the device.
                            .setFilterByAuthorizedAccounts(false)
                            .build())
                    .setAutoSelectEnabled(false)
                    .build();
        }
        catch (Exception e){

        }

        try {
            mCallbackManager = CallbackManager.Factory.create();
        }
        catch (Exception e){

        }

        try {

            mAuth = FirebaseAuth.getInstance();
            // isRequested 0 restores an existing Firebase session silently: with no current user,
            // or when the token fetch fails, nothing is reported to native code.
            QueryUserToken(0, mAuth.getCurrentUser());
        }
        catch (Exception e){

        }
    }

    static public FunSolBillingHelper getBillingHelper()
    {
        return getContext().mBillingHelper;
    }
    static public LanteRex getContext() {
        return mContext;
    }

    /**
     * Posts to the UI thread, so native code can call it from any thread; HideLoading works the
     * same way.
     */
    static public void ShowLoading(){
        getContext().runOnUiThread(()->{
            getContext().mLoadingIndicator.showLoading();
        });
    }

    static public void HideLoading(){
        getContext().runOnUiThread(()->{
            getContext().mLoadingIndicator.hideLoading();
        });
    }
    /**
     * Returns the bottom edge of the visible window frame, not a height, so the caller must work
     * out the keyboard size; on a 2400-pixel window with a 900-pixel keyboard it is roughly 1500.
     */
    public int GetSoftKeyboardHeight(){
        getWindow().getDecorView().getWindowVisibleDisplayFrame(mMainViewRect);
        return mMainViewRect.bottom;
    }

    /**
     * Uses the first network in getAllNetworks order that has NetworkInfo, which need not be the
     * active one; returns an empty string if there is none or if anything throws.
     */
    public  String GetConnectionType(){
        String strRet = "";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if(networkInfo != null) {
                    strRet =  ConvertConnectionType(networkInfo.getType(), networkInfo.getSubtype());
                    break;
                }
            }
        } catch (Throwable t) {

        }

        return strRet;
    }

    /**
     * Returns 1 if any network is mobile, even when Wi-Fi is also connected; returns 0 otherwise
     * or on error.
     */
    public int IsReachableViaCellular(){
        int isCellular = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isCellular = 1;
                    break;
                }
            }
        } catch (Throwable t) {

        }
        return isCellular;
    }

    /**
     * FLAG_FULLSCREEN is set on every API level; from API 30 the status bars are also hidden
     * through the insets controller, which can be null, hence the check.
     */
    public static void SetFullScreenMode(Window window) {
        try {

            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );

            if(Build.VERSION.SDK_INT>=30)
            {
                final WindowInsetsController insetsController = window.getInsetsController();
                if(insetsController!=null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            }
        }
        catch(Exception e) {
            Util.LogAdd("Unable to set fullscreen mode");
        }

    }


    /**
     * inCode 0 starts Google, 1 Apple and 2 Facebook; any other value starts no sign-in.
     */
    void Start3rdPartySignIn(int inCode)
    {
        ShowLoading();

        try {
            // A pending result exists when a provider sign-in begun earlier is still in flight,
            // for example after the activity was recreated; it is finished instead, and inCode is
            // ignored.
            Task<AuthResult> pendingResultTask = mAuth.getPendingAuthResult();
            if (pendingResultTask != null) {
                // There's something already here! Finish the sign-in for your user.
                pendingResultTask
                        .addOnSuccessListener(
                                new OnSuccessListener<AuthResult>() {
                                    @Override
                                    public void onSuccess(AuthResult authResult) {
                                        // User is signed in.
                                        Util.LogAdd("checkPending:onSuccess:"+ authResult);
                                        // Goes through SignInWithCredential, which reports code 10
                                        // if the result carries no credential.
                                        SignInWithCredential(authResult.getCredential());
                                    }
                                })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Util.LogAdd("checkPending:onFailure"+ e);
                                        nativeOnLoginFail(1);
                                        HideLoading();
                                    }
                                });
            } else {
                if(inCode == 0) {
                    SignInWithGoogle();
                }
                else if(inCode == 1) {
                    SignInWithApple();
                }
                else if(inCode == 2) {
                    SignInWithFacebook();
                }
            }
        }
        catch (Exception e){
            // If the pending-result check throws, the same provider choice is made directly.
            if(inCode == 0) {
                SignInWithGoogle();
            }
            else if(inCode == 1) {
                SignInWithApple();
            }
            else if(inCode == 2) {
                SignInWithFacebook();
            }
        }
    }

    /**
     * The Firebase OAuth provider flow signs the user straight into Firebase, so it skips
     * SignInWithCredential and goes to QueryUserToken with isRequested 1.
     */
    public void SignInWithApple(){
        try {
            OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

            mAuth.startActivityForSignInWithProvider(/* activity= */ this, provider.build())
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            QueryUserToken(1,authResult.getUser());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Util.LogAdd("[LWA] activitySignIn:onFailure"+ e);
                            nativeOnLoginFail(2);
                            HideLoading();
                        }
                    });


        }
        catch (Exception e){

        }
    }

    public void SignInWithGoogle() {
        try {
            // On success the returned pending intent is launched under REQ_ONE_TAP, and the chosen
            // account arrives in onActivityResult. The listeners are scoped to this activity, so
            // the Tasks library drops them when the activity stops.
            mOneTapClient.beginSignIn(mSignInRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<BeginSignInResult>() {
                        @Override
                        public void onSuccess(BeginSignInResult result) {
                            try {
                                startIntentSenderForResult(
                                        result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                                        null, 0, 0, 0);
                            } catch (IntentSender.SendIntentException e) {
                                Util.LogAdd("Couldn't start One Tap UI: " + e.getLocalizedMessage());
                                nativeOnLoginFail(3);
                                HideLoading();
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Util.LogAdd("[addOnFailureListener]" + e.getMessage());
                            nativeOnLoginFail(4);
                            HideLoading();
                        }
                    });
        }
        catch (Exception e){

        }

    }

    public void SignInWithFacebook() {
        try {
            // Login is started before the callback is registered; the callback runs later, when
            // onActivityResult hands the result to mCallbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
            LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Util.LogAdd("facebook:onSuccess:" + loginResult);
                        // The Facebook access token is turned into a Firebase credential, so this
                        // path ends the same way as Google's.
                        AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                        SignInWithCredential(credential);
                    }

                    @Override
                    public void onCancel() {
                        Util.LogAdd("facebook:onCancel");
                        nativeOnLoginFail(5);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Util.LogAdd("facebook:onError");
                        nativeOnLoginFail(6);
                    }
                });
        }
        catch (Exception e){

        }
        // Runs as soon as login has been started, not when it finishes, so the onCancel and
        // onError paths do not hide the overlay themselves.
        HideLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager, which takes those of Facebook
        // Login. REQ_ONE_TAP is handled here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // Only REQ_ONE_TAP is handled here; every other request code is seen only by the Facebook
        // callback manager above.
        switch(requestCode) {

            case REQ_ONE_TAP:
                try {
                    // getSignInCredentialFromIntent throws ApiException when the user dismisses
                    // the One Tap UI or it fails, which reports code 8.
                    SignInCredential credential = mOneTapClient.getSignInCredentialFromIntent(data);
                    String idToken = credential.getGoogleIdToken();
                    if (idToken != null) {
                        // Only the ID token is used, so no access token is passed.
                        AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(idToken, null);
                        SignInWithCredential(firebaseCredential);
                    }
                    else {
                        Util.LogAdd("[LWG] idToken null ");
                        nativeOnLoginFail(7);
                        HideLoading();
                    }
                } catch (ApiException e) {
                    Util.LogAdd("ApiException " + e);
                    nativeOnLoginFail(8);
                    HideLoading();
                }
                break;
        }

    }
    /**
     * Shared final step for Google, Facebook and pending results; a null credential reports code
     * 10. On success the user is read from mAuth rather than from the task result.
     */
    void SignInWithCredential(AuthCredential credential){
        if(credential != null){
            try {
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, fetch the signed-in user's token
                                    QueryUserToken(1,mAuth.getCurrentUser());
                                } else {
                                    // Sign in failed, report it to native code.
                                    Util.LogAdd("[LWG] signInWithCredential:failure"+ task.getException());
                                    nativeOnLoginFail(9);
                                    HideLoading();
                                }
                            }
                        });
            }
            catch (Exception e){

            }
        }
        else {
            nativeOnLoginFail(10);
            HideLoading();
        }
    }
    /**
     * Passing true to getIdToken forces a refresh instead of returning a cached token. When
     * isRequested is 0, failures are neither reported nor used to hide the overlay; otherwise they
     * report code 11 (token failed) or 12 (no user). An exception thrown while starting the
     * request is only logged.
     */
    void QueryUserToken(int isRequested,FirebaseUser user){
        if (user != null) {
            try {
                user.getIdToken(true)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {
                                    String token = task.getResult().getToken();

                                    // isRequested is passed through unchanged, so native code gets
                                    // the same value the caller gave.
                                    nativeOnLoginSuccessful(isRequested, token);
                                    Util.LogAdd("[QueryUserToken] success");
                                    HideLoading();
                                } else {
                                    if(isRequested != 0) {
                                        Util.LogAdd("[QueryUserToken] fail");
                                        nativeOnLoginFail(11);
                                        HideLoading();
                                    }
                                }
                            }
                        });

            }
            catch (Exception e){
                Util.LogAdd("[QueryUserToken] exception "+e);
            }
        }
        else{
            if(isRequested!=0) {
                Util.LogAdd("[QueryUserToken] user is null");
                nativeOnLoginFail(12);
                HideLoading();
            }
        }

    }

    /**
     * AsyncTask.execute is posted to the UI thread, the thread AsyncTask expects it to be called
     * from; the status is handled in HttpRequestAsync.onPostExecute.
     */
    public static void executeHttpRequest(String sURL) {
        getContext().runOnUiThread(()->{
            try {
                new HttpRequestAsync().execute(sURL);
            }
            catch(Exception e){
                Util.LogAdd("[Unhandled Exception] " + e.toString());
            }
        });
    }

    public void LogCustomEvent(String inEventName, String inKeyValue){
        // Parses "key:value" pairs separated by semicolons: "level:3;mode:easy" gives level="3"
        // and mode="easy". A token with no colon or with two colons, such as "time:12:30", is
        // dropped, and all values stay strings.
        String[] tokens = inKeyValue.split(";");
        Bundle params = new Bundle();

        for(String each : tokens){
            String[] data = each.split(":");

            if(data.length==2){
                params.putString(data[0],data[1]);
            }
        }
        // Firebase and Facebook each get the same bundle in a separate try block, so a failure in
        // one still lets the other log the event.
        try
        {
            mFirebaseAnalytics.logEvent(inEventName, params);
        }
        catch (Exception inEx) {

        }

        try
        {
            mFacebookLogger.logEvent(inEventName,params);
        }
        catch (Exception inEx) {

        }

    }

    /**
     * Signs out of Firebase only; Facebook and One Tap state are not touched.
     */
    public void SignOut() {
        runOnUiThread(()->{
            try {
                FirebaseAuth.getInstance().signOut();
            }
            catch (Exception e){
                Util.LogAdd("[SignOut] "+e );
            }
        });

    }
    public void ShowLoginLayout(int inCode) {

    }

    /**
     * Returns the default locale's country code, for example "US", or an empty string when the
     * locale has no country.
     */
    public String GetDeviceCountrySetting() {
        return  Locale.getDefault().getCountry();
    }

    /**
     * Returns "Wifi", "2G", "3G" or "4G", and an empty string for any other type or for a mobile
     * subtype not listed; TYPE_MOBILE with NETWORK_TYPE_HSPA, for example, gives "3G".
     */
    public String ConvertConnectionType(int inType, int inSubType){
        String strRet = "";
        if (inType == ConnectivityManager.TYPE_WIFI) {
            strRet = "Wifi";
        }
        else if (inType == ConnectivityManager.TYPE_MOBILE) {
            switch (inSubType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    strRet = "2G";
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    strRet = "3G";
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    strRet = "4G";
                    break;

                default:
                    break;
            }
        }
        return strRet;
    }
}
