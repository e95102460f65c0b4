/*
 * Confirmation page shown after sign-up succeeds; its ready button only finishes this activity,
 * returning to whatever screen lies beneath it.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class PageRegisterReady extends TemplateActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompatibilityHelper.setContentView(this, "page_register_ready");


        Button buttonReady = (Button) findViewById(R.id.register_ready_readyButton);
        buttonReady.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showPlayer(view);
            }
        });

    }

    /**
     * Starts no screen itself; finishing uncovers the activity below, since the registration page
     * finished itself when it opened this one.
     */
    public void showPlayer(View view) {
        this.finish();
    }

    @Override
    protected void actionReceived(String action, Intent intent) {

    }
}
