/*
 * Lets the user assign unmatched weight measurements to a family role, or delete them.
 * Measurements for the current account are read from WeightTmpDB on a background thread and handed
 * to the list adapter through handler on the main thread. Roles are read from RoleDBUtil and
 * inflated as tappable views into a LinearLayout. Tapping a role stores the selected measurements
 * under that role, runs them through DataEngine, uploads them and removes them from the temporary
 * table. The last view instead opens RoleAddActivity, and onActivityResult completes the match
 * with the newly created role. The select-all checkbox and the adapter's change callback keep each
 * other and the delete icon in step.
 */
package com.solbevio.btcontrol.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteMatchingActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.adapter.MatchingGridAdapter;
import com.solbevio.btcontrol.adapter.MatchingRecyclerAdapter;
import com.solbevio.btcontrol.logic.DataLogic;
import com.solbevio.btlib.util.ThreadUtil;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.config.Constant;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.WeightTmpEntity;
import com.solbevio.view.RecyclerItemDecoration;

import java.util.ArrayList;

/**
 * 匹配
 */
public class WeightMatchingActivity extends CommonWhiteMatchingActivity {

    public static final String TAG = WeightMatchingActivity.class.getSimpleName();

    /**
     * Request code for RoleAddActivity, checked in onActivityResult.
     */
    public static final int RESULT_FALG = 1001;

    private CheckBox checkBox;

    private RecyclerView recyclerView;
    private LinearLayout gridView;

    private boolean isSeelct = true;

    private MatchingGridAdapter gridAdapter;

    private MatchingRecyclerAdapter recyclerAdapter;

    private ArrayList<RoleInfo> roleInfos;

    /**
     * Unmatched records for the account; null until the background load in initAdapter finishes.
     */
    private ArrayList<WeightTmpEntity> tmpEntities;

    /**
     * Weight entities copied from the selected records at the last role tap; fillData reads them,
     * including after the return from RoleAddActivity.
     */
    private ArrayList<WeightEntity> entities;

    /**
     * Created on the thread that constructs the activity, so the callback runs there; any message
     * pushes the freshly loaded tmpEntities into the adapter, whatever its what value.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            recyclerAdapter.setData(tmpEntities);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBusiness.getInstance().addActivity(this);
        setContentSubView(R.layout.activity_weight_matching, "");

        checkBox = (CheckBox) findViewById(R.id.weight_match_check);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter calls back whenever its selection changes, and changeDelete then resyncs the
        // delete icon and the checkbox.
        recyclerAdapter = new MatchingRecyclerAdapter(this, new MatchingRecyclerAdapter.ChangeDeleteCallBack() {
            @Override
            public void change() {
                changeDelete();
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(this, 1, R.drawable.divider_layout));
        recyclerView.setAdapter(recyclerAdapter);

        gridView = (LinearLayout) findViewById(R.id.gridView);

        // Roles for the signed-in account; since the grid's last view is the add-role entry, roles
        // occupy the earlier indices.
        roleInfos = RoleDBUtil.getInstance(this).findRoleAllByAccountId(PrefsUtil.getInstance(this).getAccountInfo().getId());
        gridAdapter = new MatchingGridAdapter(this, roleInfos);
        initGridview();

        initAdapter();

        checkChangeListener();

    }

    private void checkChangeListener() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Unchecking clears every row only when all rows are selected. changeDelete
                // unchecks the box itself after a single row is deselected, and this guard keeps
                // that from wiping the rest of the selection.
                if (!b) {
                    if (recyclerAdapter.getSelected().size() == tmpEntities.size()) {
                        recyclerAdapter.checkAll(b);
                    }
                } else {
                    recyclerAdapter.checkAll(b);
                }

                // The delete icon looks active while anything is selected and inactive once
                // nothing is.
                if (b) {
                    getDeleteImg().setImageResource(R.mipmap.weight_delete);
                } else {
                    if (recyclerAdapter.getSelected().size() == 0) {

                        getDeleteImg().setImageResource(R.mipmap.weight_delete_no);
                    } else {
                        getDeleteImg().setImageResource(R.mipmap.weight_delete);
                    }
                }
            }
        });
    }

    private void changeData(boolean sate) {

        if (sate) {
            getDeleteImg().setImageResource(R.mipmap.weight_delete);
        } else {
            getDeleteImg().setImageResource(R.mipmap.weight_delete_no);
        }

    }

    public void changeDelete() {

        if (recyclerAdapter.getSelected().size() > 0) {
            getDeleteImg().setImageResource(R.mipmap.weight_delete);
        } else {
            getDeleteImg().setImageResource(R.mipmap.weight_delete_no);
            checkBox.setChecked(false);
        }
        // Example with 3 records: deselecting one of 3 selected rows leaves 2, so the icon stays
        // active and the box unchecks without clearing those 2; selecting the last of 3 checks the
        // box, whose listener then selects all rows.
        if (recyclerAdapter.getSelected().size() == tmpEntities.size()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }


    @Override
    protected void onRightTextClick() {
        // With nothing selected, delete only shows a tip; otherwise the selected rows are
        // discarded without being assigned to any role.
        if (recyclerAdapter.getSelected().isEmpty()) {
            Toast.makeText(this, R.string.match_data_delete_tip, Toast.LENGTH_SHORT).show();
        } else {
            deleteList(null);
        }
    }

    private void initAdapter() {

        ThreadUtil.executeThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result reaches the adapter only through handler.
                tmpEntities = WeightTmpDB.getInstance(WeightMatchingActivity.this).findALL(PrefsUtil.getInstance(WeightMatchingActivity.this).getAccountInfo().getId());

                handler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * 初始化角色布局
     */
    private void initGridview() {
        gridView.removeAllViews();
        final int count = gridAdapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = gridAdapter.getView(i, null, gridView);
                // The index tag maps a tapped view back to its position in gridAdapter.
                view.setTag(i);
                gridView.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int number = Integer.valueOf(view.getTag().toString());

                        final ArrayList<WeightEntity> weightEntities = new ArrayList<WeightEntity>();
                        ArrayList<WeightTmpEntity> datas = recyclerAdapter.getSelected();
                        // A role tap with no selected records only shows a tip and starts nothing.
                        if (datas.isEmpty()) {
                            Toast.makeText(WeightMatchingActivity.this, R.string.match_data_get_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            for (WeightTmpEntity tmpEntity : datas) {
                                weightEntities.add(tmpEntity.getWeightEntity());
                            }
                            // Kept in a field so onActivityResult can match the same records once
                            // a new role has been created.
                            entities = weightEntities;
                            // the last item is the "add role" entry
                            if (number == gridAdapter.getCount() - 1) {
                                startAddRoleActivity();
                            } else {
                                fillData(gridAdapter.getItem(number));
                            }
                        }

                    }
                });

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_FALG:
                    if (data != null) {
                        // Matches the stored entities to the role returned by RoleAddActivity,
                        // then reloads the roles and rebuilds the views so the new role appears.
                        fillData(data.getParcelableExtra(RoleInfo.ROLE_KEY));
                        gridAdapter.update(RoleDBUtil.getInstance(this).findRoleAllByAccountId(PrefsUtil.getInstance(this).getAccountInfo().getId()));
                        initGridview();
                    }
                    break;
            }
        }
    }

    private void deleteList(RoleInfo roleInfo) {
        ArrayList<WeightTmpEntity> datas = recyclerAdapter.getSelected();
        // Removes the selected rows from the list, marks the result OK for the caller, deletes the
        // same rows from the temporary table and clears Constant.showClaimTag.
        recyclerAdapter.deleteNotify();
        setResult(RESULT_OK);
        WeightTmpDB.getInstance(this).remove(datas);
        Constant.showClaimTag = false;
    }

    public void startAddRoleActivity() {
        // Capped at 8 roles, counted from roleInfos as loaded in onCreate.
        if (roleInfos.size() >= 8) {
            Toast.makeText(this, getString(R.string.myselfNoAdd), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, RoleAddActivity.class).putExtra("REQUST", "ADD");
            // Using RESULT_FALG as the request code routes the new role back through
            // onActivityResult.
            startActivityForResult(intent, RESULT_FALG);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    private void fillData(RoleInfo roleInfo) {
        // Order matters: fat values are filled from impedance for the role before the entities are
        // stored, parsed and uploaded, and only after that are the matched rows removed from the
        // temporary table.
        StandardUtil.getInstance(this).fillFatWithImpedance(entities, roleInfo);
        RoleDataDBUtil.getInstance(this).createListRoleData(entities);
        DataEngine.getInstance(this).parseRoleData(entities, true);
        DataLogic.init(WeightMatchingActivity.this).upLoadData(entities);
        deleteList(roleInfo);
    }
}
