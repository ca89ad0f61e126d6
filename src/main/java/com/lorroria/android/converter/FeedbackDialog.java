/*
 * Shows a title-less feedback screen with a text box, a cancel button that closes it, and a submit
 * button. An empty submission shakes the text box and nothing is sent. Otherwise the typed text is
 * handed to an email app, addressed to the support address with the suggestion subject, and the
 * screen closes only if such an app was actually found.
 */
package com.lorroria.android.converter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FeedbackDialog extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay ahead
        // of the layout inflation.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);

        AppCompatButton btnCancel = findViewById(R.id.btnFeedBackCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackDialog.this.finish();
            }
        });

        AppCompatButton btnFeedbackSubmit = findViewById(R.id.btnFeedbackSubmit);
        btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppCompatEditText editTextFeedback = findViewById(R.id.editTextFeedback);
                // A length below 1 means nothing at all was typed, and in that case the screen
                // stays open.
                if (editTextFeedback.length() < 1) {

                    //Making Animation for Edit Text
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    editTextFeedback.startAnimation(shake);

                } else {


                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // With ACTION_SENDTO, a bare mailto: URI restricts the possible handlers to
                    // email clients.
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_email)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggestion_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, editTextFeedback.getText());
                    // When no email client is installed, nothing launches and the dialog stays
                    // open with no message to the user.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        FeedbackDialog.this.finish();
                    }
                }
            }
        });

    }
}
