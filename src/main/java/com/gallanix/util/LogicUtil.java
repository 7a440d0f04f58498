/*
 * Builds the exam answer payload and the chapter and section accuracy statistics from lists of
 * FaccSubject. It also keeps the current user's collected subject ids through PreferenceCenter,
 * and loads chapters, courses, subjects, knowledge points, regions and accounting courses from
 * SQLite with string-built queries. Most subject loaders share one step after reading a
 * FaccSubject row: an INFO subject gets its child subjects from getFaccSubjectBySQL, a CHECK
 * subject gets two in-memory FaccChoose options, and any other subject reads its options from the
 * FaccChoose table. Many queries filter on the shared UserInfo.Course and on SimulateCount below
 * UserInfo.getCurrentTaoNum(). getExamReqJB calls countExam, and the three statistics methods
 * resolve chapter rows through EApplication.db.
 */
package com.gallanix.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallanix.application.EApplication;
import com.gallanix.constants.Constants;
import com.gallanix.info.AccCouseInfo;
import com.gallanix.info.AddressInfo;
import com.gallanix.info.Chapter;
import com.gallanix.info.Course;
import com.gallanix.info.FaccChoose;
import com.gallanix.info.FaccKnowledge;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call depends only on its arguments, the shared
 * UserInfo and EApplication state, the stored preferences and the database passed in.
 */
public class LogicUtil {

	/**
	 * Sorts each subject into one of three JSON arrays by type: BLANK_EASY and INFO go to
	 * JDTKCollection, BLANK_HARD goes to FZTKCollection, and every other type goes to
	 * PTCollection. Each entry carries Id, Answer and YesOrNo as strings. Any exception is
	 * printed, and the object built so far is returned, so a caller can receive an object that
	 * lacks some or all of its keys.
	 */
	public static JSONObject getExamReqJB(ArrayList<FaccSubject> fsList) {
		JSONObject jb = new JSONObject();
		try {
			JSONArray PTCollection = new JSONArray();
			JSONArray JDTKCollection = new JSONArray();
			JSONArray FZTKCollection = new JSONArray();
			for (int i = 0; i < fsList.size(); i++) {
				// BLANK_EASY and BLANK_HARD share this outer branch, and the inner test picks the
				// answer encoding.
				if (fsList.get(i).type == Constants.TypeEnum.BLANK_EASY || fsList.get(i).type == Constants.TypeEnum.BLANK_HARD) {
					if (fsList.get(i).type == Constants.TypeEnum.BLANK_EASY) {
						JSONObject jb1 = new JSONObject();
						jb1.put("Id", fsList.get(i).SubjectId + "");
						String Answer = "";
						// Every blank is followed by a comma, the last one included: blanks "a"
						// and "b" give "a,b,", and an empty answer list gives the empty string.
						for (int j = 0; j < fsList.get(i).blankEasyAnswer.size(); j++) {
							Answer += fsList.get(i).blankEasyAnswer.get(j) + ",";
						}
						jb1.put("Answer", Answer);
						// YesOrNo is the text form of getAnswerType(), built the same way for all
						// three collections.
						jb1.put("YesOrNo", fsList.get(i).getAnswerType() + "");
						JDTKCollection.put(jb1);
					} else if (fsList.get(i).type == Constants.TypeEnum.BLANK_HARD) {
						JSONObject jb1 = new JSONObject();
						jb1.put("Id", fsList.get(i).SubjectId + "");
						int blank1;
						String blank2;
						String blank3;
						// each section string joins the rows of that section in order
						String Answer1 = "";
						int s1 = fsList.get(i).blankHardAnswer.section1.size();
						for (int k = 0; k < s1; k++) {
							blank1 = fsList.get(i).blankHardAnswer.section1.get(k).blank1;
							blank2 = fsList.get(i).blankHardAnswer.section1.get(k).blank2 + ""
									+ fsList.get(i).blankHardAnswer.section1.get(k).blank22;
							blank3 = fsList.get(i).blankHardAnswer.section1.get(k).blank3;
							// Each row encodes as "section:rowIndex|", then "贷" when blank1 is 0
							// and "借" otherwise, then blank2, blank22 and blank3. Example: row 2
							// of section 1 with blank1=1, blank2=3, blank22=4 and blank3="100"
							// gives "1:2|借34100".
							Answer1 += "1:" + k + "|" + (blank1 == 0 ? "贷" : "借") + blank2 + blank3;
						}
						// Sections 2 to 5 repeat the section 1 encoding with their own section
						// prefix, and row indexes restart at 0 in each section. Rows within one
						// section are joined with no separator, because each row starts with its
						// own "section:row|" prefix.
						String Answer2 = "";
						int s2 = fsList.get(i).blankHardAnswer.section2.size();
						for (int k = 0; k < s2; k++) {
							blank1 = fsList.get(i).blankHardAnswer.section2.get(k).blank1;
							blank2 = fsList.get(i).blankHardAnswer.section2.get(k).blank2 + ""
									+ fsList.get(i).blankHardAnswer.section2.get(k).blank22;
							blank3 = fsList.get(i).blankHardAnswer.section2.get(k).blank3;
							Answer2 += "2:" + k + "|" + (blank1 == 0 ? "贷" : "借") + blank2 + blank3;
						}
						String Answer3 = "";
						int s3 = fsList.get(i).blankHardAnswer.section3.size();
						for (int k = 0; k < s3; k++) {
							blank1 = fsList.get(i).blankHardAnswer.section3.get(k).blank1;
							blank2 = fsList.get(i).blankHardAnswer.section3.get(k).blank2 + ""
									+ fsList.get(i).blankHardAnswer.section3.get(k).blank22;
							blank3 = fsList.get(i).blankHardAnswer.section3.get(k).blank3;
							Answer3 += "3:" + k + "|" + (blank1 == 0 ? "贷" : "借") + blank2 + blank3;
						}
						String Answer4 = "";
						int s4 = fsList.get(i).blankHardAnswer.section4.size();
						for (int k = 0; k < s4; k++) {
							blank1 = fsList.get(i).blankHardAnswer.section4.get(k).blank1;
							blank2 = fsList.get(i).blankHardAnswer.section4.get(k).blank2 + ""
									+ fsList.get(i).blankHardAnswer.section4.get(k).blank22;
							blank3 = fsList.get(i).blankHardAnswer.section4.get(k).blank3;
							Answer4 += "4:" + k + "|" + (blank1 == 0 ? "贷" : "借") + blank2 + blank3;
						}
						String Answer5 = "";
						int s5 = fsList.get(i).blankHardAnswer.section5.size();
						for (int k = 0; k < s5; k++) {
							blank1 = fsList.get(i).blankHardAnswer.section5.get(k).blank1;
							blank2 = fsList.get(i).blankHardAnswer.section5.get(k).blank2 + ""
									+ fsList.get(i).blankHardAnswer.section5.get(k).blank22;
							blank3 = fsList.get(i).blankHardAnswer.section5.get(k).blank3;
							Answer5 += "5:" + k + "|" + (blank1 == 0 ? "贷" : "借") + blank2 + blank3;
						}
						// The five section strings are joined with commas even when they are
						// empty, so a subject with no rows in any section sends ",,,,".
						String anwser = Answer1 + "," + Answer2 + "," + Answer3 + "," + Answer4 + "," + Answer5;
						jb1.put("Answer", anwser);
						jb1.put("YesOrNo", fsList.get(i).getAnswerType() + "");
						FZTKCollection.put(jb1);
					}

				} else if (fsList.get(i).type == Constants.TypeEnum.INFO) {
					// Child answers are joined with commas and no trailing comma. Through string
					// concatenation, a child whose UserAnswerStr is null contributes the text
					// "null".
					String answer = "";
					for (int j = 0; j < fsList.get(i).subFaccSubject.size(); j++) {
						if (j == 0) {
							answer += fsList.get(i).subFaccSubject.get(j).UserAnswerStr;
						} else {
							answer += "," + fsList.get(i).subFaccSubject.get(j).UserAnswerStr;
						}
					}
					JSONObject jb1 = new JSONObject();
					jb1.put("Id", fsList.get(i).SubjectId + "");
					jb1.put("Answer", answer);
					jb1.put("YesOrNo", fsList.get(i).getAnswerType() + "");
					JDTKCollection.put(jb1);
				} else {
					JSONObject jb1 = new JSONObject();
					jb1.put("Id", fsList.get(i).SubjectId + "");
					jb1.put("Answer", fsList.get(i).UserAnswerStr);
					jb1.put("YesOrNo", fsList.get(i).getAnswerType() + "");
					PTCollection.put(jb1);
				}
			}
			jb.put("PTCollection", PTCollection);
			jb.put("JDTKCollection", JDTKCollection);
			jb.put("FZTKCollection", FZTKCollection);
			// ZsdPrecision is the chapter and section accuracy tree from countExam, computed over
			// the same list that fills the three collections.
			jb.put("ZsdPrecision", countExam(fsList));
			return jb;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jb;
	}

	/**
	 * Builds a new list in four passes over the input: SINGLE first, then MORE and UNKNOW mixed in
	 * their input order, then CHECK, then every remaining type. Input order is kept within each
	 * group, and the input list is not modified. Example: types [CHECK, INFO, SINGLE, MORE] come
	 * out as [SINGLE, MORE, CHECK, INFO].
	 */
	public static ArrayList<FaccSubject> reorder(ArrayList<FaccSubject> list) {
		ArrayList<FaccSubject> newList = new ArrayList<FaccSubject>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type == Constants.TypeEnum.SINGLE) {
				newList.add(list.get(i));
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type == Constants.TypeEnum.MORE || list.get(i).type == Constants.TypeEnum.UNKNOW) {
				newList.add(list.get(i));
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type == Constants.TypeEnum.CHECK) {
				newList.add(list.get(i));
			}
		}
		for (int i = 0; i < list.size(); i++) {
			// This condition is the complement of the three passes above, so each element lands in
			// exactly one group and the result has the same size as the input.
			if (!(list.get(i).type == Constants.TypeEnum.SINGLE || list.get(i).type == Constants.TypeEnum.CHECK || list.get(i).type == Constants.TypeEnum.MORE || list.get(i).type == Constants.TypeEnum.UNKNOW)) {
				newList.add(list.get(i));
			}
		}
		return newList;
	}

	/**
	 * Counts right and wrong answers per ChapterID and returns one map per counted chapter, with
	 * keys zid, name and p. A subject is skipped when its chapter has no chapter-level row in
	 * EApplication.db. A null list gives an empty list. The database is queried once per subject
	 * and again once per chapter in the output loop.
	 */
	public static ArrayList<HashMap<String, String>> countChapterP(ArrayList<FaccSubject> fsList) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, Double> rightMap = new HashMap<String, Double>();
		HashMap<String, Double> wrongMap = new HashMap<String, Double>();
		if (fsList != null) {
			for (int i = 0; i < fsList.size(); i++) {
				int zid = fsList.get(i).ChapterID;
				Chapter c = getChapterByZid(zid, EApplication.db);
				if (c != null) {
					String chapterIdKey = zid + "";
					// Both maps gain a key at the same moment, so wrongMap.get never returns null
					// for a key that rightMap holds.
					if (!rightMap.containsKey(chapterIdKey)) {
						rightMap.put(chapterIdKey, 0.0);
						wrongMap.put(chapterIdKey, 0.0);
					}
					if (fsList.get(i).isRight()) {
						rightMap.put(chapterIdKey, rightMap.get(chapterIdKey) + 1);
					} else {
						wrongMap.put(chapterIdKey, wrongMap.get(chapterIdKey) + 1);
					}
				}
			}
			// HashMap iteration order is arbitrary, so the rows are sorted after this loop.
			for (String rightKey : rightMap.keySet()) {
				// A key exists only after at least one subject was counted for it, so zCount is at
				// least 1 here. Example: 3 right and 1 wrong give 3 / 4 * 100 = 75.0, which is
				// passed to StringUtil.formatP before "%" is appended.
				Double zCount = rightMap.get(rightKey) + wrongMap.get(rightKey);
				String s = null;
				if (zCount == 0) {
					s = "0%";
				} else {
					s = StringUtil.formatP(rightMap.get(rightKey) / zCount * 100) + "%";
				}
				// The key was built from an int, so parsing it back gives the original ChapterID.
				int zid = Integer.valueOf(rightKey);
				Chapter c = getChapterByZid(zid, EApplication.db);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("zid", rightKey);
				// The display name wraps the chapter number and name in fixed literals; chapter 3
				// named X gives "第3章  X".
				map.put("name", "第" + c.ChapterId + "章  " + c.Name);
				map.put("p", "正确率" + s);
				list.add(map);
			}
		}

		// Sorts with CountChapterPSort in mode 0, while countChapterJieP sorts its jieId rows in
		// mode 1.
		CountChapterPSort cc = new CountChapterPSort(0);
		Collections.sort(list, cc);
		return list;
	}

	/**
	 * Uses the same counting as countChapterP, but only for subjects whose ChapterID equals
	 * chapterId, keyed by SectionID. Only sections that have a section-level row in the database
	 * are counted. rightMap also holds the chapter id under the extra key "zid", so this map mixes
	 * section tallies with one marker entry.
	 */
	public static ArrayList<HashMap<String, String>> countChapterJieP(ArrayList<FaccSubject> fsList, int chapterId) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, Double> rightMap = new HashMap<String, Double>();
		HashMap<String, Double> wrongMap = new HashMap<String, Double>();
		if (fsList != null) {
			for (int i = 0; i < fsList.size(); i++) {
				int zid = fsList.get(i).ChapterID;
				if (zid == chapterId) {
					int jieId = fsList.get(i).SectionID;
					Chapter c = getChapterByZidAndJieId(zid, jieId, EApplication.db);
					if (c != null) {
						String jieIdKey = jieId + "";
						if (!rightMap.containsKey(jieIdKey)) {
							rightMap.put(jieIdKey, 0.0);
							// The marker lets the output loop recover the chapter for each
							// section. It is put only in rightMap, never in wrongMap.
							rightMap.put("zid", (double) zid);
							wrongMap.put(jieIdKey, 0.0);
						}
						if (fsList.get(i).isRight()) {
							rightMap.put(jieIdKey, rightMap.get(jieIdKey) + 1);
						} else {
							wrongMap.put(jieIdKey, wrongMap.get(jieIdKey) + 1);
						}
					}
				}
			}
			for (String rightKey : rightMap.keySet()) {
				// Skipping the marker is required: Integer.valueOf("zid") would throw, and
				// wrongMap has no entry for that key.
				if (!"zid".equals(rightKey)) {
					Double zCount = rightMap.get(rightKey) + wrongMap.get(rightKey);
					String s = null;
					if (zCount == 0) {
						s = "0%";
					} else {
						s = StringUtil.formatP(rightMap.get(rightKey) / zCount * 100) + "%";
					}
					int jieId = Integer.valueOf(rightKey);
					// Every counted subject had ChapterID equal to chapterId, so this is chapterId
					// again.
					int zid = rightMap.get("zid").intValue();
					Chapter c = getChapterByZidAndJieId(zid, jieId, EApplication.db);
					if (c != null) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("jieId", rightKey);
						// Chapter 3, section 2, named X gives "第3.2节  X". The p label on the next
						// line has a space before the percentage, unlike the one in countChapterP.
						map.put("name", "第" + c.ChapterId + "." + c.Sectionid + "节  " + c.Name);
						map.put("p", "正确率 " + s);
						list.add(map);
					}
				}
			}
		}
		CountChapterPSort cc = new CountChapterPSort(1);
		Collections.sort(list, cc);
		return list;
	}

	/**
	 * Builds a two-level accuracy tree: tallies per chapter keyed by ChapterID and per section
	 * keyed by "ChapterID.SectionID", then one JSON object per chapter with Id, Name, Precision
	 * and a JsdPrecision array of its sections. Every subject is counted, but a chapter with no
	 * database row is left out of the output. On any exception the array built so far is returned.
	 */
	public static JSONArray countExam(ArrayList<FaccSubject> fsList) {
		JSONArray ja = new JSONArray();
		try {
			HashMap<String, Double> zRight = new HashMap<String, Double>();
			HashMap<String, Double> zWrong = new HashMap<String, Double>();
			HashMap<String, Double> right = new HashMap<String, Double>();
			HashMap<String, Double> wrong = new HashMap<String, Double>();
			for (int i = 0; i < fsList.size(); i++) {
				String zChapterId = fsList.get(i).ChapterID + "";
				// Example: ChapterID 3 and SectionID 2 give the chapter key "3" and the section
				// key "3.2".
				String chapterId = zChapterId + "." + fsList.get(i).SectionID;
				if (!zRight.containsKey(zChapterId)) {
					zRight.put(zChapterId, 0.0);
					zWrong.put(zChapterId, 0.0);
				}
				if (!right.containsKey(chapterId)) {
					right.put(chapterId, 0.0);
					wrong.put(chapterId, 0.0);
				}
				// Each subject adds one to both its section tally and its chapter tally, so a
				// chapter's total equals the sum of its sections' totals.
				if (fsList.get(i).isRight()) {
					Double rightCount = right.get(chapterId);
					right.put(chapterId, rightCount + 1);
					Double zRightCount = zRight.get(zChapterId);
					zRight.put(zChapterId, zRightCount + 1);
				} else {
					Double wrongCount = wrong.get(chapterId);
					wrong.put(chapterId, wrongCount + 1);
					Double zWrongCount = zWrong.get(zChapterId);
					zWrong.put(zChapterId, zWrongCount + 1);
				}
			}
			for (String zChapterId : zRight.keySet()) {
				Double zCount = zRight.get(zChapterId) + zWrong.get(zChapterId);
				String zp;
				if (zCount == 0) {
					zp = "0%";
				} else {
					zp = StringUtil.formatP(zRight.get(zChapterId) / zCount * 100) + "%";
				}
				int zid = Integer.valueOf(zChapterId);
				Chapter zChapter = getChapterByZid(zid, EApplication.db);
				if (zChapter != null) {
					JSONObject zjb = new JSONObject();
					zjb.put("Id", zChapterId);
					zjb.put("Name", zChapter.Name);
					zjb.put("Precision", zp);
					JSONArray jArray = new JSONArray();
					// Section keys are "chapter.section"; only this chapter's keys that resolve to a
					// section row of zid are kept.
					for (String chapterId : right.keySet()) {
						Double count = right.get(chapterId) + wrong.get(chapterId);
						String p;
						if (count == 0) {
							p = "0%";
						} else {
							p = StringUtil.formatP(right.get(chapterId) / count * 100) + "%";
						}
						// The section number is the text after the first dot, so key "3.12" gives
						// 12.
						int id = Integer.valueOf(chapterId.substring(chapterId.indexOf('.') + 1));
						// The lookup uses this chapter's zid, so for a key of another chapter it
						// can still find this chapter's section with the same number. The prefix
						// test below is what rejects such keys.
						Chapter chapter = getChapterByZidAndJieId(zid, id, EApplication.db);
						// The trailing dot stops chapter 1 from matching key "12.3", which would
						// pass a plain "1" prefix test.
						if (chapter != null && chapterId.startsWith(zChapterId + ".")) {
							JSONObject jb = new JSONObject();
							// A JSONException here is printed, and the object is still appended,
							// possibly with fewer fields.
							try {
								jb.put("Id", id + "");
								jb.put("Name", chapter.Name);
								jb.put("Precision", p);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							jArray.put(jb);
						}
					}
					zjb.put("JsdPrecision", jArray);
					ja.put(zjb);
				}
			}
			return ja;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ja;
	}

	/**
	 * Looks subjectId up in the id list stored for UserInfo.USERID. A null list means nothing is
	 * collected.
	 */
	public static boolean isCollection(Context context, int subjectId) {
		ArrayList<Integer> ids = PreferenceCenter.getIDS(context, UserInfo.USERID);
		if (ids != null) {
			for (Integer i : ids) {
				// i is unboxed for this comparison, so values are compared, not Integer
				// references.
				if (i == subjectId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Replaces the stored list with ids. A null argument leaves the stored list unchanged.
	 */
	public static void collectRecovery(Context context, ArrayList<Integer> ids) {
		if (ids != null) {
			PreferenceCenter.saveIDS(context, UserInfo.USERID, ids);
		}
	}

	/**
	 * Appends subjectId without checking for an existing copy, so collecting the same id twice
	 * stores it twice. isCollection finds it either way.
	 */
	public static void collect(Context context, int subjectId) {
		ArrayList<Integer> ids = PreferenceCenter.getIDS(context, UserInfo.USERID);
		if (ids == null) {
			ids = new ArrayList<Integer>();
		}
		ids.add(subjectId);
		PreferenceCenter.saveIDS(context, UserInfo.USERID, ids);
	}

	/**
	 * removeAll drops every occurrence of each id in partIds from the stored list before it is
	 * saved back. A null partIds saves the list unchanged.
	 */
	public static void deletePartCollection(Context context, ArrayList<Integer> partIds) {
		ArrayList<Integer> ids = PreferenceCenter.getIDS(context, UserInfo.USERID);
		if (partIds != null) {
			ids.removeAll(partIds);
		}
		PreferenceCenter.saveIDS(context, UserInfo.USERID, ids);
	}

	public static void deleteCollection(Context context, int subjectId) {
		ArrayList<Integer> ids = PreferenceCenter.getIDS(context, UserInfo.USERID);
		// Boxing subjectId selects remove(Object), which deletes the first equal element. Passing
		// the bare int would select remove(int index) instead. Only one occurrence goes, so an id
		// stored twice stays collected.
		ids.remove(new Integer(subjectId));
		PreferenceCenter.saveIDS(context, UserInfo.USERID, ids);
	}

	/**
	 * Returns the first Chapter row with this ChapterId, whatever its section values. It returns
	 * null when no row matches or the query fails, and the cursor is closed on both exits.
	 */
	public static Chapter getChapterById(int chapterId, SQLiteDatabase db) {
		try {
			String queryChapterSql = "select * from Chapter where ChapterId=" + chapterId;
			Cursor cursor = db.rawQuery(queryChapterSql, null);
			while (cursor.moveToNext()) {
				Chapter chapter = new Chapter();
				chapter.setChapter(cursor);
				cursor.close();
				return chapter;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getChapterById exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Sectionid=0 and SectionSonid=0 select the chapter's own row rather than one of its sections.
	 * The result is null when that row is absent or the query fails.
	 */
	public static Chapter getChapterByZid(int zid, SQLiteDatabase db) {
		try {
			String queryChapterSql = "select * from Chapter where ChapterId=" + zid + " and Sectionid=0 and SectionSonid=0";
			Cursor cursor = db.rawQuery(queryChapterSql, null);
			while (cursor.moveToNext()) {
				Chapter chapter = new Chapter();
				chapter.setChapter(cursor);
				cursor.close();
				return chapter;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getChapterByZid exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Reads the section-level row for chapter zid and section jieId. SectionSonid=0 excludes the
	 * rows below a section. The result is null when absent or on failure.
	 */
	public static Chapter getChapterByZidAndJieId(int zid, int jieId, SQLiteDatabase db) {
		try {
			String queryChapterSql = "select * from Chapter where Sectionid=" + jieId + " and ChapterId=" + zid + " and SectionSonid=0";
			Cursor cursor = db.rawQuery(queryChapterSql, null);
			while (cursor.moveToNext()) {
				Chapter chapter = new Chapter();
				chapter.setChapter(cursor);
				cursor.close();
				return chapter;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getChapterByZidAndJieId exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Lists every chapter-level row of the course in UserInfo.Course. The list is empty when none
	 * match, and null on failure.
	 */
	public static ArrayList<Chapter> getChapterAll(SQLiteDatabase db) {
		try {
			String queryChapterSql = "select * from Chapter where Sectionid=0 and SectionSonid=0 and CourseId=" + UserInfo.Course;
			Cursor cursor = db.rawQuery(queryChapterSql, null);
			ArrayList<Chapter> list = new ArrayList<Chapter>();
			while (cursor.moveToNext()) {
				Chapter chapter = new Chapter();
				chapter.setChapter(cursor);
				list.add(chapter);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getChapterAll exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the first Course row with this CourseID, or null when none matches or the query
	 * fails.
	 */
	public static Course getCourseById(int courseId, SQLiteDatabase db) {
		try {
			String queryCourseSql = "select * from Course where CourseID=" + courseId;
			Cursor cursor = db.rawQuery(queryCourseSql, null);
			while (cursor.moveToNext()) {
				Course course = new Course();
				course.setCourse(cursor);
				return course;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getChapterById exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns every Course row as a list, empty for an empty table, or null on failure.
	 */
	public static ArrayList<Course> getCourseAll(SQLiteDatabase db) {
		try {
			String queryCourseSql = "select * from Course";
			Cursor cursor = db.rawQuery(queryCourseSql, null);
			ArrayList<Course> list = new ArrayList<Course>();
			while (cursor.moveToNext()) {
				Course course = new Course();
				course.setCourse(cursor);
				list.add(course);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getChapterById exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Loads the current user's collected top-level subjects for the current course whose
	 * SimulateCount is below the current tao number, then returns them grouped by reorder. Null is
	 * returned when no ids are stored, and an empty list when none of the stored ids pass the
	 * filters. With no try block here, a query failure reaches the caller.
	 */
	public static ArrayList<FaccSubject> getCollectionFaccSubject(Context context, SQLiteDatabase db) {
		ArrayList<Integer> ids = PreferenceCenter.getIDS(context, UserInfo.USERID);
		if (ids != null && ids.size() > 0) {
			String queryFaccSubjectSql = "select * from FaccSubject where CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and SubjectId in ";
			// The stored ids become an IN list: ids 4, 9 and 12 give "(4,9,12)". The size check
			// above keeps the list from ever being "()".
			String where = "(";
			for (int i = 0; i < ids.size(); i++) {
				if (i == 0) {
					where += ids.get(i);
				} else {
					where += "," + ids.get(i);
				}
			}
			where += ")";
			queryFaccSubjectSql += where;
			Cursor cursor = db.rawQuery(queryFaccSubjectSql, null);
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				// This is the shared per-row loading step: INFO rows load their children, CHECK
				// rows get fixed options, and every other row reads its FaccChoose options by
				// SubjectId.
				if (fs.type == Constants.TypeEnum.INFO) {
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					// CHECK subjects read no FaccChoose rows. They get two FaccChoose objects
					// built here, with values 0 and 1.
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				list.add(fs);
			}
			cursor.close();
            // reorder groups the rows by type and keeps the query's own row order within each
            // group.
            return reorder(list);
		}
		return null;
	}

	/**
	 * Loads the same way as getCollectionFaccSubject, but for the given ids, with no course or
	 * SimulateCount filter and no reordering. Rows come in database order, not in the order of
	 * ids. Null is returned for a null or empty list, and exceptions reach the caller.
	 */
	public static ArrayList<FaccSubject> getFaccSubjectByIds(ArrayList<Integer> ids, SQLiteDatabase db) {
		if (ids != null && ids.size() > 0) {
			String queryFaccSubjectSql = "select * from FaccSubject where ParentSubjectID=0 and SubjectId in ";
			String where = "(";
			for (int i = 0; i < ids.size(); i++) {
				if (i == 0) {
					where += ids.get(i);
				} else {
					where += "," + ids.get(i);
				}
			}
			where += ")";
			queryFaccSubjectSql += where;
			Cursor cursor = db.rawQuery(queryFaccSubjectSql, null);
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				if (fs.type == Constants.TypeEnum.INFO) {
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				list.add(fs);
			}
			cursor.close();
			return list;
		}
		return null;
	}

	/**
	 * Picks up to 15 random top-level subjects of a chapter, or of one section when chapterSonId
	 * is not 0. It prefers rows with IsFirst=0 and sets IsFirst=1 on each such row it returns.
	 * Null is returned if any query fails.
	 */
	public static ArrayList<FaccSubject> getFaccSubjectByChapter(int chapterId, int chapterSonId, SQLiteDatabase db) {
		try {
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			String queryFaccSubjectSql = "select * from FaccSubject where CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and ChapterID=" + chapterId + (chapterSonId == 0 ? "" : " and SectionID=" + chapterSonId) + " and SimulateCount<" + UserInfo.getCurrentTaoNum();
			// countC draws up to 15 random rows that still have IsFirst=0. Example: with 6 such
			// rows, countC holds 6, and 15 - 6 = 9 rows with IsFirst=1 are drawn to fill the
			// batch.
			String countSql = queryFaccSubjectSql + " and IsFirst=0 order by random() limit 15";
			Cursor countC = db.rawQuery(countSql, null);
			// getCount runs the query and gives the number of IsFirst=0 rows actually drawn, which
			// the limit keeps to at most 15.
			int isFirstCount = countC.getCount();
			if (isFirstCount > 0 && isFirstCount <= 15) {
				// The filler rows are drawn and read completely before any IsFirst=0 row is
				// updated, so a row marked below cannot also appear among the filler rows.
				String otherSql = queryFaccSubjectSql + " and IsFirst=1 order by random() limit " + (15 - isFirstCount);
				Cursor countO = db.rawQuery(otherSql, null);
				while (countO.moveToNext()) {
					FaccSubject fs = new FaccSubject(countO);
					if (fs.type == Constants.TypeEnum.INFO) {
						String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
						fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
					} else if (fs.type == Constants.TypeEnum.CHECK) {
						fs.faccChoose = new ArrayList<FaccChoose>();
						fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
						fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
					} else {
						String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
						Cursor c = db.rawQuery(queryFaccChooseSql, null);
						fs.setFaccChoose(c);
						c.close();
					}
					list.add(fs);
				}
				countO.close();

				// The IsFirst=0 rows are appended after the filler rows, so a mixed batch starts
				// with rows already marked.
				while (countC.moveToNext()) {
					FaccSubject fs = new FaccSubject(countC);
					if (fs.type == Constants.TypeEnum.INFO) {
						String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
						fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
					} else if (fs.type == Constants.TypeEnum.CHECK) {
						fs.faccChoose = new ArrayList<FaccChoose>();
						fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
						fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
					} else {
						String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
						Cursor c = db.rawQuery(queryFaccChooseSql, null);
						fs.setFaccChoose(c);
						c.close();
					}
					list.add(fs);
					// Marking each returned row moves it out of the IsFirst=0 pool, so later calls
					// draw other rows until the pool is empty.
					String update = "update FaccSubject set IsFirst=1 where SubjectId=" + fs.SubjectId;
					db.execSQL(update);
				}

			} else if (isFirstCount > 15) {
				while (countC.moveToNext()) {
					FaccSubject fs = new FaccSubject(countC);
					if (fs.type == Constants.TypeEnum.INFO) {
						String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
						fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
					} else if (fs.type == Constants.TypeEnum.CHECK) {
						fs.faccChoose = new ArrayList<FaccChoose>();
						fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
						fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
					} else {
						String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
						Cursor c = db.rawQuery(queryFaccChooseSql, null);
						fs.setFaccChoose(c);
						c.close();
					}
					list.add(fs);
					String update = "update FaccSubject set IsFirst=1 where SubjectId=" + fs.SubjectId;
					db.execSQL(update);
				}
			} else {
				// When no IsFirst=0 row is left, 15 rows are drawn from the whole filter, and none
				// are updated.
				Cursor cursor = db.rawQuery(queryFaccSubjectSql + " order by random() limit 15", null);
				while (cursor.moveToNext()) {
					FaccSubject fs = new FaccSubject(cursor);
					if (fs.type == Constants.TypeEnum.INFO) {
						String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
						fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
					} else if (fs.type == Constants.TypeEnum.CHECK) {
						fs.faccChoose = new ArrayList<FaccChoose>();
						fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
						fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
					} else {
						String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
						Cursor c = db.rawQuery(queryFaccChooseSql, null);
						fs.setFaccChoose(c);
						c.close();
					}
					list.add(fs);
				}
				cursor.close();
			}
			countC.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubJectByChapter exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Loads every top-level subject of one knowledge point in the current course below the
	 * SimulateCount limit, in database order and with no limit. When the current status info is
	 * not all open and getContain() returns ids, only subjects in those chapters are kept. A null
	 * or empty id array adds no chapter filter.
	 */
	public static ArrayList<FaccSubject> getFaccSubjectByKnowledge(int knowledgeId, SQLiteDatabase db) {
		try {
			String queryFaccSubjectSql = "select * from FaccSubject where CourseID=" + UserInfo.Course + " and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and ParentSubjectID=0 and KnowledgeId=" + knowledgeId;
			if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
				int[] ids = UserInfo.getCurrentStatusInfo().getContain();
				if (ids != null && ids.length > 0) {
					// Example: contained ids 1 and 4 append " and chapterId in (1,4)".
					queryFaccSubjectSql += " and chapterId in (";
					for (int i = 0; i < ids.length; i++) {
						if (i == 0) {
							queryFaccSubjectSql += ids[i];
						} else {
							queryFaccSubjectSql += "," + ids[i];
						}
					}
					queryFaccSubjectSql += ")";
				}
			}
			Cursor cursor = db.rawQuery(queryFaccSubjectSql, null);
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				if (fs.type == Constants.TypeEnum.INFO) {
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				list.add(fs);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjectByKnowledge exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Draws up to 15 random top-level subjects whose InscripName equals the argument, which is
	 * bound as a query parameter. It applies the same course, SimulateCount and chapter filters as
	 * getFaccSubjectByKnowledge.
	 */
	public static ArrayList<FaccSubject> getFaccSubjectByInscripName(String InscripName, SQLiteDatabase db) {
		try {
			String queryFaccSubjectSql = "select * from FaccSubject where CourseID=" + UserInfo.Course + " and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and ParentSubjectID=0 and InscripName=?";
			if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
				int[] ids = UserInfo.getCurrentStatusInfo().getContain();
				if (ids != null && ids.length > 0) {
					queryFaccSubjectSql += " and chapterId in (";
					for (int i = 0; i < ids.length; i++) {
						if (i == 0) {
							queryFaccSubjectSql += ids[i];
						} else {
							queryFaccSubjectSql += "," + ids[i];
						}
					}
					queryFaccSubjectSql += ")";
				}
			}
            // The order and limit clauses have to follow the optional chapter condition, because
            // SQL requires all where conditions before order by.
            queryFaccSubjectSql += " order by random() limit 15";
			Common.log("db.rawQuery start");
			Cursor cursor = db.rawQuery(queryFaccSubjectSql, new String[] { String.valueOf(InscripName) });
			Common.log("db.rawQuery end");
			
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				if (fs.type == Constants.TypeEnum.INFO) {
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				list.add(fs);
			}
			cursor.close();
			Common.log("set data end");
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjectByInscripName exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Builds a practice set by type. It draws up to singleCount, moreCount, checkCount and
	 * unknowCount random top-level subjects, each block with its own fixed InscripName, then up to
	 * infoCount composite subjects, and appends them in that order. A count of 0 or less skips its
	 * block. A block with fewer matching rows than asked for contributes fewer. Null is returned
	 * if any query fails.
	 */
	public static ArrayList<FaccSubject> getFaccSubjectBySetting(int singleCount, int moreCount, int checkCount, int unknowCount, int infoCount, int difficulty, SQLiteDatabase db) {
		try {
			String part;
			// difficulty 3 drops the Difficulty condition entirely. Any other value must match
			// exactly, so difficulty 2 adds "Difficulty=2 and ".
			if (difficulty != 3) {
				part = "Difficulty=" + difficulty + " and ";
			} else {
				part = "";
			}
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			if (singleCount > 0) {
				String single_sql = "select * from FaccSubject where " + part + "CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and InscripName='单选题'";
				if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
					int[] ids = UserInfo.getCurrentStatusInfo().getContain();
					if (ids != null && ids.length > 0) {
						// The chapter restriction is built the same way as in
						// getFaccSubjectByKnowledge, and it is repeated in each block below.
						single_sql += " and chapterId in (";
						for (int i = 0; i < ids.length; i++) {
							if (i == 0) {
								single_sql += ids[i];
							} else {
								single_sql += "," + ids[i];
							}
						}
						single_sql += ")";
					}
				}
				single_sql += " order by random() limit " + singleCount;
				
				Common.log("getFaccSubjectBySetting single_sql =" + single_sql);
				Cursor cursor = db.rawQuery(single_sql, null);
				while (cursor.moveToNext()) {
					// Rows of this block always read FaccChoose options, with no type check. The
					// InscripName filter alone decides which rows arrive here.
					FaccSubject fs = new FaccSubject(cursor);
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
					list.add(fs);
				}
				cursor.close();
			}

			if (moreCount > 0) {
				String more_sql = "select * from FaccSubject where " + part + "CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and InscripName='多选题'";
				if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
					int[] ids = UserInfo.getCurrentStatusInfo().getContain();
					if (ids != null && ids.length > 0) {
						more_sql += " and chapterId in (";
						for (int i = 0; i < ids.length; i++) {
							if (i == 0) {
								more_sql += ids[i];
							} else {
								more_sql += "," + ids[i];
							}
						}
						more_sql += ")";
					}
				}
				more_sql += " order by random() limit " + moreCount;
				Cursor cursor = db.rawQuery(more_sql, null);
				while (cursor.moveToNext()) {
					FaccSubject fs = new FaccSubject(cursor);
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
					list.add(fs);
				}
				cursor.close();
			}

			if (checkCount > 0) {
				String check_sql = "select * from FaccSubject where " + part + "CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and InscripName='判断题'";
				if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
					int[] ids = UserInfo.getCurrentStatusInfo().getContain();
					if (ids != null && ids.length > 0) {
						check_sql += " and chapterId in (";
						for (int i = 0; i < ids.length; i++) {
							if (i == 0) {
								check_sql += ids[i];
							} else {
								check_sql += "," + ids[i];
							}
						}
						check_sql += ")";
					}
				}
				check_sql += " order by random() limit " + checkCount;
				Cursor cursor = db.rawQuery(check_sql, null);
				while (cursor.moveToNext()) {
					FaccSubject fs = new FaccSubject(cursor);
					// Rows of this block get the two in-memory options, with values 0 and 1,
					// instead of a FaccChoose query.
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
					list.add(fs);
				}
				cursor.close();

			}

			if (unknowCount > 0) {
				String unknow_sql = "select * from FaccSubject where " + part + "CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and InscripName='不定项选择题'";
				if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
					int[] ids = UserInfo.getCurrentStatusInfo().getContain();
					if (ids != null && ids.length > 0) {
						unknow_sql += " and chapterId in (";
						for (int i = 0; i < ids.length; i++) {
							if (i == 0) {
								unknow_sql += ids[i];
							} else {
								unknow_sql += "," + ids[i];
							}
						}
						unknow_sql += ")";
					}
				}
				unknow_sql += " order by random() limit " + unknowCount;
				Cursor cursor = db.rawQuery(unknow_sql, null);
				while (cursor.moveToNext()) {
					FaccSubject fs = new FaccSubject(cursor);
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
					list.add(fs);
				}
				cursor.close();

			}

			if (infoCount > 0) {
				// The composite InscripName depends on UserInfo.Course: courses 1 and 2 each have
				// their own name, and courses 6 and 7 share one. Any other course keeps the
				// initial empty name.
				String InscripName = "";
				if (UserInfo.Course == 1) {
					InscripName = "无纸化综合题";
				} else if (UserInfo.Course == 2) {
					InscripName = "填空题";
				} else if (UserInfo.Course == 7 || UserInfo.Course == 6) {
					InscripName = "不定项选择题";
				}

				String info_sql = "select * from FaccSubject where " + part + "CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and InscripName='" + InscripName + "'";
				if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
					int[] ids = UserInfo.getCurrentStatusInfo().getContain();
					if (ids != null && ids.length > 0) {
						info_sql += " and chapterId in (";
						for (int i = 0; i < ids.length; i++) {
							if (i == 0) {
								info_sql += ids[i];
							} else {
								info_sql += "," + ids[i];
							}
						}
						info_sql += ")";
					}
				}
				info_sql += " order by random() limit " + infoCount;
				Cursor cursor = db.rawQuery(info_sql, null);
				while (cursor.moveToNext()) {
					// Rows here are not checked for type. Each one loads its children through
					// getFaccSubjectBySQL and reads no options.
					FaccSubject fs = new FaccSubject(cursor);
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
					list.add(fs);
				}
				cursor.close();
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjectBySetting exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the first subject with this SubjectId, with its children or options loaded, or null.
	 * SubjectId is pasted into the query as given, so "42" gives "where SubjectId=42". Without a
	 * ParentSubjectID filter, child subjects can be returned too.
	 */
	public static FaccSubject getFaccSubjectBySubjectId(String SubjectId, SQLiteDatabase db) {
		try {
			String sql = "select * from FaccSubject where SubjectId=" + SubjectId;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				if (fs.type == Constants.TypeEnum.INFO) {
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				cursor.close();
				return fs;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjectByString exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Searches SubjectName_Cn for str anywhere in the text by binding "%" + str + "%" as the like
	 * pattern. A % or _ inside str therefore acts as a wildcard. It applies the same course,
	 * SimulateCount and chapter filters as the other loaders, with no ordering or limit.
	 */
	public static ArrayList<FaccSubject> getFaccSubjectBySubjectName(String str, SQLiteDatabase db) {
		try {
			String sql = "select * from FaccSubject where CourseID=" + UserInfo.Course + " and ParentSubjectID=0 and SimulateCount<" + UserInfo.getCurrentTaoNum() + " and SubjectName_Cn like ?";
			if (!UserInfo.getCurrentStatusInfo().isAllOpen()) {
				int[] ids = UserInfo.getCurrentStatusInfo().getContain();
				if (ids != null && ids.length > 0) {
					sql += " and chapterId in (";
					for (int i = 0; i < ids.length; i++) {
						if (i == 0) {
							sql += ids[i];
						} else {
							sql += "," + ids[i];
						}
					}
					sql += ")";
				}
			}
			Cursor cursor = db.rawQuery(sql, new String[] { "%" + str + "%" });
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				if (fs.type == Constants.TypeEnum.INFO) {
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				list.add(fs);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjectByString exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Runs any FaccSubject query and applies the shared per-row loading step. The other loaders
	 * use it for child subjects. It returns null on failure, and callers store that null as
	 * subFaccSubject.
	 */
	public static ArrayList<FaccSubject> getFaccSubjectBySQL(String sql, SQLiteDatabase db) {
		try {
			Cursor cursor = db.rawQuery(sql, null);
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				if (fs.type == Constants.TypeEnum.INFO) {
					// Children found here are limited to SimulateCount below the current tao
					// number, and the method recurses into them, so INFO nesting is followed as
					// deep as the data goes.
					String subSql = "select * from FaccSubject where SimulateCount<" + UserInfo.getCurrentTaoNum() + " and ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				list.add(fs);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjectBySQL exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the first FaccKnowledge row with this id, or null when none matches or the query
	 * fails.
	 */
	public static FaccKnowledge getFaccKnowledgeById(int knowledgeId, SQLiteDatabase db) {
		try {
			String sql = "select * from FaccKnowledge where KnowledgeId=" + knowledgeId;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				FaccKnowledge fk = new FaccKnowledge(cursor);
				return fk;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjectBySQL exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Lists the knowledge points of the current course. The list is empty when none match, and
	 * null on failure.
	 */
	public static ArrayList<FaccKnowledge> getFaccKnowledgeAll(SQLiteDatabase db) {
		try {
			String sql = "select * from FaccKnowledge where CourseId=" + UserInfo.Course;
			Cursor cursor = db.rawQuery(sql, null);
			ArrayList<FaccKnowledge> list = new ArrayList<FaccKnowledge>();
			while (cursor.moveToNext()) {
				FaccKnowledge fk = new FaccKnowledge(cursor);
				list.add(fk);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccKnowledgeAll exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Loads every subject of the current course below the SimulateCount limit, including child
	 * rows, because ParentSubjectID is not filtered. It shuffles them, then keeps only the rows
	 * with three fixed InscripName values, grouped in that order. Rows with other names are
	 * dropped even though their children and options were loaded.
	 */
	public static ArrayList<FaccSubject> getFaccFaccSubjects(SQLiteDatabase db) {
		try {
			String sql = "select * from FaccSubject where " + " SimulateCount<" + UserInfo.getCurrentTaoNum() + " and CourseID=" + UserInfo.Course;
			Cursor cursor = db.rawQuery(sql, null);
			ArrayList<FaccSubject> list = new ArrayList<FaccSubject>();
			while (cursor.moveToNext()) {
				FaccSubject fs = new FaccSubject(cursor);
				if (fs.type == Constants.TypeEnum.INFO) {
					String subSql = "select * from FaccSubject where ParentSubjectID=" + fs.SubjectId;
					fs.subFaccSubject = getFaccSubjectBySQL(subSql, db);
				} else if (fs.type == Constants.TypeEnum.CHECK) {
					fs.faccChoose = new ArrayList<FaccChoose>();
					fs.faccChoose.add(new FaccChoose(0, 0, "对", "对"));
					fs.faccChoose.add(new FaccChoose(1, 1, "错", "错"));
				} else {
					String queryFaccChooseSql = "select * from FaccChoose where SubjectId=" + fs.SubjectId;
					Cursor c = db.rawQuery(queryFaccChooseSql, null);
					fs.setFaccChoose(c);
					c.close();
				}
				list.add(fs);
			}
			cursor.close();
			// Shuffling before grouping randomises the order within each group, while the order of
			// the groups stays fixed.
			Collections.shuffle(list);
			ArrayList<FaccSubject> listNew = new ArrayList<FaccSubject>();
			for (FaccSubject fs : list) {
				if (fs.InscripName.equals("单选题")) {
					listNew.add(fs);
				}
			}
			for (FaccSubject fs : list) {
				if (fs.InscripName.equals("多选题")) {
					listNew.add(fs);
				}
			}
			for (FaccSubject fs : list) {
				if (fs.InscripName.equals("判断题")) {
					listNew.add(fs);
				}
			}
			return listNew;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getFaccSubjects exception, message = " + e.getMessage());
		}

		return null;
	}

	/**
	 * Reads every top-level Region (ParentID=0) and, for each one, its child regions through a
	 * second query, added with addCity. Null is returned on failure.
	 */
	public static ArrayList<AddressInfo> getAddressInfos(SQLiteDatabase db) {
		try {
			String sql = "select * from Region where ParentID=0";
			Cursor cursor = db.rawQuery(sql, null);
			ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
			while (cursor.moveToNext()) {
				AddressInfo a = new AddressInfo();
				a.name = cursor.getString(cursor.getColumnIndex("RegionName"));
				a.id = cursor.getInt(cursor.getColumnIndex("ID"));
				a.citys = new ArrayList<>();
				{
					String querySubAddressSql = "select * from Region where ParentID=" + a.id;
					Cursor c = db.rawQuery(querySubAddressSql, null);
					while (c.moveToNext()) {
						String name = c.getString(cursor.getColumnIndex("RegionName"));
						int id = c.getInt(cursor.getColumnIndex("ID"));
						a.addCity(name, id);
					}
				}
				list.add(a);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getAddressInfos exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Builds one entry of the kind getAddressInfos lists, for the top-level region with ID
	 * addressId. It returns null when that id is not a top-level region or the query fails.
	 */
	public static AddressInfo getAddressInfo(int addressId, SQLiteDatabase db) {
		try {
			String sql = "select * from Region where ParentID=0 and ID=" + addressId;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				AddressInfo a = new AddressInfo();
				a.name = cursor.getString(cursor.getColumnIndex("RegionName"));
				a.id = cursor.getInt(cursor.getColumnIndex("ID"));
				a.citys = new ArrayList<>();
				{
					String querySubAddressSql = "select * from Region where ParentID=" + a.id;
					Cursor c = db.rawQuery(querySubAddressSql, null);
					while (c.moveToNext()) {
						String name = c.getString(cursor.getColumnIndex("RegionName"));
						int id = c.getInt(cursor.getColumnIndex("ID"));
						a.addCity(name, id);
					}
				}
				return a;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getAddressInfos exception, message = " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the RegionName of cityId only when that row's parent is provinceId. Otherwise it
	 * returns null, and null also on failure.
	 */
	public static String getCityNameByCid(int provinceId, int cityId, SQLiteDatabase db) {
		String s = null;
		try {
			String sql = "select * from Region where ParentID=" + provinceId + " and ID=" + cityId;
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				s = c.getString(c.getColumnIndex("RegionName"));
				return s;
			}
		} catch (Exception e){
			e.printStackTrace();
			Common.log("getCityNameByCid exception, message = " + e.getMessage());
		}
		return s;
	}
	
	/**
	 * Builds a two-level tree from AccCourse: rows with AccCourseFid=0 are roots, and each root's
	 * subs are the rows whose AccCourseFid equals its AccCourseID. Null is returned on failure.
	 */
	public static ArrayList<AccCouseInfo> getAccCouseInfos(SQLiteDatabase db) {
		try {
			String sql = "select * from AccCourse where AccCourseFid=0";
			Cursor cursor = db.rawQuery(sql, null);
			ArrayList<AccCouseInfo> list = new ArrayList<AccCouseInfo>();
			while (cursor.moveToNext()) {
				AccCouseInfo a = new AccCouseInfo();
				a.name = cursor.getString(cursor.getColumnIndex("AccCourseName"));
				a.id = cursor.getInt(cursor.getColumnIndex("AccCourseID"));
				a.subs = new ArrayList<>();
				{
					String querySubCourseSql = "select * from AccCourse where AccCourseFid=" + a.id;
					Cursor c = db.rawQuery(querySubCourseSql, null);
					while (c.moveToNext()) {
						String name = c.getString(cursor.getColumnIndex("AccCourseName"));
						int id = c.getInt(cursor.getColumnIndex("AccCourseID"));
						a.addSub(name, id);
					}
				}
				list.add(a);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getAccCouseInfos exception, message = " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Sums points for right answers by type: SINGLE 1.5, CHECK 1, MORE and UNKNOW 2, each right
	 * child of an INFO subject 2, and BLANK_HARD 10. Other types, BLANK_EASY among them, add
	 * nothing. Example: 2 right SINGLE, 1 right CHECK and an INFO with 3 right children give 3 + 1
	 * + 6 = 10.
	 */
	public static double countFenshu(ArrayList<FaccSubject> list) {
		double fenshu = 0;
		for (int i = 0; i < list.size(); i++) {
			FaccSubject fc = list.get(i);
			if (fc.type == Constants.TypeEnum.SINGLE) {
				if (fc.isRight()) {
					fenshu += 1.5;
				}
			} else if (fc.type == Constants.TypeEnum.CHECK) {
				if (fc.isRight()) {
					fenshu += 1;
				}
			} else if (fc.type == Constants.TypeEnum.MORE || fc.type == Constants.TypeEnum.UNKNOW) {
				if (fc.isRight()) {
					fenshu += 2;
				}
			} else if (fc.type == Constants.TypeEnum.INFO) {
				// INFO scores per child, so the parent's own isRight is never consulted. A null or
				// empty child list scores 0.
				if (list.get(i).subFaccSubject != null && list.get(i).subFaccSubject.size() > 0) {
					for (int j = 0; j < list.get(i).subFaccSubject.size(); j++) {
						if (list.get(i).subFaccSubject.get(j).isRight()) {
							fenshu += 2;
						}
					}
				}
			} else if (fc.type == Constants.TypeEnum.BLANK_HARD) {
				if (fc.isRight()) {
					fenshu += 10;
				}
			} 
		}
		return fenshu;
	}
	
	/**
	 * Reports whether every subject has an answer. INFO needs a non-null child list with no blank
	 * UserAnswerStr, and BLANK_EASY needs a non-null list with no blank entry. BLANK_HARD only
	 * needs a non-null blankHardAnswer, and every other type needs a non-blank UserAnswerStr. An
	 * empty list counts as finished.
	 */
	public static boolean isFinish(ArrayList<FaccSubject> fsList) {
		boolean isFinish = true;
		for (int i = 0; i < fsList.size(); i++) {
			Constants.TypeEnum type = fsList.get(i).type;
			if (Constants.TypeEnum.INFO == type || Constants.TypeEnum.BLANK_EASY == type || Constants.TypeEnum.BLANK_HARD == type) {
				if (Constants.TypeEnum.INFO == type) {
					if (fsList.get(i).subFaccSubject != null) {
						for (int j = 0; j < fsList.get(i).subFaccSubject.size(); j++) {
							if (StringUtil.isBlank(fsList.get(i).subFaccSubject.get(j).UserAnswerStr)) {
								// This break leaves only the inner loop, so the outer loop goes
								// on. The result stays false because nothing sets it back to true.
								isFinish = false;
								break;
							}
						}
					} else {
						// Here break leaves the outer loop, so false is returned at once.
						isFinish = false;
						break;
					}
				} else if (Constants.TypeEnum.BLANK_EASY == type) {
					if (fsList.get(i).blankEasyAnswer != null) {
						for (int j = 0; j < fsList.get(i).blankEasyAnswer.size(); j++) {
							if (StringUtil.isBlank(fsList.get(i).blankEasyAnswer.get(j))) {
								isFinish = false;
								break;
							}
						}
					} else {
						isFinish = false;
						break;
					}
				} else if (Constants.TypeEnum.BLANK_HARD == type) {
					// The contents of blankHardAnswer are not inspected, so an answer object with
					// empty sections still counts as finished.
					if (fsList.get(i).blankHardAnswer == null) {
						isFinish = false;
						break;
					}
				} 
			} else {
				if (StringUtil.isBlank(fsList.get(i).UserAnswerStr)) {
					isFinish = false;
					break;
				}
			}
		}
		return isFinish;
	}
}
