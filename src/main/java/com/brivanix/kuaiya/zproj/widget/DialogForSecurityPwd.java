/*
 * Shows a dialog that displays a stored security question and collects the user's typed answer.
 * The caller configures the button labels, the listeners and the prefilled text through the
 * setters, and these must be called before onCreate, because fillViews reads those fields only
 * once. The commit and cancel clicks only forward to the listeners, and the caller then reads the
 * input with getMessage or empties it with clearInput.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

public class DialogForSecurityPwd extends Dialog {

    private TextView answerText;
    private EditText answerInput;

    private Button commitButton;
    private Button cancelButton;
    /**
     * Text to prefill into the answer input; it is applied only once, in fillViews during
     * onCreate.
     */
    private String message;
    private String commitText;
    private String cancelText;

    private CommitListener commitListener;
    private CancelListener cancelListener;

    public DialogForSecurityPwd(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface CommitListener{
        void onCommit();
    }

    public interface CancelListener{
        void onCancel();
    }

    /**
     * 自定义取消按钮，这个方法需要在对话框onCreate动作之前调用
     */
    public void setCancelButton(String text, CancelListener cancelListener) {
        if (text != null) {
            this.cancelText = text;
        }
        this.cancelListener = cancelListener;
    }

    /**
     * A null text keeps the label defined in the layout, but the listener is always replaced, even
     * with null. Like setCancelButton, this must run before onCreate to change the label.
     */
    public void setCommitButton(String text, CommitListener commitListener) {
        if (text != null) {
            this.commitText = text;
        }
        this.commitListener = commitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verification_me);

        // Touches outside the dialog do not close it, so the user has to pick a button.
        setCanceledOnTouchOutside(false);
        //获取各个控件
        bindViews();
        //加载各个控件数据
        fillViews();
        //设置按钮点击事件
        bindListeners();
    }

    private void bindViews() {
        answerText = findViewById(R.id.text_answer);
        commitButton = this.findViewById(R.id.commit_btn);
        cancelButton = this.findViewById(R.id.cancel_btn);
        answerInput = this.findViewById(R.id.text_mobile);
    }

    private void fillViews() {
        answerText.setText(PrefsManager.getInstance().getString("app_lock_security_answer") + "？");
        if (message != null) {
            answerInput.setText(message);
        }
        if (commitText != null) {
            commitButton.setText(commitText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
    }

    private void bindListeners() {
        // Neither button dismisses the dialog itself, so a listener that wants the dialog closed
        // must call dismiss.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commitListener != null) {
                    commitListener.onCommit();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * This only takes effect if called before onCreate; a later call does not update the visible
     * field.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns what the user typed, not the message field. It needs onCreate to have run, because
     * answerInput is bound there.
     */
    public String getMessage() {
        return answerInput.getText().toString();
    }

    public void clearInput() {
        answerInput.setText("");
    }
}
