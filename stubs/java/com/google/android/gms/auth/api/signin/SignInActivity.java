/*
 * Stand-in for Google's sign-in screen, which needs Google Play services: it signs in with the first Google
 * account on the device and hands back its e-mail and an id token that carries it (base64 of the e-mail).
 * With no Google account, or when the user goes back, the sign-in is cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            String email = accounts[0].name;
            setResult(RESULT_OK, new Intent().putExtra("email", email)
                    .putExtra("idToken", Base64.encodeToString(email.getBytes(), Base64.NO_WRAP)));
        }
        finish();
    }
}
