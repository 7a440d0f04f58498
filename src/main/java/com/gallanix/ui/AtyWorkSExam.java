/*
 * Steps through the exercises given in the "exercises" extra one at a time and submits the
 * answers. current is the zero-based index of the exercise shown in layout_body and in the
 * "n/count" counter. The previous and next buttons move it within 0..count-1, and AtyAnswer can
 * move it by returning an "index". After a confirm dialog, submitting builds the request from
 * LogicUtil.getExamReqJB, adds a score from LogicUtil.countFenshu, then opens AtyExamResultP with
 * the same exercises and closes this screen. The "type" extra chooses homework (0) or review (any
 * other value) for the title and the request Type.
 */
package com.gallanix.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做作业和复习的页面
 */
@SuppressLint("NewApi")
public class AtyWorkSExam extends AtyBase {

    /**
     * Replaced by the exercise list's size in initExercises; bounds the next button and forms the
     * counter's denominator.
     */
    private int count = 1;
    /**
     * Zero-based; the counter displays it plus one.
     */
    private int current = 0;
    private LinearLayout layout_body;
    private ArrayList<FaccSubject> fsList;
    private TextView tv_current;
    private ArrayList<boolean[]> result = new ArrayList<boolean[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_s_exam);
        // Order matters: initView reads fsList and tv_current, which initExercises sets.
        initExercises();
        initView();
    }

    private void initExercises() {
        Intent intent = getIntent();
        fsList = (ArrayList<FaccSubject>) intent.getExtras().get("exercises");
        count = fsList.size();
        tv_current = (TextView) findViewById(R.id.tv_current);
        tv_current.setText("1/" + count);
    }

    private void initView() {
        setTitleText(getIntent().getIntExtra("type", 0) == 0 ? "作业" : "复习");
        setBackBtn();

        // With no exercises, a hint dialog is shown and nothing else is wired up, so layout_body
        // stays null and the buttons do nothing.
        if (fsList == null || fsList.size() == 0) {
            Common.showHintDialog(this, "无任何习题", true);
            return;
        }

        setTitleRightBtn("提交", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AtyWorkSExam.this)
                        .setTitle("提示")
                        .setMessage("确定要提交作业吗?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitWork();
                    }
                }).show();
            }
        });

        layout_body = (LinearLayout) findViewById(R.id.layout_body);
        // The first exercise is shown without its answer; showView swaps the body when current
        // changes.
        layout_body.addView(fsList.get(0).getViewNoAnwser(this));

        Button btn_answer = (Button) findViewById(R.id.btn_answer);

        btn_answer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(AtyWorkSExam.this, AtyAnswer.class);
                // The whole list and the current index are passed; AtyAnswer may return
                // SPECIAL_RESULT_CODE with an "index" to jump to.
                intent.putExtra("fs", fsList);
                intent.putExtra("current", current);
                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
            }
        });

        final Button btn_pre = (Button) findViewById(R.id.btn_pre);
        Button btn_next = (Button) findViewById(R.id.btn_next);

        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound: at the first exercise the tap is ignored.
                if (current > 0) {
                    current--;
                    changeSubject();
                    showView();
                }
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound: for example, with count 5 and current 4 the tap is ignored.
                if (current < count - 1) {
                    current++;
                    changeSubject();
                    showView();
                }
            }
        });

        // Only refreshes the counter here; the body already shows exercise 0.
        changeSubject();
    }


    /**
     * Updates the counter only; callers must also call showView to replace the displayed exercise.
     */
    private void changeSubject() {
        showCurrentTv();
    }

    private void showCurrentTv() {
        // Evaluated left to right, so current+1 is an integer sum before the string join: current
        // 2, count 5 gives "3/5".
        tv_current.setText(current+1 + "/" + count);
    }

    private void showView() {
        layout_body.removeAllViews();
        layout_body.addView(fsList.get(current).getViewNoAnwser(this));
    }

    private void submitWork() {
        try {
            Common.showLoading(this);
            JSONObject jb = LogicUtil.getExamReqJB(fsList);
            jb.put("ServiceId", "S0109");
            jb.put("CourseId", UserInfo.Course + "");
            jb.put("UserName", UserInfo.identity.UserNameId);
            // Type 0 sends "3"; any other value sends "4".
            jb.put("Type", getIntent().getIntExtra("type", 0) == 0 ? "3" : "4");
            // Defaults to an empty string when the launching intent carries no "fid".
            jb.put("Fid", getIntent().getExtras().getString("fid", ""));
            jb.put("FenShu", LogicUtil.countFenshu(fsList) + "");
            jb.put("ClientKTime", "");
            RequestManager.getInstance().requestBase(jb, new IHandleResponse() {

                @Override
                public void handleResponse(JSONObject jsonObj) throws JSONException {
                    Common.cancelLoading();
                    if (jsonObj != null) {
                        Intent intent = new Intent();
                        intent.setClass(AtyWorkSExam.this, AtyExamResultP.class);
                        intent.putExtra("type", "work");
                        intent.putExtra("exercises", fsList);
                        startActivityForResult(intent, ViewUtil.REQUEST_CODE);
                        // Finishing right after the launch takes this screen off the back stack,
                        // so its onActivityResult never receives that result.
                        finish();
                    }
                }
            });

        } catch (Exception e) {
            // Cancels the loading indicator shown above, because on an exception no response
            // handler will run to cancel it.
            Common.cancelLoading();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SPECIAL_RESULT_CODE_2 closes this screen too. SPECIAL_RESULT_CODE with data jumps to the
        // returned index, falling back to current when "index" is absent.
        if (resultCode == ViewUtil.SPECIAL_RESULT_CODE_2) {
            finish();
        } else if (resultCode == ViewUtil.SPECIAL_RESULT_CODE && data != null) {
            current = data.getIntExtra("index", current);
            changeSubject();
            showView();
        }
    }

}
