package com.quavitec.UltimateInventory.Splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavitec.UltimateInventory.Login.LoginActivity;

/**
 * The launcher: it opens the login screen, and the app restarts through it after a language change
 * or a data reset.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
