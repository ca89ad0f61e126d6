/*
 * Dialog-styled activity with no title bar that asks for a star rating and routes the user based
 * on it. "Later" only closes it. A rating below 4 opens FeedbackDialog, and 4 or more opens the
 * store page through a market URI. Each path finishes this activity so it leaves the back stack.
 */
package com.lorroria.android.converter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

public class RateDialog extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView installs the content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);

        AppCompatButton btnRateLater = findViewById(R.id.btnRateLater);
        btnRateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        AppCompatRatingBar ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 stars becomes 3 and goes to feedback, while 4.0 and
                // above go to the store.
                int ratingInt = (int) rating;
                if (ratingInt < 4) {
                    feedbackDialog();
                } else {
                    rateAction();
                }
            }
        });
    }

    public void rateAction() {
        // The id in the URI equals this code's Java package name.
        String url = "market://details?id=com.lorroria.android.converter";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        finish();
    }

    public void feedbackDialog() {
        startActivity(new Intent(RateDialog.this, FeedbackDialog.class));
        finish();
    }
}
