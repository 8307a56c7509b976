/*
 * Activity that only inflates the card entry layout when created; it holds no state or logic of
 * its own.
 */
package com.valrivex.sdk.checkout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valrivex.sdk.R;

public class CreditCardEntryMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_entry_view);

    }

}
