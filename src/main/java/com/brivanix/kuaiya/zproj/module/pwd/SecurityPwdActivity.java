/*
 * Collects a recovery pair of values. The field named answer is filled by choosing an entry of
 * secret_string_arrary from a drop menu, and the field named question is typed freely. Saving
 * stores both under app_lock_security_answer and app_lock_security_question. initData pre-fills
 * both fields from those preferences, and onResume opens the menu by itself half a second after
 * each resume. Opened with first_to_security true, the screen shows a next button, and a
 * successful save also continues to RadarActivityOne.
 */
package com.brivanix.kuaiya.zproj.module.pwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.module.radar.RadarActivityOne;
import com.brivanix.kuaiya.zproj.utils.MessageToaster;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.DropMenuItem;
import com.brivanix.kuaiya.zproj.widget.DropPopMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SecurityPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText questionInput;
    private EditText answerInput;
    private TextView backText;
    private TextView nextAction;
    private RelativeLayout topLayout;
    private LinearLayout rootLayout;
    private Button saveButton;
    private LinearLayout answerLayout;

    private String[] secretStrings;
    /**
     * True when the screen is reached from the first password setup; it controls the next button
     * and whether saving continues to the radar screen.
     */
    private Boolean firstToSecurity;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.gesturepwd_root);
        topLayout = findViewById(R.id.top_layout);
        answerLayout = findViewById(R.id.answer_layout_content);
        answerInput = findViewById(R.id.security_answer);
        questionInput = findViewById(R.id.security_question);
        saveButton = findViewById(R.id.security_save);
        backText = findViewById(R.id.security_back_text);
        nextAction = findViewById(R.id.next_action);
        firstToSecurity = getIntent().getBooleanExtra("first_to_security",false);
        if(firstToSecurity){
            nextAction.setVisibility(View.VISIBLE);
        } else{
            nextAction.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

        // The menu entries come from this array, and each entry's array index becomes its item id.
        secretStrings = getResources().getStringArray(R.array.secret_string_arrary);

        String secretAnswer = PrefsManager.getInstance().getString("app_lock_security_answer");
        String secretQuestion = PrefsManager.getInstance().getString("app_lock_security_question");
        if (secretAnswer != null && secretAnswer.length() != 0) {
            answerInput.setText(secretAnswer);
        }
        if (secretQuestion != null && secretQuestion.length() != 0) {
            questionInput.setText(secretQuestion);
        }
        // Moves the cursor to the end of the stored question text.
        questionInput.setSelection(secretQuestion.length());
    }

    @Override
    protected void initAction() {
        saveButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        nextAction.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        answerInput.setOnClickListener(this);
        // A view keeps only one click listener, so this replaces the one set on answerLayout
        // above. Taps on the layout open the menu directly instead of going through onClick.
        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionMenu();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background hides the soft keyboard, using the window token of the view
            // that has focus.
            case R.id.gesturepwd_root:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                break;
            case R.id.security_back_text:
                finish();
                break;
            case R.id.security_answer:
                showQuestionMenu();
                break;
            case R.id.security_save:
                String secretAnswer = answerInput.getText().toString();
                // An empty answer blocks saving, while the typed question is saved as it is, even
                // when empty.
                if (secretAnswer.length() > 0) {
                    PrefsManager.getInstance().putString("app_lock_security_answer", secretAnswer);

                    PrefsManager.getInstance().putString("app_lock_security_question", questionInput.getText().toString());
                    MessageToaster.showToast(getResources().getString(R.string.save_secret));
                    // In first-setup mode a save continues to the radar screen; otherwise the
                    // screen stays open after the toast.
                    if(firstToSecurity){
                        openRadar();
                    }
                } else {
                    MessageToaster.showToast(getResources().getString(R.string.need_one_answer));
                }
                break;
            case R.id.next_action:
                openRadar();
                break;
        }
    }

    /**
     * Rebuilt from secretStrings on each call. The entry equal to the saved answer is created with
     * true, the others with false. Ids equal array positions, so the third string gets id 2.
     */
    private List<DropMenuItem> getMenuList() {
        List<DropMenuItem> menuItems = new ArrayList<>();
        String secret_answer = PrefsManager.getInstance().getString("app_lock_security_answer");
        for (int i = 0; i < secretStrings.length; i++) {
            String str = secretStrings[i];
            if (str.equals(secret_answer)) {
                menuItems.add(new DropMenuItem(i, str, true));
            } else {
                menuItems.add(new DropMenuItem(i, str, false));
            }
        }
        return menuItems;
    }

    public void showQuestionMenu() {
        final DropPopMenu menu = new DropPopMenu(this);
        menu.setBackgroundColor(Color.WHITE);
        menu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
        menu.setItemTextColor(Color.BLACK);
        menu.setShowIcon(false);

        menu.setOnItemClickListener(new DropPopMenu.MenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, DropMenuItem dropMenuItem) {
                // Because ids equal positions, indexing a freshly built list with the id returns
                // the chosen string.
                String str = getMenuList().get(dropMenuItem.getId()).getTitle();
                answerInput.setText(str);
                String secret_answer = PrefsManager.getInstance().getString("app_lock_security_answer");
                // Choosing the entry that matches the saved answer brings back the saved question
                // text; any other entry empties the field for new input.
                if (secret_answer.equals(str)) {
                    String secretQuestion = PrefsManager.getInstance().getString("app_lock_security_question");
                    questionInput.setText(secretQuestion);
                    fillQuestion(questionInput,secretQuestion);

                } else {
                    questionInput.setText("");
                    fillQuestion(questionInput,"");
                }
            }
        });

        menu.setMenuList(getMenuList());
        menu.show(answerLayout);
    }

    /**
     * Makes the field focusable and focused, sets its text with the cursor at the end, then asks
     * the input method to show the keyboard for questionInput.
     */
    private void fillQuestion(EditText et, String content){
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        if(et != null){
            et.setText(content);
            if(et.length()>0){
                et.setSelection(content.length());
            }
        }

        // The Timer runs the task on its own background thread after 500 ms; each call creates a
        // new Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)questionInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(questionInput, 0);
            }

        }, 500);
    }
    /**
     * Opens the radar screen and finishes this one, so it is removed from the back stack.
     */
    private void openRadar(){
        Intent intent = new Intent(this, RadarActivityOne.class);
        startActivity(intent,11);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a click on answerLayout after 500 ms. That runs the layout's listener
        // and opens the menu, so the menu appears every time the user returns to this screen.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                answerLayout.performClick();
            }
        };
        handler.postDelayed(r,500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_security_pwd;
    }
}
