/*
 * Shows the splash logo animation and then, after a fixed delay, decides where to go. A user who
 * is not logged in goes straight to MainActivity. For a logged-in user, the stored session token
 * is sent to the presenter for validation, and the presenter answers through showTokenValid. That
 * callback always opens MainActivity and closes the splash screen, adding a session-expired toast
 * when the flag is false.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.contract.LoadingContract;
import com.lanmeno.kidsvideo.presenter.SplashPresenter;

public class SplashScreenActivity extends BaseActivity implements LoadingContract.LoadingView {

    SplashPresenter presenter;


    ImageView logoView;
    ProgressBar progressBar;
    // Holds the 3000 ms navigation timer, which onDestroy cancels.
    final Handler handler = new Handler();


    private void startLogoAnimation() {
        animateLogo();
    }

    /**
     * The in-memory token wins when it is non-empty; otherwise the saved "token" preference is
     * used. A token "abc" gives "Bearer abc", and when neither source has a value, null is passed
     * to validateToken.
     */
    private String buildAuthHeader() {
        if (application.token != null && !application.token.isEmpty())
            return "Bearer " + application.token;
        else {
            String tokenFromPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString("token", null);
            return tokenFromPreferences != null ? "Bearer " + tokenFromPreferences : null;
        }
    }





    private void animateLogo() {
        // The logo shrinks from five times its size to normal while fading in from transparent.
        // All three animators run together for 1200 ms after a 500 ms start delay, so they finish
        // at 1700 ms, well before the 3000 ms navigation timer.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.logoView, "scaleX", 5, 1);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleX.setDuration(1200);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.logoView, "scaleY", 5, 1);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setDuration(1200);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(logoView, "alpha", 0, 1);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.setDuration(1200);

        AnimatorSet anim = new AnimatorSet();

        anim.play(scaleX).with(scaleY).with(alpha);
        anim.setStartDelay(500);

        anim.start();
    }


    @Override
    public void showError(String error) {
    }

    @Override
    public void showTokenValid(boolean valid) {
        Intent intent;

        // Both branches open the same screen, so the flag only decides whether the session-expired
        // toast is shown.
        if (valid) {
            intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        } else {
            Toast.makeText(getApplicationContext(), R.string.session_expired, Toast.LENGTH_SHORT).show();
            intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        }

        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    //region ---------------------------------- Activity Override -----------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView; Android throws if this comes
        // after the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_splash_screen);

        logoView = (ImageView) findViewById(R.id.logo);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);


        presenter = new SplashPresenter(ApiClient.getInstance(this));
        presenter.attachView(this);


        // The animation and the 3000 ms timer below start together, and the login check waits
        // until the timer fires rather than running at creation.
        startLogoAnimation();

        // Show splash screen for 3 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isLoggedIn()) {
                    // validate the stored session token
                    String authHeader = buildAuthHeader();
                    presenter.validateToken(authHeader);
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    finish();

                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the timer fires opens nothing.
        handler.removeCallbacksAndMessages(null);
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // While the token check runs, the progress bar is shown under the logo.
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the bar's layout space, so the logo does not shift when loading ends.
        progressBar.setVisibility(View.INVISIBLE);

    }

    //endregion


}
