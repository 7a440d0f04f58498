/*
 * Holds one exam question read from a database row, builds the Android view the user answers it
 * in, and scores the answer. set fills the fields from a cursor and picks a question type from
 * InscripName. getView then builds widgets for that type, and their listeners write the user's
 * input into UserAnswer, UserAnswerStr, blankEasyAnswer or blankHardAnswer. isDone and
 * getAnswerType read that same state back. A composite question keeps its child questions in
 * subFaccSubject and renders and scores them one by one.
 */
package com.gallanix.info;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallanix.constants.Constants;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All fields are public; set fills the data fields, and the answer-state fields further down are
 * written by the listeners that getView installs.
 */
public class FaccSubject implements Serializable{
	public int SubjectId;
	public String SubjectName;
	public String InscripName;
	public int KnowledgeId;
	public int Extractives;
	public int CourseId;
	public int SectionID;
	public int SectionSonID;
	public int ChapterID;
	public int ParentSubjectID;
	public int SubUser;
	public int CharacterID;
	public int SimulateCount;
	public int SubYear;
	public int SubMonth;
	public int IndexID;
	public String UpdateTime;
	/**
	 * Stays null when InscripName matches none of the names tested in set. In that case getView
	 * shows only the title plus the answer section, isDone returns false and getAnswerType returns
	 * 2.
	 */
	public Constants.TypeEnum type;//题目类型，简单填空，复杂填空，选择，判断，不定项，综合，
	public String Answer;
	public String SubParse;
	public ArrayList<FaccChoose> faccChoose;//选项
	public ArrayList<FaccSubject> subFaccSubject;//子题目列表
	
	/**
	 * Choice index i is labelled DEFAULT_ANSWER[i], so the indices 0 to 9 map to A to J.
	 */
	private String[] DEFAULT_ANSWER = {"A", "B", "C", "D", "E", "F", "G", "H","I","J" };
	
	public LinearLayout l;//题目布局
	
	/**
	 * Holds one flag per choice, in the same order as faccChoose. getView creates it only when it
	 * is null, so picks survive a re-render of the view.
	 */
	public boolean[] UserAnswer;//用户每次答题的结果 本地缓存
	/**
	 * For a single choice this is one letter; for a multi-choice it is the picked letters joined
	 * in index order, for example "AC".
	 */
	public String UserAnswerStr = "";//用户的答案
	/**
	 * Created with five empty slots in set, and only for the simple-blank type. Slot i belongs to
	 * the i-th input row.
	 */
	public ArrayList<String> blankEasyAnswer;//简单填空的答案
	public FaccSubjectBlankHard blankHardAnswer;//复杂填空的答案
	
	/**
	 * Reads only the question row; the choices must be loaded afterwards through setFaccChoose.
	 */
	public FaccSubject(Cursor cursor){
		set(cursor);
	}
	
	/**
	 * Replaces any earlier list and reads from the cursor's current position to its end. The row
	 * order fixes the letters, so the first row read becomes A.
	 */
	public void setFaccChoose(Cursor cursor) {
		faccChoose = new ArrayList<FaccChoose>();
		while (cursor.moveToNext()) {
			faccChoose.add(new FaccChoose(cursor));
		}
	}

	/**
	 * Any exception while reading columns is caught and logged. The fields after the failing read
	 * then keep their old values, and type may stay unset.
	 */
	public void set(Cursor cursor){
		try{
			this.SubjectId = cursor.getInt(cursor.getColumnIndex("SubjectId"));
			this.SubjectName = cursor.getString(cursor.getColumnIndex("SubjectName_Cn"));
			this.InscripName = cursor.getString(cursor.getColumnIndex("InscripName"));
			this.KnowledgeId = cursor.getInt(cursor.getColumnIndex("KnowledgeId"));
			this.Extractives = cursor.getInt(cursor.getColumnIndex("Extractives"));
			this.CourseId = cursor.getInt(cursor.getColumnIndex("CourseID"));
			this.ChapterID = cursor.getInt(cursor.getColumnIndex("ChapterID"));
			this.ParentSubjectID = cursor.getInt(cursor.getColumnIndex("ParentSubjectID"));
			this.SubUser = cursor.getInt(cursor.getColumnIndex("SubUser"));
			this.CharacterID = cursor.getInt(cursor.getColumnIndex("CharacterID"));
			this.SimulateCount = cursor.getInt(cursor.getColumnIndex("SimulateCount"));
			this.SubYear = cursor.getInt(cursor.getColumnIndex("SubYear"));
			this.SubMonth = cursor.getInt(cursor.getColumnIndex("SubMonth"));
			this.IndexID = cursor.getInt(cursor.getColumnIndex("IndexID"));
			this.Answer = cursor.getString(cursor.getColumnIndex("Answer_Cn"));
			this.SubParse = cursor.getString(cursor.getColumnIndex("SubParse_Cn"));
			this.SectionID = cursor.getInt(cursor.getColumnIndex("SectionID"));
			this.SectionSonID = cursor.getInt(cursor.getColumnIndex("SectionSonID"));
			
			//设置标志
			if("简单填空题".equals(InscripName)){
				type = Constants.TypeEnum.BLANK_EASY;
				// Five slots are filled so that getView and the text watchers can get and set
				// indices 0 to 4 without growing the list.
				blankEasyAnswer = new ArrayList<String>();
				blankEasyAnswer.add("");
				blankEasyAnswer.add("");
				blankEasyAnswer.add("");
				blankEasyAnswer.add("");
				blankEasyAnswer.add("");
			}else if("复杂填空题".equals(InscripName)){
				type = Constants.TypeEnum.BLANK_HARD;
			}else if("单选题".equals(InscripName)){
				type = Constants.TypeEnum.SINGLE;
			}else if("多选题".equals(InscripName)){
				type = Constants.TypeEnum.MORE;
			}else if("判断题".equals(InscripName)){
				type = Constants.TypeEnum.CHECK;
			}else if(("不定项选择题".equals(InscripName) && ParentSubjectID != 0)
					|| "无纸化综合题".equals(InscripName) && ParentSubjectID != 0){
				type = Constants.TypeEnum.UNKNOW;
			}else if("不定项选择题".equals(InscripName) && ParentSubjectID == 0){
				type = Constants.TypeEnum.INFO;
			}
		}catch(Exception e){
			e.printStackTrace();
			Common.log("set FaccSubject exception， message=" + e.getMessage());
		}
	}
	
	public View getViewNoAnwser(Context context){
		return getView(context, false);
	}
	
	public View getViewWithAnwser(Context context){
		return getView(context, true);
	}
	
	/**
	 * Builds a new vertical layout on each call: the title, then widgets chosen by type, then the
	 * answer and analysis when isWithRealResult is true and the type is not INFO. Widget state is
	 * kept in fields, not in the views.
	 */
	private View getView(final Context context, boolean isWithRealResult){
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setPadding(20, 20, 20, 20);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		final TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		tv.setPadding(0, 0, 0, 20);
		String tempInscripName = null;
		// A paperless child question is shown under the indefinite-choice label.
		if(type == Constants.TypeEnum.UNKNOW && "无纸化综合题".equals(InscripName)){
			tempInscripName = "不定项选择题";
		}else{
			tempInscripName = InscripName;
		}
		// The name and the text go into HTML, so any markup they contain is rendered rather than
		// shown as text.
		tv.setText(Html.fromHtml("<font color=\'#0000ff\'>[" + tempInscripName + "]</font>" + SubjectName));
		contentLayout.addView(tv);
		
		//单选和判断
		if(Constants.TypeEnum.SINGLE == type || Constants.TypeEnum.CHECK == type){
			if(faccChoose != null && faccChoose.size() >  0){
				RadioGroup rg = new RadioGroup(context);
				int i = 0;
				
				if(UserAnswer == null){
					UserAnswer = new boolean[faccChoose.size()];
				}
				
				for(final FaccChoose fc : faccChoose){
					RadioButton rb = new RadioButton(context);
					rb.setTextColor(Color.BLACK);
					
					if(Constants.TypeEnum.SINGLE == type){
						// Single-choice buttons show a letter prefix; true/false buttons show only
						// the choice text.
						rb.setText(DEFAULT_ANSWER[i] + ": " + fc.Choose);
					}else{
						rb.setText( fc.Choose + "");
					}
					
					final int temp = i;
					rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only a check event is handled. When RadioGroup unchecks the previous
							// button, that fires false and is ignored. Picking the third button
							// sets the flags to [false, false, true, false] and UserAnswerStr to
							// "C".
							if(isChecked){
								for(int j = 0; j <  UserAnswer.length; j++){
									if(temp == j){
										UserAnswer[j] = true;
									}else{
										UserAnswer[j] = false;
									}
								}
								UserAnswerStr = "";
								for(int j = 0; j < UserAnswer.length; j++){
									if(UserAnswer[j]){
										UserAnswerStr = DEFAULT_ANSWER[j];
										break;
									}
								}
							}
						}
					});
					rg.addView(rb);
					
					i ++;
				}
				
				// Checks are restored after the listeners are attached, so setChecked also
				// rebuilds UserAnswerStr. Child j of rg is the j-th button, because only buttons
				// are added to it.
				if(UserAnswer != null && UserAnswer.length > 0){
					for(int j = 0; j < UserAnswer.length; j++){
						if(UserAnswer[j]){
							((RadioButton)rg.getChildAt(j)).setChecked(true);
						}
					}
				}
				
				contentLayout.addView(rg);
			}
		}else if(Constants.TypeEnum.MORE == type || Constants.TypeEnum.UNKNOW == type){//多选和不定项
			if(faccChoose != null && faccChoose.size() >  0){
				int i = 0;
				if(UserAnswer == null){
					UserAnswer = new boolean[faccChoose.size()];
				}
				
				for(final FaccChoose fc : faccChoose){
					CheckBox cb = new CheckBox(context);
					cb.setTextColor(Color.BLACK);
					cb.setText(DEFAULT_ANSWER[i] + ": " + fc.Choose);
					
					// Here the check is restored before the listener is attached, so it does not
					// fire and UserAnswerStr is left as it was.
					if(UserAnswer != null && UserAnswer.length > 0){
						if(UserAnswer[i]){
							cb.setChecked(true);
						}
					}
					
					final int temp = i;
					cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								UserAnswer[temp] = true;
							}else{
								UserAnswer[temp] = false;
							}
							
							// Rebuilt from all flags in index order on every toggle. Checking C
							// and then A gives "AC", not "CA".
							UserAnswerStr = "";
							for(int j = 0; j < UserAnswer.length; j++){
								if(UserAnswer[j]){
									UserAnswerStr += DEFAULT_ANSWER[j];
								}
							}

						}
					});
					contentLayout.addView(cb);
					
					i ++;
				}
			}
		}else if(Constants.TypeEnum.INFO == type){//综合型
			// Each child renders its own widgets and, when asked, its own answer section. The
			// parent's answer section is skipped further down.
			if(subFaccSubject != null && subFaccSubject.size() > 0){
				for(int i = 0; i <  subFaccSubject.size(); i++){
					contentLayout.addView(subFaccSubject.get(i).getView(context, isWithRealResult));
				}
			}
		}else if(Constants.TypeEnum.BLANK_EASY == type){//简单填空题
			// Exactly five rows, matching the five slots created in set.
			for(int i = 0; i < 5; i++){
				final int temp = i;
				RelativeLayout JFRelativeLayout = new RelativeLayout(context);
				JFRelativeLayout.setPadding(10, 10, 10, 10);
				//定义标签
				RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				final TextView tv_blank_easy = new TextView(context);
				tv_blank_easy.setTextColor(Color.BLACK);
				tv_blank_easy.setText("计算结果:");
				tv_blank_easy.setTextSize(16);
				// Every row's label uses id 4096. RIGHT_OF resolves within each row's own
				// RelativeLayout, so the repeated id does not mix rows up.
				tv_blank_easy.setId(4096);
				tvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				tvlp.addRule(RelativeLayout.CENTER_VERTICAL);
				// 定义输入框
				RelativeLayout.LayoutParams inputlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				EditText et = new EditText(context);
				// Prefilled before the watcher is added, so this setText does not write back into
				// the list.
				et.setText(blankEasyAnswer.get(i));
				et.setTextColor(Color.BLACK);
				et.setSingleLine(true);
				et.setHint("请输入您的答案");
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				inputlp.addRule(RelativeLayout.RIGHT_OF, 4096);
				inputlp.addRule(RelativeLayout.CENTER_VERTICAL);
				inputlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				//填空监听事件，给简单填空数组答案赋值
				et.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Stores the box's full current text in its slot on every edit.
						blankEasyAnswer.set(temp, s.toString());
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {}
				});

				JFRelativeLayout.addView(tv_blank_easy, tvlp);
				JFRelativeLayout.addView(et, inputlp);

				contentLayout.addView(JFRelativeLayout);
			}
		}else if(Constants.TypeEnum.BLANK_HARD == type){//复杂填空题
			// Removes the title already added, so this type shows only the hard-blank view,
			// followed by the answer section if requested.
			contentLayout.removeAllViews();
			// Created once and reused, so values entered in the hard-blank view survive
			// re-rendering. The context is not serialized, so each render sets it again.
			if(blankHardAnswer == null){
				blankHardAnswer = new FaccSubjectBlankHard(context);
			}
			blankHardAnswer.context = context;
			contentLayout.addView(blankHardAnswer.getBlankView());
			
		}
		
		// Shown below the widgets. The analysis text is parsed as HTML.
		if(Constants.TypeEnum.INFO != type && isWithRealResult){
			//标准答案
			TextView tv_anwser_lable = new TextView(context);
			tv_anwser_lable.setTextColor(Color.BLACK);
			tv_anwser_lable.setText("正确答案:");
			tv_anwser_lable.setTextSize(16);
			contentLayout.addView(tv_anwser_lable);
			
			TextView tv_anwser = new TextView(context);
			tv_anwser.setTextColor(Color.BLACK);
			tv_anwser.setText(Answer);
			tv_anwser.setTextSize(16);
			contentLayout.addView(tv_anwser);
			
			//分析
			TextView tv_anwser_sp = new TextView(context);
			tv_anwser_sp.setTextColor(Color.BLACK);
			tv_anwser_sp.setText(Html.fromHtml("分析:" + SubParse));
			tv_anwser_sp.setTextSize(16);
			contentLayout.addView(tv_anwser_sp);
		}
		
					
		return contentLayout;
	}
	
	/**
	 * Only a result of 1 counts; an unanswered question (2) is not right.
	 */
	public boolean isRight(){
		return 1 == getAnswerType();
	}
	
	/**
	 * True once at least one choice is picked or one entry is non-blank.
	 */
	public boolean isDone(){
		boolean isDone = false;
		//单选、判断、多选和不定项
		if(Constants.TypeEnum.SINGLE == type || Constants.TypeEnum.CHECK == type || Constants.TypeEnum.MORE == type || Constants.TypeEnum.UNKNOW == type){
			if(UserAnswer != null && UserAnswer.length > 0){
				for(int i = 0; i < UserAnswer.length; i++){
					if(UserAnswer[i]){
						isDone = true;
						break;
					}
				}
			}
		}else if(Constants.TypeEnum.INFO == type){//综合型
			if(subFaccSubject != null && subFaccSubject.size() > 0){
				for(int i = 0; i <  subFaccSubject.size(); i++){
					// For a composite, one picked choice in any child is enough. Only the
					// children's UserAnswer flags are read.
					if(subFaccSubject.get(i) != null && subFaccSubject.get(i).UserAnswer != null 
							&& subFaccSubject.get(i).UserAnswer.length > 0){
						for(int j = 0; j < subFaccSubject.get(i).UserAnswer.length; j++){
							if(subFaccSubject.get(i).UserAnswer[j]){
								isDone = true;
								break;
							}
						}
						if(isDone){
							break;
						}
					}
				}
			}
		}else if(Constants.TypeEnum.BLANK_EASY == type){//简单填空题
			if(blankEasyAnswer != null && blankEasyAnswer.size() > 0){
				for(int i = 0; i < blankEasyAnswer.size(); i++){
					if(StringUtil.isNotBlank(blankEasyAnswer.get(i))){
						isDone = true;
						break;
					}
				}
			}
		}else if(Constants.TypeEnum.BLANK_HARD == type){//复杂填空题
			if(blankHardAnswer != null){
				for(int i = 0; i < blankHardAnswer.section1.size(); i++){
					// For each row of section1, that row's blanks are joined and tested with
					// isNotBlank. If the result is blank, the test is repeated with blank1 taken
					// from the same row index in section2, then section3, section4 and section5.
					String blankText = String.valueOf(blankHardAnswer.section1.get(i).blank22
									+ (blankHardAnswer.section1.get(i).blank1 + blankHardAnswer.section1.get(i).blank2))
									+ blankHardAnswer.section1.get(i).blank3;
					if(StringUtil.isNotBlank(blankText)){
						isDone = true;
						break;
					}else{
						blankText = String.valueOf(blankHardAnswer.section1.get(i).blank22
									+ (blankHardAnswer.section2.get(i).blank1 + blankHardAnswer.section1.get(i).blank2))
									+ blankHardAnswer.section1.get(i).blank3;
						if(StringUtil.isNotBlank(blankText)){
							isDone = true;
							break;
						}else{
							blankText = String.valueOf(blankHardAnswer.section1.get(i).blank22
									+ (blankHardAnswer.section3.get(i).blank1 + blankHardAnswer.section1.get(i).blank2))
									+ blankHardAnswer.section1.get(i).blank3;
							if(StringUtil.isNotBlank(blankText)){
								isDone = true;
								break;
							}else{
								blankText = String.valueOf(blankHardAnswer.section1.get(i).blank22
									+ (blankHardAnswer.section4.get(i).blank1 + blankHardAnswer.section1.get(i).blank2))
									+ blankHardAnswer.section1.get(i).blank3;
								if(StringUtil.isNotBlank(blankText)){
									isDone = true;
									break;
								}else{
									blankText = String.valueOf(blankHardAnswer.section1.get(i).blank22
										+ (blankHardAnswer.section5.get(i).blank1 + blankHardAnswer.section1.get(i).blank2))
										+ blankHardAnswer.section1.get(i).blank3;
									if(StringUtil.isNotBlank(blankText)){
										isDone = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return isDone;
	}
	
	/**
	 * 得到答案结果类型
	 * @return 2表示没有答案 0表示错误 1表示正确
	 */
	public int getAnswerType(){
		// Stays 2 (no answer) unless a branch below finds some input.
		int ret = 2;
		// Scoring maps choices A to J, as the labels in DEFAULT_ANSWER do.
		char[] answers = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'};
 		// For CHECK, index 0 scores as 对 and index 1 as 错, so a true/false question's choices must
 		// come in that order to match Answer.
 		char[] checkAnwsers = {'对','错'};
		
		//单选、判断、多选和不定项
		if(Constants.TypeEnum.SINGLE == type || Constants.TypeEnum.CHECK == type || Constants.TypeEnum.MORE == type || Constants.TypeEnum.UNKNOW == type){
			if(UserAnswer != null && UserAnswer.length > 0){
				String tempAnswerStr = "";
				// Picks are joined in index order, and the result is compared exactly with Answer.
				// For flags [true, false, true] on a MORE question this gives "AC", so Answer must
				// list its letters in ascending order with no separators.
				for(int i = 0; i < UserAnswer.length; i++){
					if(UserAnswer[i]){
						if(type == Constants.TypeEnum.CHECK){
							tempAnswerStr += checkAnwsers[i];
						}else{
							tempAnswerStr += answers[i];
						}
						
					}
				}

				// With no flag set the string stays empty and ret stays 2.
				if(StringUtil.isNotBlank(tempAnswerStr)){
					if(Answer.equals(tempAnswerStr)){
						ret = 1;
					}else{
						ret = 0; 
					}
				}
			}
		}else if(Constants.TypeEnum.INFO == type){//综合型
			if(subFaccSubject != null && subFaccSubject.size() > 0){
				// Children with no pick are skipped. A right child sets 1, and the first wrong
				// child sets 0 and stops the loop. For example, right, unanswered, right gives 1;
				// right, wrong gives 0; all unanswered gives 2.
				for(int i = 0; i <  subFaccSubject.size(); i++){
					if(subFaccSubject.get(i) != null && subFaccSubject.get(i).UserAnswer != null 
							&& subFaccSubject.get(i).UserAnswer.length > 0){
						String tempAnswerStr = "";
						for(int j = 0; j < subFaccSubject.get(i).UserAnswer.length; j++){
							if(subFaccSubject.get(i).UserAnswer[j]){
								if(subFaccSubject.get(i).type == Constants.TypeEnum.CHECK){ //判断
									tempAnswerStr += checkAnwsers[j];
								}else {
									tempAnswerStr += answers[j];
								}
							}
						}
						
						if(StringUtil.isNotBlank(tempAnswerStr)){
							if(subFaccSubject.get(i).Answer.equals(tempAnswerStr)){
								ret = 1;
							}else{
								ret = 0; 
								break;
							}
						}
					}
				}
			}
		}else if(Constants.TypeEnum.BLANK_EASY == type){//简单填空题
			if(blankEasyAnswer != null && blankEasyAnswer.size() > 0){
				// Blank i is compared with part i of the comma-split Answer, and empty boxes are
				// skipped. With Answer "12,34": entries "12","","","","" give 1, while "12","35"
				// give 0. An entry in a box beyond the number of parts gives 0.
				String[] rightAnswer = Answer.split(",");		//切割分析的所有答案 格式为A,B,C形式 判断错误情况
				for(int i = 0; i < blankEasyAnswer.size(); i++){
					if(StringUtil.isNotBlank(blankEasyAnswer.get(i))){
						if(i >= rightAnswer.length || !blankEasyAnswer.get(i).equals(rightAnswer[i])){
							ret = 0;
							break;
						}else{
							ret = 1;
						}
					}
				}
			}
		}else if(Constants.TypeEnum.BLANK_HARD == type){//复杂填空题
			// This branch only ever sets 0. Any row in any section whose joined blanks are
			// non-blank gives 0; if every row is blank, ret stays 2.
			if(blankHardAnswer != null){
				for(int i = 0; i < blankHardAnswer.section1.size(); i++){
					String blankText = String.valueOf(blankHardAnswer.section1.get(i).blank22
								+ (blankHardAnswer.section1.get(i).blank1 + blankHardAnswer.section1.get(i).blank2))
								+ blankHardAnswer.section1.get(i).blank3;
					if(StringUtil.isNotBlank(blankText)){
						ret = 0;
						break;
					}
				}
				// Each section's loop stops on its own at the first filled row. The later loops
				// still run but can only set 0 again.
				for(int i = 0; i < blankHardAnswer.section2.size(); i++){
					String blankText1 = String.valueOf(blankHardAnswer.section2.get(i).blank22
							+ (blankHardAnswer.section2.get(i).blank1 + blankHardAnswer.section2.get(i).blank2))
							+ blankHardAnswer.section2.get(i).blank3;
					if(StringUtil.isNotBlank(blankText1)){
						ret = 0;
						break;
					}
				}
				for(int i = 0; i < blankHardAnswer.section3.size(); i++){
					String blankText1 = String.valueOf(blankHardAnswer.section3.get(i).blank22
							+ (blankHardAnswer.section3.get(i).blank1 + blankHardAnswer.section3.get(i).blank2))
							+ blankHardAnswer.section3.get(i).blank3;
					if(StringUtil.isNotBlank(blankText1)){
						ret = 0;
						break;
					}
				}
				for(int i = 0; i < blankHardAnswer.section4.size(); i++){
					String blankText1 = String.valueOf(blankHardAnswer.section4.get(i).blank22
							+ (blankHardAnswer.section4.get(i).blank1 + blankHardAnswer.section4.get(i).blank2))
							+ blankHardAnswer.section4.get(i).blank3;
					if(StringUtil.isNotBlank(blankText1)){
						ret = 0;
						break;
					}
				}
				for(int i = 0; i < blankHardAnswer.section5.size(); i++){
					String blankText1 = String.valueOf(blankHardAnswer.section5.get(i).blank22
							+ (blankHardAnswer.section5.get(i).blank1 + blankHardAnswer.section5.get(i).blank2))
							+ blankHardAnswer.section5.get(i).blank3;
					if(StringUtil.isNotBlank(blankText1)){
						ret = 0;
						break;
					}
				}
			}
		}
		return ret;
	}
}
