/*
 * Static helpers for an Android UI: they build alert dialogs (a clickable URL dialog, a labelled
 * edit dialog, exit and logout confirmations) and wire date pickers to text fields, writing chosen
 * dates as yyyy-MM-dd. They also check a start/end date pair, log out by clearing UserInfo's
 * session and finishing EApplication.currentActivity, and size a ListView to the full height of
 * its rows. Each date-picker helper routes its clicks through showDatePickerDialog, and the logout
 * button built by quitLoginCheck ends in logout(). The static EApplication.currentActivity and the
 * UserInfo session are the state these helpers share with the rest of the app.
 */
package com.gallanix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ViewUtil {
    /**
     * Distinct integer codes for callers to match on; changing a value changes every comparison
     * made against it elsewhere.
     */
    public static final int REQUEST_CODE = 10;
    public static final int RESULT_CODE = 11;
    public static final int SPECIAL_RESULT_CODE = 12;
    public static final int CHANGE_PASSWORD_SUCCESS = 13;
    public static final int LOGOUT_CODE = 14;
    public static final int  SPECIAL_RESULT_CODE_2 = 16;
    public static final int WEIBO_DONE = 20;

    /**
     * 更新Dialog
     */
    public static Dialog getBroserDialog(final Context context, String title, String body, final String url,
            DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {

        // Horizontal row holding only the URL label, padded 20px left and right and 10px top and
        // bottom, set as the dialog's custom view under any message.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20, 10, 20, 10);
        TextView tvEditLabel = new TextView(context);
        // Linkify.ALL turns web, email, phone and map text in the label into links, on top of the
        // click listener below.
        tvEditLabel.setAutoLinkMask(Linkify.ALL);
        tvEditLabel.setText(url);
        tvEditLabel.setTextColor(android.graphics.Color.BLUE);
        tvEditLabel.setTextSize(20f);
        // A click opens the URL with ACTION_VIEW and then finishes the caller, so context must be
        // an Activity for the finish to happen. Any exception, such as no app to handle the URI or
        // a failed cast, is caught, logged and printed, and the dialog stays open.
        tvEditLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (Exception e) {
                    Common.log("更新地址请求失败, 请稍候重试");
                    e.printStackTrace();
                }
            }
        });
        layout.addView(tvEditLabel);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // A blank title or body is simply not set, so the dialog then has no title bar or message
        // line.
        if (StringUtil.isNotBlank(title))
            dialog.setTitle(title);
        if (StringUtil.isNotBlank(body))
            dialog.setMessage(body);
        dialog.setView(layout);
        // A button is added only when its listener is non-null, so passing null for ok or cancel
        // leaves that button out.
        if (ok != null)
            dialog.setPositiveButton("确认", ok);
        if (cancel != null)
            dialog.setNegativeButton("返回", cancel);
        return dialog.create();
    }

    /**
     * Edit提示Dialog
     */
    public static Dialog getEditDialog(Context context, String title, String editLabel, EditText etEdit,
            DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {

        // Lays out the label and the caller's EditText side by side; the caller keeps its
        // reference to etEdit to read the entered text in its ok listener.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(10, 10, 10, 10);
        TextView tvEditLabel = new TextView(context);
        tvEditLabel.setText(editLabel);
        tvEditLabel.setTextColor(android.graphics.Color.WHITE);
        tvEditLabel.setTextSize(20f);
        layout.addView(tvEditLabel);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10px left margin keeps the edit box from touching the label.
        layoutParams.setMargins(10, 0, 0, 0);
        // etEdit must not already have a parent view, because Android throws IllegalStateException
        // when a view is added to a second parent.
        layout.addView(etEdit, layoutParams);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (StringUtil.isNotBlank(title))
            dialog.setTitle(title);
        dialog.setView(layout);
        if (ok != null)
            dialog.setPositiveButton("确认", ok);
        if (cancel != null)
            dialog.setNegativeButton("返回", cancel);
        return dialog.create();
    }

    /**
     * 选择日期
     */
    public static void showDatePickerDialog(final Context context, DatePickerDialog.OnDateSetListener dateSetListener) {
        // The picker opens on today's date; Calendar.MONTH is zero-based, which matches what
        // DatePickerDialog expects, so it is passed through unchanged.
        Calendar c = Calendar.getInstance();
        DatePickerDialog aDatePickerDialog = new DatePickerDialog(context, dateSetListener, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        aDatePickerDialog.setTitle("选择日期");
        aDatePickerDialog.show();
    }

    /**
     * Presets the field to today and hides the cursor, so a click on the field opens the picker.
     */
    public static void setDatePickerEditText(final Context context, final EditText editText) {
        editText.requestFocus();
        editText.setCursorVisible(false);
        editText.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        GregorianCalendar gc = new GregorianCalendar();
                        // monthOfYear arrives zero-based and GregorianCalendar.set also takes a
                        // zero-based month, so picking the first month gives month 0 here and "01"
                        // in the formatted text.
                        gc.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        editText.setText(sf.format(gc.getTime()));
                    }
                });
            }
        });
    }

    /**
     * Unlike the EditText variant, this leaves the field's text as it is until a date is picked;
     * focus moves to the image so the edit field is not focused.
     */
    public static void setDatePickerButton(final Context context, final EditText editText, final ImageView button) {
        button.requestFocus();
        editText.setCursorVisible(false);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        editText.setText(sf.format(gc.getTime()));
                    }
                });
            }
        });
    }

    /**
     * Presets the TextView to today; only the separate button opens the picker, and the chosen
     * date replaces the TextView text.
     */
    public static void setDatePickerButton(final Context context, final TextView tv_date, final Button btn_date) {
        tv_date.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        btn_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        tv_date.setText(sf.format(gc.getTime()));
                    }
                });
            }
        });
    }

    /**
     * The TextView both shows the date and opens the picker when clicked, starting from today's
     * date.
     */
    public static void setDatePickerTextView(final Context context, final TextView tv) {
        tv.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        tv.setText(sf.format(gc.getTime()));
                    }
                });
            }
        });
    }

    /**
     * Both strings are parsed as yyyy-MM-dd. The result is true only when DateUtil.isEndGtStart
     * returns false for (start, end). Any exception during parsing or comparison shows a hint
     * dialog and returns false.
     */
    public static boolean checkDatePicker(final Context context, String sDateStr, String eDateStr) {
        boolean flag = false;
        try {
            Date sDate = DateUtil.parseDate(sDateStr, "yyyy-MM-dd");
            Date eDate = DateUtil.parseDate(eDateStr, "yyyy-MM-dd");
            if (!DateUtil.isEndGtStart(sDate, eDate)) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Common.showHintDialog(context, "请选择正确的起始日和终止日");
        }
        return flag;
    }

    /**
     * 退出
     */
    public static final boolean logout() {
        // The session is cleared before the activity is finished, so if finishing throws (for
        // example when currentActivity is null) the session stays cleared while false is returned.
        boolean isSuccess = true;
        try {
            UserInfo.clearSession();// 清除会话
            EApplication.currentActivity.finish();
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
            Common.log("logout failed");
        }
        return isSuccess;
    }

    public static final void setRandomEdit(final Context context, final EditText etPass) {
    }

    public static void exitDialog(final Activity activity) {
        // "是" finishes the given activity and then calls EApplication.clear(); "否" does nothing,
        // and the dialog closes on either button.
        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("提示")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 是
                        activity.finish();
                        EApplication.clear();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 否
                    }
                }).show();
    }

    /**
     * 退出程序检查
     */
    public static boolean quitAppCheck(final Activity activity, int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back-key event reacts (repeat count 0), so holding the key does not stack
        // several dialogs. Other keys return false so the caller can pass them on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitDialog(activity);
            // Returning true tells the caller the key was consumed by the exit dialog.
            flag = true;
        }
        return flag;
    }

    public static void quitLoginCheck(final Activity activity) {
        // If the current layout has no title_right_button, the method does nothing.
        Button btn_logout = (Button) activity.findViewById(R.id.title_right_button);
        if (btn_logout != null) {
            btn_logout.setVisibility(View.VISIBLE);
            btn_logout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.PROMPT))
                            .setMessage(Common.getStringById(activity, R.string.LOGOUT))
                            .setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The dialog is cancelled before logout() runs. logout()
                                    // finishes EApplication.currentActivity, which is not
                                    // necessarily this activity, and its success result is ignored
                                    // here.
                                    dialog.cancel();
                                    logout();
                                }
                            })
                            .setNegativeButton(activity.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                }
            });
        }

    }

    /**
     * Call this after the adapter holds its data: the height is computed once from the current
     * rows and does not follow later changes.
     */
    public static void setListViewFullHeight(ListView aListView, BaseAdapter aBaseAdapter) {
        int totalHeight = 0;
        int itemCount = aBaseAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            // A null convertView makes the adapter build a fresh view for each row, so every row
            // is measured on its own.
            View listItem = aBaseAdapter.getView(i, null, aListView);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both dimensions, so each row
            // reports its natural height rather than one fitted to the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // The list must already have layout params, as it does once added to a parent; otherwise
        // params is null here.
        ViewGroup.LayoutParams params = aListView.getLayoutParams();
        // There is one divider fewer than there are rows. For example, 3 rows of 50px with a 2px
        // divider give 150 + 2 * 2 = 154, and no rows give 0.
        params.height = totalHeight + (aListView.getDividerHeight() * Math.max(itemCount - 1, 0));
        aListView.setLayoutParams(params);
    }

    public static void changeTabButton(Context c, Button left, Button right, tabButtonSelectSide selectSide) {

    }

    public static void changeTabButton(Context c, Button left, Button middle, Button right, tabButtonSelectSide selectSide) {

    }

    /**
     * Tells changeTabButton which of the left, middle or right buttons is the selected one.
     */
    public enum tabButtonSelectSide {
        BTN_TAB_LEFT_SELECT, BTN_TAB_MIDDLE_SELECT, BTN_TAB_RIGHT_SELECT
    }

    public static void setWVTitle(Activity activity) {
        setWVTitle(activity, "付款账号", "收款账号");
    }

    public static void setWVTitle(Activity activity, String wv_left_title, String wv_right_title) {

    }

    public static void setSlidingDrawerBtn(Activity activity) {

    }

    public static void checkUserTypeAndSetPassLayout(Activity activity, EditText et_pass, Button btn_sms) {

    }

    public static void requestShakeHands(final Activity activity, final String username, final String pass,
            final boolean isSaveUsername) {
        // Delegates with isHelpLogin and isRequestLoginName both false.
        requestShakeHands(activity, username, pass, isSaveUsername, false, false);
    }

    public static void requestShakeHands(final Activity activity, final String username, final String pass,
            final boolean isSaveUsername, final boolean isHelpLogin, final boolean isRequestLoginName) {

    }

    public static void login(final Activity activity, final String username, final String pass,
            final boolean isSaveUsername, final boolean isHelpLogin, final boolean isRequestLoginName) {

    }

}
