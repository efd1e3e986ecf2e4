/*
 * Shows a theme picker with dark and light radio buttons and passes the chosen button's label to a
 * listener. showDialog sets up the window and then calls initialize, which finds the group and
 * buttons, pre-checks the current theme and attaches the change listener before the dialog is
 * shown. Any change of the checked button reports its text through the listener set by setListener
 * and closes the dialog.
 */
package com.wellabex.weupdateyou.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Window;
import android.widget.RadioGroup;

import com.wellabex.weupdateyou.R;

public class ThemeDialog extends Dialog {
    private AppCompatRadioButton mDarkThemeRadioButton, mLightThemeRadioButton;
    private ThemeDialogListener mListener;
    private boolean mIsDarkTheme, mIsCancelable;
    private RadioGroup mThemeRadioGroup;


    public interface ThemeDialogListener {
        void onThemeClick(String name);
    }

    public ThemeDialog(Context context, boolean darkTheme, boolean cancelable) {
        super(context);
        mIsDarkTheme = darkTheme;
        mIsCancelable = cancelable;
    }

    public void setListener(ThemeDialogListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(mIsCancelable);
        setContentView(R.layout.layout_theme_dialog);
        initialize();
        show();
    }

    private void initialize() {
        mThemeRadioGroup = findViewById(R.id.theme_group);
        mDarkThemeRadioButton = findViewById(R.id.dark);
        mLightThemeRadioButton = findViewById(R.id.light);

        // The current theme is pre-checked only when the dialog is cancelable; a non-cancelable
        // one starts with neither button checked, so the user has to make a choice.
        if (mIsCancelable) {
            if (mIsDarkTheme) {
                mDarkThemeRadioButton.setChecked(true);
            } else {
                mLightThemeRadioButton.setChecked(true);
            }
        }

        // Attached after the pre-check, so the setChecked calls above do not cause a report or a
        // dismiss.
        mThemeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                // Looks up the checked id on the group and sends the button's label, not its id,
                // to the listener.
                int id = radioGroup.getCheckedRadioButtonId();
                AppCompatRadioButton radioButton = findViewById(id);
                mListener.onThemeClick(radioButton.getText().toString());
                dismiss();
            }
        });
    }
}
