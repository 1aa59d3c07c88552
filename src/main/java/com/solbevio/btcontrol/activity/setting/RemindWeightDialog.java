/*
 * Screen opened from the reminder notification. It takes the fired reminder from the NOW_REMIND
 * extra. Its OK button stops the music service, switches off a once-only reminder in the database
 * and closes the screen.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;

public class RemindWeightDialog extends Activity implements View.OnClickListener {

    private ViewHolder mViewHolder;
    public static String NOW_REMIND = "NOW_REMIND";
    private RemindeWeightTimeInfo timeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_remind_weight_dialog);
        initViews();

    }

    @Override
    public void onClick(View v) {

        if (v == mViewHolder.ok) {
            Intent in = new Intent();
            in.setClassName("com.solbevio.btcontrol.en", "com.solbevio.btcontrol.service.MusicService");
            stopService(in);
            changeInfo();
            finish();
        }

    }

    /**
     * Only once-only reminders are written back, with is_open 0; repeating ones return without
     * saving.
     */
    private void changeInfo() {

        if (timeInfo.getOnce_open() == 1) {
            timeInfo.setIs_open(0);
        } else {
            return;
        }
        RemindWeightDBUtil.getInstance(this).modifyWeightRemind(timeInfo);
    }

    private void initViews() {

        mViewHolder = new ViewHolder();
        mViewHolder.ok = (TextView) findViewById(R.id.items_dialog_ok);
        mViewHolder.ok.setOnClickListener(this);

        // The record is the one AlarmReceiver put in the intent when the notification was built.
        timeInfo = (RemindeWeightTimeInfo) getIntent().getSerializableExtra(NOW_REMIND);

    }

    class ViewHolder {
        TextView ok;

    }
}
