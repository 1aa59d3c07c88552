/*
 * Shows the logged-in account's three weight reminders, each with a time label, a repeat label and
 * an on/off switch. It reloads them from the database on every resume and writes changes back.
 * Flipping a switch cancels that reminder's alarm, reschedules it when switched on, saves the row
 * and sends the account's full list through HttpsBusiness. Tapping a row opens a TimeSelectDialog,
 * and the picked value replaces that row's record under the same id. Each alarm is a broadcast
 * PendingIntent keyed by the reminder id. AlarmReceiver reloads the row by that id, posts a
 * notification that opens RemindWeightDialog and starts a music service.
 */
package com.solbevio.btcontrol.activity.setting;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.view.button.SwitchButton;
import com.solbevio.view.dialog.TimeSelectDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class RemindWeightActivity extends CommonWhiteActivity implements SwitchButton.OnChangedListener {

    private RemindWeightDBUtil remindWeightDBUtil;
    private PrefsUtil mPrefsUtil;
    private HttpsBusiness mHttpsBusiness;
    private Viewholder mViewholder;
    public static final String ACTION_ALARM = "com.solbevio.btcontrol.alarm";
    private TimeSelectDialog mTimeSelectDialog;
    /**
     * Set in onOtherClick before the dialog opens and read back in onTimeSelect, so the picked
     * time replaces the record of the row that was tapped.
     */
    private int timeId = 0;//0--一   1--二   2--三
    /**
     * Rows read in initAlarmState; only the first three are used, in the order the query returns
     * them.
     */
    private ArrayList<RemindeWeightTimeInfo> startTimeInfos;
    /**
     * Rows re-read after a switch change, so the list sent to the server holds the row just saved.
     */
    private ArrayList<RemindeWeightTimeInfo> endTimeInfos;
    /**
     * Records behind rows 1 to 3. OnChanged mutates them in place, and onTimeSelect swaps in new
     * objects that keep the same ids.
     */
    private RemindeWeightTimeInfo one;
    private RemindeWeightTimeInfo two;
    private RemindeWeightTimeInfo three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_remind_weight, getString(R.string.settingWeightTip));
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        remindWeightDBUtil = RemindWeightDBUtil.getInstance(this);
        mPrefsUtil = PrefsUtil.getInstance(this);
        mViewholder = new Viewholder();
        mViewholder.item1 = (RelativeLayout) findViewById(R.id.remind_weight_item_1);
        mViewholder.item2 = (RelativeLayout) findViewById(R.id.remind_weight_item_2);
        mViewholder.item3 = (RelativeLayout) findViewById(R.id.remind_weight_item_3);

        mViewholder.time1 = (TextView) findViewById(R.id.remind_weight_time_1);
        mViewholder.time2 = (TextView) findViewById(R.id.remind_weight_time_2);
        mViewholder.time3 = (TextView) findViewById(R.id.remind_weight_time_3);

        mViewholder.state1 = (TextView) findViewById(R.id.remind_weight_state_1);
        mViewholder.state2 = (TextView) findViewById(R.id.remind_weight_state_2);
        mViewholder.state3 = (TextView) findViewById(R.id.remind_weight_state_3);

        mViewholder.switch1 = (SwitchButton) findViewById(R.id.remind_weight_switch_1);
        mViewholder.switch2 = (SwitchButton) findViewById(R.id.remind_weight_switch_2);
        mViewholder.switch3 = (SwitchButton) findViewById(R.id.remind_weight_switch_3);
        mViewholder.item1.setOnClickListener(this);
        mViewholder.item2.setOnClickListener(this);
        mViewholder.item3.setOnClickListener(this);
        mViewholder.switch1.setOnChangedListener(this);
        mViewholder.switch2.setOnChangedListener(this);
        mViewholder.switch3.setOnChangedListener(this);
        mHttpsBusiness = new HttpsBusiness(this);
        // Both callbacks are empty, so the result of updateRemind has no effect on this screen.
        mHttpsBusiness.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {

            }

            @Override
            public void onFailure(String message, int state) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the rows show the database state each time the screen returns.
        initAlarmState();
    }

    private void initAlarmState() {
        // Either no rows or at least three are assumed; with no rows the three default ones are
        // stored first, as a login without reminders stores them. One or two rows would fail on
        // get(1) or get(2).
        startTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId());
        if (startTimeInfos.size() == 0) {
            DataEngine.getInstance(this).storeRemindWeightTime(null, mPrefsUtil.getAccountInfo().getId());
            startTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId());
        }
        one = startTimeInfos.get(0);
        two = startTimeInfos.get(1);
        three = startTimeInfos.get(2);
        // Refreshes each row's time label, repeat label and switch from its record.
        initAlarm(one, mViewholder.time1, mViewholder.state1, mViewholder.switch1);
        initAlarm(two, mViewholder.time2, mViewholder.state2, mViewholder.switch2);
        initAlarm(three, mViewholder.time3, mViewholder.state3, mViewholder.switch3);
    }

    /**
     * Fills one row. The switch is checked for any non-zero is_open, and a null button leaves the
     * switch untouched, which OnChanged relies on. The repeat label is a single space for a
     * once-only reminder, " " plus everyDay when sat_open is 1, " " plus monToFri when only
     * mon_open is 1, and otherwise empty.
     */
    private void initAlarm(RemindeWeightTimeInfo remindTime, TextView time, TextView statet, SwitchButton bt) {

        StringBuilder sb = new StringBuilder();
        time.setText(remindTime.getRemind_time());
        if (remindTime.getIs_open() == 0) {
            if (bt != null)
                bt.setChecked(false);
        } else {
            if (bt != null)
                bt.setChecked(true);
        }
        // Once-only wins over the day flags, so a record with once_open 1 gets a blank label
        // whatever its days say.
        if (remindTime.getOnce_open() == 1) {
            sb.append(" ");
        } else {
            if (remindTime.getSat_open() == 1) {
                sb.append(" ").append(getString(R.string.everyDay));
            } else if (remindTime.getMon_open() == 1 && remindTime.getSat_open() == 0) {
                sb.append(" ").append(getString(R.string.monToFri));
            }
        }


        statet.setText(sb.toString());
    }

    /**
     * Finds which of the three switches fired and updates that record's is_open. The old alarm is
     * always cancelled first, so switching on leaves one pending alarm per reminder and switching
     * off leaves none. The labels are then refreshed with a null button, so the switch the user
     * just flipped is not set again. Afterwards the record is saved, all rows are re-read and the
     * whole list is sent to the server.
     */
    @Override
    public void OnChanged(SwitchButton v, boolean checkState) {
        RemindeWeightTimeInfo theOne = null;

        if (v == mViewholder.switch1) {
            theOne = one;
            if (checkState) {
                theOne.setIs_open(1);
                cancleAlarmBroadcast(one.getId());
                // once_open is passed as the state, so 1 gives a one-shot alarm and any other
                // value a daily repeating one.
                sendAlarmBroadcast(one.getId(), theOne.getOnce_open(), theOne.getRemind_time());
            } else {
                theOne.setIs_open(0);
                cancleAlarmBroadcast(one.getId());
            }
            initAlarm(theOne, mViewholder.time1, mViewholder.state1, null);
        } else if (v == mViewholder.switch2) {
            theOne = two;
            if (checkState) {
                theOne.setIs_open(1);
                cancleAlarmBroadcast(two.getId());
                sendAlarmBroadcast(two.getId(), theOne.getOnce_open(), theOne.getRemind_time());
            } else {
                theOne.setIs_open(0);
                cancleAlarmBroadcast(two.getId());
            }
            initAlarm(theOne, mViewholder.time2, mViewholder.state2, null);
        } else if (v == mViewholder.switch3) {
            theOne = three;
            if (checkState) {
                theOne.setIs_open(1);
                cancleAlarmBroadcast(three.getId());
                sendAlarmBroadcast(three.getId(), theOne.getOnce_open(), theOne.getRemind_time());
            } else {
                theOne.setIs_open(0);
                cancleAlarmBroadcast(three.getId());
            }
            initAlarm(theOne, mViewholder.time3, mViewholder.state3, null);
        }

        remindWeightDBUtil.modifyWeightRemind(theOne);
        endTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId());
        // Sends every row of the account, not only the one that changed.
        mHttpsBusiness.updateRemind(endTimeInfos);
    }

    /**
     * Opens the time dialog preset to the tapped row's current labels; "00:00" and justOne apply
     * only when the view is none of the three rows.
     */
    @Override
    public void onOtherClick(View v) {
        String time = "00:00";
        String state = getString(R.string.justOne);
        if (v == mViewholder.item1) {
            timeId = 0;
            time = mViewholder.time1.getText().toString();
            state = mViewholder.state1.getText().toString();
        } else if (v == mViewholder.item2) {
            timeId = 1;
            time = mViewholder.time2.getText().toString();
            state = mViewholder.state2.getText().toString();
        } else if (v == mViewholder.item3) {
            timeId = 2;
            time = mViewholder.time3.getText().toString();
            state = mViewholder.state3.getText().toString();
        }

        // A once-only reminder's label is a single space, so after trimming it is empty and is
        // mapped back to justOne for the dialog.
        if (state.trim().length() == 0) {
            state = getString(R.string.justOne);
        }

        showTimeSelectDialog(time, state);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog when the screen pauses and clears the field, so the next tap builds
        // a fresh one.
        closeTimeSelectDialog();
    }

    private void closeTimeSelectDialog() {
        if (mTimeSelectDialog != null) {
            mTimeSelectDialog.dismiss();
            mTimeSelectDialog = null;
        }
    }


    /**
     * Any open dialog is closed first, so only one exists at a time. It is always anchored on
     * item1; the tapped row is tracked through timeId instead.
     */
    private void showTimeSelectDialog(String nowTime, String state) {
        closeTimeSelectDialog();
        mTimeSelectDialog = new TimeSelectDialog(this, mViewholder.item1, nowTime, state);
        mTimeSelectDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onTimeSelect(mTimeSelectDialog.getValue());
            }
        });
        mTimeSelectDialog.showAtLocation(mViewholder.item1, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The dialog value is split on "-", with the time in the first part and the repeat label in
     * the second, compared against the string resources. For example, "07:30-" plus everyDay gives
     * remind_time 07:30 with all seven day flags set. The new record is always open and takes over
     * the old record's id, so modifyWeightRemind updates the same database row.
     */
    public void onTimeSelect(Object obj) {
        if (obj != null) {
            String[] strs = obj.toString().split("-");
            RemindeWeightTimeInfo timeInfo = new RemindeWeightTimeInfo();
            timeInfo.setAccount_id(mPrefsUtil.getAccountInfo().getId());
            timeInfo.setRemind_time(strs[0]);
            timeInfo.setIs_open(1);
            if (strs[1].equals(getString(R.string.justOne))) {
                timeInfo.setOnce_open(1);
            } else if (strs[1].equals(getString(R.string.everyDay))) {
                timeInfo.setMon_open(1);
                timeInfo.setTue_open(1);
                timeInfo.setWed_open(1);
                timeInfo.setThu_open(1);
                timeInfo.setFri_open(1);
                timeInfo.setSat_open(1);
                timeInfo.setSun_open(1);
            } else if (strs[1].equals(getString(R.string.monToFri))) {
                timeInfo.setMon_open(1);
                timeInfo.setTue_open(1);
                timeInfo.setWed_open(1);
                timeInfo.setThu_open(1);
                timeInfo.setFri_open(1);
            }
            // Any timeId other than 0, 1 or 2 matches no case, and only the database write below
            // happens.
            switch (timeId) {
                case 0:
                    timeInfo.setId(one.getId());
                    one = timeInfo;
                    initAlarm(timeInfo, mViewholder.time1, mViewholder.state1, mViewholder.switch1);
                    break;
                case 1:
                    timeInfo.setId(two.getId());
                    two = timeInfo;
                    initAlarm(timeInfo, mViewholder.time2, mViewholder.state2, mViewholder.switch2);
                    break;
                case 2:
                    timeInfo.setId(three.getId());
                    three = timeInfo;
                    initAlarm(timeInfo, mViewholder.time3, mViewholder.state3, mViewholder.switch3);
                    break;
            }
            remindWeightDBUtil.modifyWeightRemind(timeInfo);
        }
    }

    private class Viewholder {
        RelativeLayout item1;
        RelativeLayout item2;
        RelativeLayout item3;
        TextView time1;
        TextView time2;
        TextView time3;
        TextView state1;
        TextView state2;
        TextView state3;
        SwitchButton switch1;
        SwitchButton switch2;
        SwitchButton switch3;
    }


    /**
     * Schedules the reminder's alarm at the next occurrence of its "HH:mm" time. The reminder id
     * is used both as the request code and as the intent type, so cancleAlarmBroadcast can rebuild
     * a matching PendingIntent and the receiver can read the id back. For example, at 21:00 a time
     * of "07:30" lands at today 07:30, which has passed, so one day is added and the alarm is set
     * for tomorrow 07:30.
     */
    public void sendAlarmBroadcast(int alarmId, int state, String time) {

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.setType(alarmId + "");
        // Flags 0 returns any existing PendingIntent that matches this one rather than replacing
        // it.
        PendingIntent pi = PendingIntent.getBroadcast(this, alarmId, intent, 0);
        long currentTime = System.currentTimeMillis();
        String[] strs = time.split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Hours and minutes are read in the device zone, where the user picked and sees them.
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.MINUTE, Integer.parseInt(strs[1]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strs[0]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();

        //当前时间大于选择时间，从第二天开始执行
        if (currentTime > selectTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectTime = calendar.getTimeInMillis();
        }

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // State 1 is a once-only reminder and fires a single time; any other state repeats daily
        // from selectTime.
        if (state == 1) {
            am.set(AlarmManager.RTC_WAKEUP, selectTime, pi);
        } else {
            // The alarm repeats every 86,400,000 ms. Days of the week are not used in scheduling;
            // the receiver sees every firing and skips the weekend of a Monday-to-Friday one.
            am.setRepeating(AlarmManager.RTC_WAKEUP, selectTime, day, pi);
        }
    }

    /**
     * 86,400,000 fits in an int. Being static, it is set when the class loads, before
     * sendAlarmBroadcast can read it.
     */
    private static int day = 24 * 60 * 60 * 1000;

    /**
     * Builds the same action, type and request code as sendAlarmBroadcast, so the PendingIntent
     * matches and AlarmManager.cancel removes that reminder's alarm; with no alarm pending there
     * is nothing to remove.
     */
    public void cancleAlarmBroadcast(int alarmId) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.setType(alarmId + "");
        PendingIntent pi = PendingIntent.getBroadcast(this, alarmId, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * Nested static class, so the system can create it without an activity instance. Every firing
     * reloads the reminder from the database by the id carried in the intent type.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onReceive(Context context, Intent intents) {

            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemindeWeightTimeInfo timeInfo = RemindWeightDBUtil.getInstance(context).findWeightRemindById(Integer.parseInt(intents.getType()));
            // A Monday-to-Friday reminder (see initAlarm) repeats daily, so it stays silent on
            // Saturday and Sunday.
            int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (timeInfo.getMon_open() == 1 && timeInfo.getSat_open() == 0
                    && (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY)) {
                return;
            }

            Intent intent = new Intent(context, RemindWeightDialog.class);
            intent.putExtra(RemindWeightDialog.NOW_REMIND, timeInfo);
            intent.putExtra("alarm_okok", "alarm_okok");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier content intent, so the
            // dialog receives the record of the latest firing.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.Builder nb = new Notification.Builder(context);
            nb.setContentTitle(context.getString(R.string.alarmTip1));
            nb.setSmallIcon(R.mipmap.icon);
            nb.setContentText(context.getString(R.string.settingWeightTip));

            nb.setContentIntent(contentIntent);

            Notification notification = nb.build();
            // AUTO_CANCEL removes the notification when it is tapped; NO_CLEAR keeps it from being
            // removed by a clear-all.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // The id is a fixed resource value, so each firing replaces the previous reminder
            // notification instead of adding another.
            nm.notify(R.string.app_name, notification);




            Intent in = new Intent();
            in.setClassName("com.solbevio.btcontrol.en", "com.solbevio.btcontrol.service.MusicService");
            // The first set flag from Monday onwards decides the branch; every branch starts the
            // service. Every-day and Monday-to-Friday reminders both have mon_open 1 and take the
            // first branch. A once-only reminder has no day flag, so it reaches the last branch
            // and is switched off after it fires. With no flag set, nothing is started.
            if (timeInfo.getMon_open() == 1) {
                startAlarm(context, in);
            } else if (timeInfo.getTue_open() == 1) {
                startAlarm(context, in);
            } else if (timeInfo.getWed_open() == 1) {
                startAlarm(context, in);
            } else if (timeInfo.getThu_open() == 1) {
                startAlarm(context, in);
            } else if (timeInfo.getFri_open() == 1) {
                startAlarm(context, in);
                // Reached only when Monday to Thursday are all off; without Saturday, the reminder
                // is switched off in the database after this firing.
                if (timeInfo.getSat_open() == 0) {
                    timeInfo.setIs_open(0);
                    RemindWeightDBUtil.getInstance(context).modifyWeightRemind(timeInfo);
                }
            } else if (timeInfo.getSat_open() == 1) {
                startAlarm(context, in);
            } else if (timeInfo.getSun_open() == 1) {
                startAlarm(context, in);
            } else if (timeInfo.getOnce_open() == 1) {
                startAlarm(context, in);
                timeInfo.setIs_open(0);
                RemindWeightDBUtil.getInstance(context).modifyWeightRemind(timeInfo);
            }

        }

        private void startAlarm(Context context, Intent intent) {
            context.startService(intent);
        }
    }
}
