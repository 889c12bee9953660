package com.zallevex.cattle_manager.ui.sync;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
