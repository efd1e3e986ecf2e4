/*
 * Lets the user browse news categories in a RecyclerView list built from fixed data in this class:
 * eight categories that all share one list of subcategory entries. It sets a custom toolbar title
 * and back navigation. The done menu item and back both open HomeActivity and close this screen
 * when it was opened with "fromSignIn" true; otherwise they just close it. A CategoryAdapter
 * callback opens AddSubCategoryMenuDialog.
 */
package com.wellabex.weupdateyou.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.adapter.CategoryAdapter;
import com.wellabex.weupdateyou.model.NewsCategory;
import com.wellabex.weupdateyou.model.NewsSubcategory;
import com.wellabex.weupdateyou.view.AddSubCategoryMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements CategoryAdapter.ICategoryClickListener {

    private static final String TAG = CategoryActivity.class.getSimpleName();

    @BindView(R.id.rv_category)
    RecyclerView mRecyclerView;

    private boolean mIsFromSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // Binding must follow setContentView so that mRecyclerView exists before initialize uses
        // it.
        ButterKnife.bind(this);

        //Set the Toolbar
        setToolBar();
        initialize();
    }


    private void setToolBar() {
        Toolbar tb = findViewById(R.id.toolbar);

        TextView mTitle = tb.findViewById(R.id.toolbar_title);

        // Loads the font from the app's assets each time the toolbar is set up.
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitle.setTypeface(robotoRegular);

        tb.setTitle("");
        mTitle.setText(getString(R.string.toolbar_category_title));

        tb.setNavigationIcon(R.drawable.back_ic);
        setSupportActionBar(tb);

        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing navigation clicks through onBackPressed applies the same sign-in
                // redirect as the hardware back key.
                CategoryActivity.this.onBackPressed();
            }
        });
    }

    private void initialize() {

        CategoryAdapter categoryAdapter = new CategoryAdapter(this, getData() );
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(categoryAdapter);

        // Defaults to false when the extra is absent, which gives plain close behavior.
        mIsFromSignIn = getIntent().getBooleanExtra("fromSignIn", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.categories_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            case R.id.action_done:

                Toast.makeText(this, "Changes Saved", Toast.LENGTH_SHORT).show();

                // In both branches this screen finishes. From sign-in, HomeActivity is started
                // first so it becomes the next screen instead of the one below.
                if (mIsFromSignIn) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                } else {
                    finish();
                }


                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }



    /**
     * Passes the same subcategoryList object to all eight categories, with integers 0 to 7 in
     * order. That list has seven entries made of only two objects: yahooNews four times and
     * foxNews three times.
     */
    private List<NewsCategory> getData() {


        NewsSubcategory yahooNews = new NewsSubcategory();
        yahooNews.setmSubcategoryName("Yahoo News");

        NewsSubcategory foxNews = new NewsSubcategory();
        foxNews.setmSubcategoryName("Fox News");

        List<NewsSubcategory> subcategoryList = new ArrayList<>();
        subcategoryList.add(yahooNews);
        subcategoryList.add(yahooNews);
        subcategoryList.add(foxNews);

        subcategoryList.add(yahooNews);
        subcategoryList.add(foxNews);

        subcategoryList.add(yahooNews);

        subcategoryList.add(foxNews);


        NewsCategory newsCategory1 = new NewsCategory(0, subcategoryList);
        newsCategory1.setmCategoryName("News and Politics");
        newsCategory1.setmImageId(R.drawable.ic_politics);

        NewsCategory newsCategory2 = new NewsCategory(1, subcategoryList);
        newsCategory2.setmCategoryName("Business & Finance");
        newsCategory2.setmImageId(R.drawable.ic_business);

        NewsCategory newsCategory3 = new NewsCategory(2, subcategoryList);
        newsCategory3.setmCategoryName("Sports");
        newsCategory3.setmImageId(R.drawable.ic_sports);

        NewsCategory newsCategory4 = new NewsCategory(3, subcategoryList);
        newsCategory4.setmCategoryName("Tech");
        newsCategory4.setmImageId(R.drawable.ic_tech);

        NewsCategory newsCategory5 = new NewsCategory(4, subcategoryList);
        newsCategory5.setmCategoryName("Science");
        newsCategory5.setmImageId(R.drawable.ic_science);

        NewsCategory newsCategory6 = new NewsCategory(5, subcategoryList);
        newsCategory6.setmCategoryName("Art & Culture");
        newsCategory6.setmImageId(R.drawable.ic_politics);

        NewsCategory newsCategory7 = new NewsCategory(6, subcategoryList);
        newsCategory7.setmCategoryName("Lifestyle");
        newsCategory7.setmImageId(R.drawable.ic_lifestyle);

        NewsCategory newsCategory8 = new NewsCategory(7, subcategoryList);
        newsCategory8.setmCategoryName("Fashion");
        newsCategory8.setmImageId(R.drawable.ic_fashion);

        List<NewsCategory> newsCategoryList = new ArrayList<>();
        newsCategoryList.add(newsCategory1);
        newsCategoryList.add(newsCategory2);
        newsCategoryList.add(newsCategory3);
        newsCategoryList.add(newsCategory4);
        newsCategoryList.add(newsCategory5);
        newsCategoryList.add(newsCategory6);
        newsCategoryList.add(newsCategory7);
        newsCategoryList.add(newsCategory8);


        return newsCategoryList;
    }

    /**
     * Called from CategoryAdapter through ICategoryClickListener. A touch outside the dialog
     * dismisses it.
     */
    @Override
    public void addSubCategory() {
        Log.i(TAG, "addSubCategory: ");
        //show the add subcategory dialog
        AddSubCategoryMenuDialog menuDialog =  new AddSubCategoryMenuDialog(this);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.showDialog();
    }


    // show confirmation dialog to remove source
    private void confirmRemoveSubcategory() {
        new AlertDialog.Builder(this, R.style.dialogThemeLight)
                .setMessage(getString(R.string.confirm_remove_subcategory))

                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        Toast.makeText(CategoryActivity.this, getString(R.string.source_removed),
                                Toast.LENGTH_SHORT).show();

                    }
                })
                .setNegativeButton(android.R.string.no, null).show();

    }


    @Override
    public void onBackPressed() {

        // After sign-in, back goes forward to HomeActivity instead of returning to the screen
        // below.
        if (mIsFromSignIn) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            super.onBackPressed();

        }
    }
}
