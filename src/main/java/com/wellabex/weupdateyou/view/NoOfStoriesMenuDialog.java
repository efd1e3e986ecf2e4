/*
 * Shows a cancelable, untitled dialog with a spinner of story counts taken from the top_array
 * string resource and shown through TopListSpinnerAdapter with spinner_item rows. The spinner
 * starts at a position derived from mDefaultSelection. No selection listener is attached here, so
 * this class never reads the choice back.
 */
package com.wellabex.weupdateyou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Spinner;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.adapter.TopListSpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoOfStoriesMenuDialog extends Dialog {
    private Context mContext;
    private static final String mDefaultSelection = "5";


    public NoOfStoriesMenuDialog(Context context){
        super(context);
        this.mContext = context;
    }


    public void showDialog(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_no_of_stories);
        // Copies the resource strings into an ArrayList, which the adapter takes in place of the
        // raw array.
        List<String> spinnerArray =  new ArrayList<>();
        String[] topStringArray = mContext.getResources().getStringArray(R.array.top_array);
        Collections.addAll(spinnerArray, topStringArray);
        Spinner topListSpinner = findViewById(R.id.no_of_stories_spinner);
        TopListSpinnerAdapter adapter = new TopListSpinnerAdapter(mContext, R.layout.spinner_item, spinnerArray);
        topListSpinner.setAdapter(adapter);
        // "5" parses to 5, and adding 1 gives position 6, the seventh item of top_array.
        topListSpinner.setSelection(Integer.parseInt(mDefaultSelection) + 1);
        show();
    }

}
