package com.solbevio.btcontrol.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.engine.DataEngine;

/**
 * 启动页: notes the first start, then opens the main screen for a logged-in account with a main member,
 * else the login page.
 */
public class InitActivity extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        DataEngine engine = DataEngine.getInstance(this);
        if (engine.isOpenAppFirst()) {
            engine.setAppOpened();
        }
        Intent intent;
        if (engine.isAccountLogined() && engine.hasMainRole()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginOrRegisterActivity.class);
            intent.putExtra("type", 1);
        }
        startActivity(intent);
        finish();
    }
}
