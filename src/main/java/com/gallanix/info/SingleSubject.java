/*
 * Renders a single-choice question as a radio list plus a separate answer panel, and grades the
 * pick. initView fills the inherited layouts l and al: l gets the bracketed blue title and one
 * radio button per FaccChoose, whose listener records the chosen position and text; al gets the
 * correct answer and the analysis. isUserRight maps the stored position to a letter and compares
 * it with Answer.
 */
package com.gallanix.info;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallanix.constants.Constants;

import java.util.ArrayList;

/**
 * 列表题目
 * 
 * 
 */
public class SingleSubject extends BaseSubject {

	/** 用户答案 */
	public int userAnswerIndex = -1; // -1 表示用户没有选择

	/** 默认的答案信息 */
	private String[] DEFAULT_ANSWER = new String[] { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J" };

	public ArrayList<FaccChoose> faccChoose; // 选择内容

	@Override
	public void initView(Context context) {
		l = new LinearLayout(context);
		l.setPadding(20, 20, 20, 20);
		l.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		tv.setPadding(0, 0, 0, 20);
		String tempInscripName;
		// Only an unknown-type question titled 无纸化综合题 shows the label 不定项选择题 instead.
		if (type == Constants.TypeEnum.UNKNOW && "无纸化综合题".equals(InscripName)) {
            tempInscripName = "不定项选择题";
        } else {
            tempInscripName = InscripName;
        }
		tv.setText(Html.fromHtml("<font color='#0000ff'>[" + tempInscripName
				+ "]</font>" + SubjectName));
		l.addView(tv);
		if (faccChoose != null && faccChoose.size() > 0) {
			RadioGroup rg = new RadioGroup(context);
			int i = 0;
			for (final FaccChoose fc : faccChoose) {
				// Copies the loop counter so each listener keeps its own position.
				final int temp = i;
				RadioButton rb = new RadioButton(context);
				rb.setTextColor(Color.BLACK);
				rb.setText(fc.Choose);
				rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							userAnswerIndex = temp;
							UserAnswerStr = fc.Choose;
						}
					}
				});
				rg.addView(rb);
				i++;
			}
			// Restores an earlier pick when the view is rebuilt; checking it fires the listener,
			// which sets the same index again.
			if (userAnswerIndex != -1){
				((RadioButton) rg.getChildAt(userAnswerIndex)).setChecked(true);
			}
			l.addView(rg);
		}

		//单选正确答案
		al = new LinearLayout(context);
		al.setPadding(20, 20, 20, 20);
		al.setOrientation(LinearLayout.VERTICAL);
		TextView tv_anwser_lable = new TextView(context);
		tv_anwser_lable.setTextColor(Color.BLACK);
		tv_anwser_lable.setText("正确答案:");
		tv_anwser_lable.setTextSize(16);
		al.addView(tv_anwser_lable);
		
		TextView tv_anwser = new TextView(context);
		tv_anwser.setTextColor(Color.BLACK);
		tv_anwser.setText(Answer);
		tv_anwser.setTextSize(16);
		al.addView(tv_anwser);
		
		//单选分析
		TextView tv_anwser_sp = new TextView(context);
		tv_anwser_sp.setTextColor(Color.BLACK);
		tv_anwser_sp.setText(Html.fromHtml("分析:"+ SubParse));
		tv_anwser_sp.setTextSize(16);
		al.addView(tv_anwser_sp);
	}

	@Override
	public boolean isUserRight() {
		// Position 0 maps to "A", so picking the third choice compares Answer with "C"; with no
		// pick the answer is always wrong.
		if (userAnswerIndex != -1)
			return Answer.equals(DEFAULT_ANSWER[userAnswerIndex]);
		else
			return false;
	}
}
