/*
 * Feeds a RecyclerView with one row per NewsCategory. Each bind sets the category's image and
 * name, joins its subcategory names into one comma-separated line, and wires the row's add control
 * to the host. The host is the Context given to the constructor, cast to ICategoryClickListener,
 * so a context that lacks the interface makes construction throw ClassCastException. The list is
 * held by reference, not copied.
 */
package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.NewsCategory;
import com.wellabex.weupdateyou.model.NewsSubcategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A row per category: its image, its name, its sources, and an add control. The context must
 * implement ICategoryClickListener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private LayoutInflater mInflater;
    private List<NewsCategory> mCategoryList;
    private ICategoryClickListener mListener;

    /**
     * The callback takes no arguments, so the host learns only that some row's add control was
     * tapped, not which category it belongs to.
     */
    public interface ICategoryClickListener {
        void addSubCategory();
    }

    public CategoryAdapter(Context context, List<NewsCategory> categoryList) {
        mInflater = LayoutInflater.from(context);
        mCategoryList = categoryList;
        mListener = (ICategoryClickListener) context;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(mInflater.inflate(R.layout.row_item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        NewsCategory newsCategory = mCategoryList.get(position);
        holder.categoryImage.setImageResource(newsCategory.getmImageId());
        holder.categoryName.setText(newsCategory.getmCategoryName());
        List<String> names = new ArrayList<>();
        // Example: subcategories named A, B and C give "A, B, C". An empty list gives an empty
        // string.
        for (NewsSubcategory subcategory : newsCategory.getmSubcategoryList()) {
            names.add(subcategory.getmSubcategoryName());
        }
        holder.subcategoryText.setText(TextUtils.join(", ", names));
        // A new listener is set on every bind, replacing the one a recycled row still carries from
        // its earlier item.
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.addSubCategory();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list each time, so a change to that list shows only
        // after the adapter is notified.
        return mCategoryList.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryImage;
        TextView categoryName;
        TextView subcategoryText;
        View addView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.image_category);
            categoryName = itemView.findViewById(R.id.tv_category_name);
            subcategoryText = itemView.findViewById(R.id.tv_subcategories);
            addView = itemView.findViewById(R.id.btn_add_subcategory);
        }
    }
}
