/*
 * Displays two intent extras: "info" in tv_info and "response" in tv_response.
 */
package com.wellabex.weupdateyou.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;

public class TempActivity extends AppCompatActivity{


    TextView mInfoText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);


        mInfoText = findViewById(R.id.tv_info);
        String responseData = getIntent().getStringExtra("response");

        // An absent or empty "response" extra leaves tv_response with its layout text.
        if (responseData != null && !TextUtils.isEmpty(responseData)) {
            TextView responseText = findViewById(R.id.tv_response);
            responseText.setText(responseData);
        }

        // A missing "info" extra passes null, which the TextView shows as empty text.
        mInfoText.setText(getIntent().getStringExtra("info"));



    }





 }
