/*
 * Shows a full-width search dialog at the top of the screen that finds apps by name and lets the
 * user toggle their lock state. Each text change calls AppLockLoader.searchApps, and the results
 * fill an AppLockAdapter. A lock change either records the app in selectedApps or shows a
 * DialogPermission that opens the usage-access settings screen and notifies NoPermissionListener.
 * When the dialog is dismissed, the recorded apps are split into system and user lists and handed
 * to DismissListener.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.adapter.AppLockAdapter;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.lock.callback.LockListCallbacks;
import com.brivanix.kuaiya.zproj.lock.loader.AppLockLoader;

import java.util.ArrayList;
import java.util.List;

public class DialogSearch extends BaseDialog implements LockListCallbacks.ResultCallback {
    private RecyclerView recyclerView;
    private SearchEditTextView searchView;
    private AppLockLoader searcher;
    private AppLockAdapter adapter;
    private List<CommLockInfo> searchResults;
    /**
     * Holds the last non-empty search text. onStart writes it back into the field, the permission
     * path passes it on, and dismiss resets it to "".
     */
    private String keyword;
    private DismissListener dismissListener;
    private Context context;
    /**
     * Apps whose lock state changed, with at most one entry per package. dismiss empties it once a
     * DismissListener has received it.
     */
    private List<CommLockInfo> selectedApps;
    private List<CommLockInfo> tempApps;
    private NoPermissionListener noPermissionListener;
    private TextView titleView;
    /**
     * The request code for the usage-access settings screen, so the hosting Activity gets its
     * result back tagged with 1.
     */
    private int requestCode = 1;

    public interface DismissListener {
        void onDismiss(List<CommLockInfo> sysapps, List<CommLockInfo> userapps);
    }

    public interface NoPermissionListener {
        void onNoPermission(CommLockInfo info, String key);
    }

    public DialogSearch(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window gravity so the dialog is anchored at the top of the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
    }

    @Override
    protected float getWidthRatio() {
        return 1;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_search;
    }

    @Override
    protected AnimatorSet getShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet getDismissAnimator() {
        return null;
    }

    @Override
    protected void setupViews() {
        selectedApps = new ArrayList<>();
        tempApps = new ArrayList<>();
        searchResults = new ArrayList<>();
        // The loader receives this dialog as its ResultCallback, whose onResult is empty; search
        // results arrive through the listener passed to each searchApps call.
        searcher = new AppLockLoader(this, context);
        recyclerView = findViewById(R.id.recycler_view);
        searchView = findViewById(R.id.edit_search);
        titleView = findViewById(R.id.titleview_top);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AppLockAdapter(context);
        adapter.setOnLockChangeListener(new AppLockAdapter.OnLockChangeListener() {
            @Override
            public void onLockChanged(CommLockInfo app, boolean hasPermission, int lockstate) {
                // When hasPermission is false, the app is recorded. For example, with selectedApps
                // [A, B], another change to B replaces index 1 and the size stays 2, while a
                // change to C appends and the size becomes 3.
                if(!hasPermission) {
                    tempApps.clear();
                    tempApps.addAll(selectedApps);
                    if(tempApps.size() == 0)
                        selectedApps.add(app);
                    else {
                        // replace an existing entry for the same package, otherwise append once
                        boolean found = false;
                        for(int i=0; i<tempApps.size(); i++) {
                            CommLockInfo temp = tempApps.get(i);
                            if(app.getPackageName().equals(temp.getPackageName())) {
                                // Index i is valid in selectedApps because tempApps is a copy with
                                // the same order, and set never changes the size.
                                selectedApps.set(i, app);
                                found = true;
                            }
                        }
                        if (!found)
                            selectedApps.add(app);
                    }
                }
                else {
                    DialogPermission dialog = new DialogPermission(context, context.getString(R.string.dialog_tip), true, "", "", "");
                    dialog.show();
                    dialog.setOnClickListener(new DialogPermission.PermissionListener() {
                        @Override
                        public void onResult(int result) {
                            if(result == 1) {
                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                ((Activity) context).startActivityForResult(intent, requestCode);
                                noPermissionListener.onNoPermission(app, keyword);
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(adapter);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field empties the list but keeps the previous keyword.
                if (editable.length() == 0) {
                    adapter.setItems(new ArrayList<CommLockInfo>());
                    searchView.setIconSeat(false);
                } else {
                    keyword = editable.toString();
                    searchView.setIconSeat(true);
                    // Each edit starts a new search; the adapter shows only a result for the
                    // field's current text.
                    final String query = editable.toString();
                    searcher.searchApps(query, new AppLockLoader.ResultListener() {
                        @Override
                        public void onResult(List<CommLockInfo> data) {
                            // This drops results that arrive late. If the user types "ab" and then
                            // "abc", a result for "ab" that arrives afterwards does not match
                            // "abc", so it is ignored.
                            if (!query.equals(searchView.getText().toString())) {
                                return;
                            }
                            adapter.setItems(data);
                            searchResults = data;
                        }
                    });
                }
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title closes the dialog through dismiss, which also hands the
                // recorded apps to the listener.
                dismiss();
            }
        });
    }

    @Override
    public void onResult(List<CommLockInfo> data) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();

        // Writing the keyword back fires afterTextChanged, which starts a fresh search, and the
        // cursor is then placed at the end of the text.
        if (keyword != null) {
            searchView.setText(keyword);
            if (keyword.length() > 0)
                searchView.setSelection(keyword.length());
        }

        // The soft keyboard is requested 500 ms later on the main thread.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) searchView.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchView, 0);
            }
        }, 500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The lists are split and selectedApps is cleared only when a DismissListener is set;
        // otherwise the recorded apps remain. For example, [sysX, userY] is passed on as sysapps
        // [sysX] and userapps [userY].
        if(selectedApps.size() > 0) {
            List<CommLockInfo> sysapps = new ArrayList<>();
            List<CommLockInfo> userapps = new ArrayList<>();
            if (dismissListener != null) {
                for(CommLockInfo info : selectedApps) {
                    if(info.isSysApp()) {
                        sysapps.add(info);
                    }
                    else {
                        userapps.add(info);
                    }
                }
                selectedApps.clear();
                dismissListener.onDismiss(sysapps, userapps);
            }
        }
        // Clearing the text fires afterTextChanged with empty input, which empties the adapter, so
        // a reopened dialog starts blank.
        searchView.setText("");
        keyword = "";
    }

    public void setNeedSearchString(String key) {
        keyword = key;
        // This calls onStart directly, so focus, text restoring and the keyboard request happen
        // even while the dialog is already showing. setupViews must have run first, because
        // searchView is bound there.
        this.onStart();
    }

    public void setListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setListenerOnDialogNoPermission(NoPermissionListener noPermissionListener) {
        this.noPermissionListener = noPermissionListener;
    }
}
