/*
 * Shows a list dialog of view choices and reports the picked name to a caller. showDialog builds
 * one NewsViewModal per entry of the change_view_dialog string array and pairs it by index with a
 * drawable id from change_view_res_id. It passes that list to ChangeViewAdapter along with this
 * dialog as the click callback and the current view name. When the adapter calls onClick, the name
 * goes to the listener given through setListener and the dialog closes, so setListener has to be
 * called before a row is tapped.
 */
package com.wellabex.weupdateyou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Window;
import android.widget.ListView;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.adapter.ChangeViewAdapter;
import com.wellabex.weupdateyou.model.NewsViewModal;

import java.util.ArrayList;
import java.util.List;

public class ChangeViewDialog extends Dialog implements ChangeViewAdapter.OnChangeViewClickListener {
    private static final String TAG = ChangeViewDialog.class.getSimpleName();
    private ListView mListView;
    private Context mContext;
    private ChangeViewListener mListener;
    private String mViewName;
    private boolean mIsCancelable;

    public interface ChangeViewListener {
        void onChangeViewClick(String name);
    }

    public void setListener(ChangeViewListener mListener) {
        this.mListener = mListener;
    }

    public ChangeViewDialog(Context context, String viewName, boolean isCancelable) {
        super(context);
        this.mContext = context;
        this.mViewName = viewName;
        this.mIsCancelable = isCancelable;
    }

    public void showDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The constructor flag decides whether back or an outside touch may close the dialog.
        setCancelable(mIsCancelable);
        setContentView(R.layout.dialog_change_view);
        mListView = findViewById(R.id.listView);
        List<NewsViewModal> newsViewModalList = getViewModalList();
        ChangeViewAdapter adapter = new ChangeViewAdapter(mContext, newsViewModalList, this, mViewName);
        mListView.setAdapter(adapter);
        show();
    }

    private List<NewsViewModal> getViewModalList() {
        String[] viewList = mContext.getResources().getStringArray(R.array.change_view_dialog);
        TypedArray viewResIdArray = mContext.getResources().obtainTypedArray(R.array.change_view_res_id);
        List<NewsViewModal> viewModalList = new ArrayList<>();
        for (int i= 0; i<viewList.length; i++){
            NewsViewModal newsViewModal = new NewsViewModal();
            newsViewModal.setmName(viewList[i]);
            // The same index i is read from both arrays, so their entries must stay in matching
            // order; -1 is the default when no resource id is found at i.
            newsViewModal.setmResId(viewResIdArray.getResourceId(i, -1));
            viewModalList.add(newsViewModal);
        }
        // Releases the TypedArray once every id has been read; it must not be used after this.
        viewResIdArray.recycle();
        return viewModalList;
    }

    @Override
    public void onClick(String name) {
        mListener.onChangeViewClick(name);
        // Dismissing right after the callback means one pick always closes the dialog.
        dismiss();
    }
}
