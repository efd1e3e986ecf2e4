/*
 * Builds and shows a cancelable, untitled dialog where the user types a source name. showDialog
 * does the whole setup in order: window feature, content view, view lookup in initialize, then the
 * text watcher, and only then show. The watcher keeps mSource in step with the field and switches
 * the button between its plain and highlighted backgrounds. onClick reads mSource and shows a
 * toast and dismisses only when the text is non-empty.
 */
package com.wellabex.weupdateyou.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellabex.weupdateyou.R;

public class AddSubCategoryMenuDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private Button mBtnAdd;
    private EditText mAddSourceEditText;
    /**
     * Stays null until the first edit, so a click on a field that was never typed in does nothing.
     */
    private String mSource;

    public AddSubCategoryMenuDialog(Context context){
        super(context);
        this.mContext = context;
    }


    public void showDialog(){
        // requestWindowFeature must come before setContentView, and initialize must follow it,
        // because findViewById finds nothing before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_add_subcategory);
        initialize();
        mAddSourceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mSource = charSequence.toString();
                // Empty text, for example after deleting the last character, brings back the plain
                // background.
                if (charSequence.length() == 0){
                    mBtnAdd.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_add_subcategory));
                } else{
                    mBtnAdd.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_add_subcategory_highlight));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        show();
    }

    private void initialize() {
        mBtnAdd = findViewById(R.id.btn_add);
        mAddSourceEditText = findViewById(R.id.et_subcategory);
        // Asks for the soft keyboard to be visible when the dialog window gets focus, so the user
        // can type straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mBtnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_add:
                // Blocks both null and "" so an empty source is never confirmed.
                if (mSource != null && mSource.length() > 0){
                    Toast.makeText(mContext, "Source added successfully", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
        }
    }
}
