/*
 * Shows an entry screen whose toolbar titles use fonts loaded from assets. It keeps a static
 * reference to its live instance so other code can reach it through getInstance.
 */
package com.wellabex.weupdateyou.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;

/**
 * Entry screen whose two buttons both open SignInActivity, differing only in the "action" extra:
 * "login" or "createAccount".
 */
public class SignUpSignInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance. getInstance returns null until onCreate has run
     * once, and again once that instance is destroyed.
     */
    private static SignUpSignInActivity mSignUpSignInActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_sign_in);
        // Stored before any view setup, so getInstance returns this screen from its creation on.
        mSignUpSignInActivity = this;
        attachHandle();
        initialize();

    }

    /**
     * Loads two fonts from the assets folder and applies one to each toolbar title.
     */
    private void attachHandle(){
        // Set Custom Font
        TextView mTitleFirst = findViewById(R.id.toolbar_title_first);
        Typeface typographerRotunda = Typeface.createFromAsset(getAssets(), "TypographerRotunda.ttf");
        mTitleFirst.setTypeface(typographerRotunda);

        TextView mTitleLeft = findViewById(R.id.toolbar_title_left);
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitleLeft.setTypeface(robotoRegular);
    }

    private void initialize(){

    }

    @Override
    public void onClick(View view) {

        // Ids other than the two buttons fall through with no action.
        switch (view.getId()) {

            case R.id.login_in_btn:
                Intent loginIntent = new Intent(SignUpSignInActivity.this, SignInActivity.class);
                loginIntent.putExtra("action","login");
                startActivity(loginIntent);
                break;
            case R.id.create_account_btn:
                Intent createAccountIntent = new Intent(SignUpSignInActivity.this, SignInActivity.class);
                createAccountIntent.putExtra("action","createAccount");
                startActivity(createAccountIntent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points at this instance, so a newer instance
        // created before this one is destroyed stays reachable.
        if (mSignUpSignInActivity == this) mSignUpSignInActivity = null;
    }

    public static SignUpSignInActivity getInstance(){
        return mSignUpSignInActivity;
    }

}
