/*
 * Drives one dialog that swaps among welcome, login, registration, payment, password-change and
 * account-deletion screens. showScreen is the entry point: it moves to the main thread, dismisses
 * and clears the previous screen, lets one build method inflate a layout into rootView and wire
 * its listeners, then installs that view and shows it. Account requests run on new threads against
 * the configured userCenter base URL, share parseErrorMessage for the status check, and report
 * through BaseCallBack. Successful logins end in handleLoginSuccess, which updates AccountStore
 * and notifies SdkManager. Boolean flag fields carry one-shot navigation state from one screen's
 * build to the next.
 */
package com.fentano.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.netgame.arpg.netsdk.BaseCallBack;
import com.solrolin.netgame.arpg.netsdk.Extend;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.http.Parameter;
import com.solrolin.netgame.arpg.netsdk.utility.http.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not cancelable by the back key or by an outside touch; each screen closes only through its own
 * controls or after a successful request.
 */
public class LoginDialog extends Dialog implements DialogInterface {
    /**
     * Package-visible so LoginButtonListener and the privacy helpers can resolve strings against
     * it; it is also the context for every screen switch made from listeners.
     */
    Activity hostActivity;
    /**
     * Holds the view inflated by the most recent build method, which showScreen installs with
     * setContentView; clearViews leaves it alone because every build method overwrites it.
     */
    private View rootView;
    private LinearLayout accountListContainer;
    private AccountListAdapter accountAdapter;
    private Button welcomeQuickButton;
    private Button welcomeLoginButton;
    private Button welcomeRegButton;

    private Button unusedButton1;
    private Button unusedButton2;
    private Button unusedButton3;
    private Button unusedButton4;
    private CheckBox welcomePrivacyCheck;
    private TextView welcomePrivacyLink;
    private LinearLayout loginRoot;
    private ImageView accountListArrow;
    private Button loginButton;
    private TextView loginRegLink;
    /**
     * The login fields and checkbox are package-visible because LoginButtonListener and
     * CheckPrivacyRunnable read and set them directly; they point at live views only while the
     * login screen is built.
     */
    EditText loginUsername;
    EditText loginPassword;
    private ListView accountList;
    private TextView quickRegLink;
    private ImageView showPasswordIcon;
    private ImageView hidePasswordIcon;
    CheckBox loginPrivacyCheck;
    private TextView loginPrivacyLink;
    private LinearLayout regRoot;
    private Button regButton;
    private EditText regUsername;
    private EditText regPassword1;
    private EditText regPassword2;
    private CheckBox regPrivacyCheck;
    private TextView regPrivacyLink;

    /**
     * One-shot flag set by the welcome screen's login button so the next login build keeps
     * loginRoot visible; buildLoginView clears it after reading it.
     */
    private boolean skipLoginRootHide = false;
    /**
     * Set when registration is opened from the welcome screen, so regRoot leads back there instead
     * of to Login; like loginRegRequested it also keeps regRoot visible, and both are cleared in
     * buildRegisterView.
     */
    private boolean welcomeRegRequested = false;
    /**
     * Set when registration is opened from the login screen; it only makes regRoot visible.
     */
    private boolean loginRegRequested = false;
    private LinearLayout changePwdRoot;
    private Button changePwdButton;
    private EditText changePwdUsername;
    private EditText changePwdPassword1;
    private EditText changePwdPassword2;
    private LinearLayout delAccRoot;
    private Button delAccConfirmButton;
    private Button delAccCancelButton;
    private TextView payUsername;
    private TextView payGoodsName;
    private TextView payPrice;
    private RadioGroup payTypeGroup;
    private RelativeLayout payType1;
    private RelativeLayout payType2;
    private Button payButton;
    private LinearLayout payCloseButton;

    /**
     * Applies the dialog style found by resource name; no content is built here, so showScreen or
     * showDefault must run before the dialog has anything to show.
     */
    public LoginDialog(Activity hostActivity) {
        super(hostActivity, ResourceHelper.getResId(hostActivity, "style", "login_dialog"));
        this.hostActivity = hostActivity;
        NetLog.info("LoginDialog: begin");
        NetLog.warn(ThreadUtils.describeThread());
    }

    /**
     * Inflates the welcome layout and wires quick registration, login, register and privacy
     * actions.
     */
    void buildWelcomeView(Context context) {
        rootView = View.inflate(context, ResourceHelper.getResId(context, "layout", "joysdk_dialog_welcome_p"), null);
        welcomeQuickButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "welcome_button_1"));
        welcomeLoginButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "welcome_button_2"));
        welcomeRegButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "welcome_button_3"));
        welcomePrivacyCheck = rootView.findViewById(ResourceHelper.getResId(context, "id", "welcome_privacy_button_1"));
        welcomePrivacyLink = rootView.findViewById(ResourceHelper.getResId(context, "id", "welcome_privacy_button_2"));
        // A config value of "0" hides the whole privacy row, checkbox and link together; any other
        // value leaves it shown, and showQuick works the same way for the quick button.
        if (AppConfig.getInstance().getConfigValue("showPrivacy").equals("0")) {
            rootView.findViewById(ResourceHelper.getResId(context, "id", "welcome_privacy_1")).setVisibility(LinearLayout.GONE);
        }
        if (AppConfig.getInstance().getConfigValue("showQuick").equals("0")) {
            welcomeQuickButton.setVisibility(LinearLayout.GONE);
        }
        welcomeQuickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current checkbox state to PrivacyDialog; only onAgree continues, and
                // onRefuse leaves the welcome screen as it is.
                PrivacyDialog.showPrivacyIfNeeded(welcomePrivacyCheck.isChecked(), hostActivity, new PrivacyDialog.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        // The checkbox is set through runOnMainThread so the view changes on the
                        // UI thread whatever thread delivers onAgree.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                welcomePrivacyCheck.setChecked(true);
                            }
                        });
                        // On success the dialog closes and saveAccountFromResponse stores the
                        // server-generated account and logs in with it; on failure only a toast
                        // appears and the welcome screen stays.
                        requestQuickRegister(new BaseCallBack() {
                            @Override
                            public void onSuccess(Object... o) {
                                dismiss();
                                JSONObject response = (JSONObject) o[0];
                                saveAccountFromResponse(response, true);
                            }

                            @Override
                            public void onFailed(Object... o) {
                                SdkManager.getInstance().showToast(o[0].toString());
                            }
                        });
                    }

                    // Refusal deliberately does nothing, so the user can still tick the box or
                    // pick another action.
                    @Override
                    public void onRefuse() {

                    }
                });
            }
        });
        welcomeLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the back control visible on the login screen, since the user arrived from
                // the welcome screen and can return to it.
                skipLoginRootHide = true;
                showScreen(hostActivity, DialogMode.Login, true);
            }
        });
        welcomeRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before showScreen, because buildRegisterView reads it to decide
                // where regRoot leads.
                welcomeRegRequested = true;
                showScreen(hostActivity, DialogMode.Reg, true);
            }
        });
        welcomePrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false whatever the checkbox shows, so the privacy text can be opened at
                // any time; agreeing ticks the box but starts no request.
                PrivacyDialog.showPrivacyIfNeeded(false, hostActivity, new PrivacyDialog.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                welcomePrivacyCheck.setChecked(true);
                            }
                        });
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        });
    }

    /**
     * Inflates the login layout, prefills it from the current saved account, and wires the
     * account-list toggle, login, register links, privacy and password-visibility controls.
     */
    void buildLoginView(Context context) {
        rootView = View.inflate(context, ResourceHelper.getResId(context, "layout", "joysdk_dialog_login_p"), null);
        loginRoot = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_imagebutton_1"));
        accountListArrow = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_imagebutton_2"));
        loginButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_button_1"));
        loginRegLink = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_button_reg"));
        accountListContainer = rootView.findViewById(ResourceHelper.getResId(context, "id", "listview_line"));
        loginUsername = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_username"));
        loginPassword = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_password"));
        accountList = rootView.findViewById(ResourceHelper.getResId(context, "id", "lv"));
        quickRegLink = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_button_quickreg"));
        if (AppConfig.getInstance().getConfigValue("showQuick").equals("0")) {
            quickRegLink.setVisibility(LinearLayout.GONE);
        }
        showPasswordIcon = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_imagebutton_3_1"));
        hidePasswordIcon = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_imagebutton_3_2"));
        loginPrivacyCheck = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_privacy_button_1"));
        loginPrivacyLink = rootView.findViewById(ResourceHelper.getResId(context, "id", "login_privacy_button_2"));
        if (AppConfig.getInstance().getConfigValue("showPrivacy").equals("0")) {
            rootView.findViewById(ResourceHelper.getResId(context, "id", "login_privacy_1")).setVisibility(LinearLayout.GONE);
        }
        // loginRoot, whose click returns through showDefault, is hidden unless skipLoginRootHide
        // was set by the welcome screen; the flag is reset so later login builds hide it again.
        if (!skipLoginRootHide) {
            loginRoot.setVisibility(LinearLayout.INVISIBLE);
        } else {
            skipLoginRootHide = false;
        }
        // Prefills the current saved account; a flag of "1" means its privacy consent was
        // recorded, so the box starts ticked.
        if (!AccountStore.isEmpty()) {
            AccountStore.User account = AccountStore.getCurrent();
            loginUsername.setText(account.username);
            loginPassword.setText(account.password);
            loginPrivacyCheck.setChecked(account.flag.equals("1"));
        }
        // The account list starts closed; showAccountList and hideAccountList toggle it together
        // with the arrow's vertical flip.
        accountListContainer.setVisibility(LinearLayout.INVISIBLE);
        accountListArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored accounts the list is not opened and a no-record toast appears
                // instead.
                if (AccountStore.isEmpty()) {
                    SdkManager.getInstance().showToast(hostActivity.getString(ResourceHelper.getResId(hostActivity, "string", "tip_nouser_record")));
                    return;
                }
                // The container's visibility doubles as the open/closed state of the list.
                if (accountListContainer.getVisibility() == LinearLayout.INVISIBLE) {
                    showAccountList();
                } else {
                    hideAccountList();
                }
            }
        });
        loginRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDefault rebuilds either the welcome screen, when no account is stored, or a
                // fresh login screen.
                showDefault(true);
            }
        });
        loginButton.setOnClickListener(new LoginButtonListener(this));
        loginRegLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells buildRegisterView to keep its back control visible; with
                // welcomeRegRequested unset, regRoot leads back to Login.
                LoginDialog.this.loginRegRequested = true;
                showScreen(hostActivity, DialogMode.Reg, true);
            }
        });
        quickRegLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the welcome quick button, this passes false whatever the login checkbox
                // shows.
                PrivacyDialog.showPrivacyIfNeeded(false, hostActivity, new PrivacyDialog.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loginPrivacyCheck.setChecked(true);
                            }
                        });
                        // Success closes the dialog and logs in with the generated account;
                        // failure leaves the login screen with a toast.
                        requestQuickRegister(new BaseCallBack() {
                            @Override
                            public void onSuccess(Object... o) {
                                JSONObject response = (JSONObject) o[0];
                                dismiss();
                                saveAccountFromResponse(response, true);
                            }

                            @Override
                            public void onFailed(Object... o) {
                                SdkManager.getInstance().showToast(o[0].toString());
                            }
                        });
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        });
        loginPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticks the box on agreement; no login or registration follows.
                PrivacyDialog.showPrivacyIfNeeded(false, hostActivity, new PrivacyDialog.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loginPrivacyCheck.setChecked(true);
                            }
                        });
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        });
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the icons leaves visible the one that reverses the current state;
                // HideReturnsTransformationMethod shows the password as plain text.
                showPasswordIcon.setVisibility(ImageView.GONE);
                hidePasswordIcon.setVisibility(ImageView.VISIBLE);
                loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        hidePasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordIcon.setVisibility(ImageView.VISIBLE);
                hidePasswordIcon.setVisibility(ImageView.GONE);
                // PasswordTransformationMethod masks the characters again.
                loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
    }

    /**
     * Inflates the registration layout, validates input and registers through requestRegister;
     * where regRoot leads and whether it is visible depend on the flags set by the screen that
     * opened it.
     */
    void buildRegisterView(Context context) {
        rootView = View.inflate(context, ResourceHelper.getResId(context, "layout", "joysdk_dialog_registered_p"), null);
        regRoot = rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_imagebutton_1"));
        regButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_button_1"));
        regUsername = rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_username"));
        regPassword1 = rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_password_1"));
        regPassword2 = rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_password_2"));
        regPrivacyCheck = rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_privacy_button_1"));
        regPrivacyLink = rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_privacy_button_2"));
        if (AppConfig.getInstance().getConfigValue("showPrivacy").equals("0")) {
            rootView.findViewById(ResourceHelper.getResId(context, "id", "registered_privacy_1")).setVisibility(LinearLayout.GONE);
        }
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Read before the flags are reset at the end of this method and captured as a local,
        // because the click runs later; from the welcome screen it returns there, otherwise to
        // Login.
        DialogMode next = welcomeRegRequested ? DialogMode.Welcome_Simple : DialogMode.Login;
        regRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(hostActivity, next, true);
            }
        });
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = regUsername.getText().toString().trim();
                final String password1 = regPassword1.getText().toString().trim();
                String password2 = regPassword2.getText().toString().trim();
                // The checks run in order: empty fields, then isValidAccount on username and
                // password, then equality with the confirmation, each with its own toast. An empty
                // field would also fail isValidAccount, so this first check only gives the more
                // specific message.
                if (username.length() == 0 || password1.length() == 0) {
                    SdkManager.getInstance().showToast(hostActivity.getString(ResourceHelper.getResId(hostActivity, "string", "username_or_pws_nil")));
                    return;
                }
                if (!isValidAccount(username) || !isValidAccount(password1)) {
                    SdkManager.getInstance().showToast(hostActivity.getString(ResourceHelper.getResId(hostActivity, "string", "login_fail_username_pwd")));
                    return;
                }
                if (!password1.equals(password2)) {
                    SdkManager.getInstance().showToast(hostActivity.getString(ResourceHelper.getResId(hostActivity, "string", "password_isfail")));
                    return;
                }
                // Registration proceeds only after privacy agreement; the box's current state is
                // passed to PrivacyDialog.
                PrivacyDialog.showPrivacyIfNeeded(regPrivacyCheck.isChecked(), hostActivity, new PrivacyDialog.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                regPrivacyCheck.setChecked(true);
                            }
                        });
                        // On success the account is saved from the server response's content and
                        // logged in automatically.
                        requestRegister(username, password1, password2, new BaseCallBack() {
                            @Override
                            public void onSuccess(Object... o) {
                                dismiss();
                                JSONObject response = (JSONObject) o[0];
                                saveAccountFromResponse(response, true);
                            }

                            @Override
                            public void onFailed(Object... o) {
                                SdkManager.getInstance().showToast(o[0].toString());
                            }
                        });
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        });
        regPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialog.showPrivacyIfNeeded(false, hostActivity, new PrivacyDialog.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                regPrivacyCheck.setChecked(true);
                            }
                        });
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        });
        // The back control stays visible only when a screen explicitly asked for registration; the
        // flags are consumed here, so a later register build without a request hides it.
        if (loginRegRequested || welcomeRegRequested) {
            welcomeRegRequested = false;
            loginRegRequested = false;
        } else {
            regRoot.setVisibility(LinearLayout.INVISIBLE);
        }
    }

    /**
     * Undoes showAccountList: restores the arrow, hides the list, drops the adapter so the next
     * opening rebuilds it from fresh names, and re-enables typing.
     */
    private void hideAccountList() {
        accountListArrow.setScaleY(1.0f);
        accountListContainer.setVisibility(LinearLayout.INVISIBLE);
        accountList.setAdapter(null);
        accountAdapter = null;

        loginUsername.setEnabled(true);
        loginPassword.setEnabled(true);
    }


    /**
     * Drops references to every screen's views before a new screen is built, so a field only ever
     * points into the layout being shown.
     */
    private void clearViews() {
        welcomeQuickButton = null;
        welcomeLoginButton = null;
        welcomeRegButton = null;
        unusedButton1 = null;
        unusedButton2 = null;
        unusedButton3 = null;
        unusedButton4 = null;
        welcomePrivacyCheck = null;
        welcomePrivacyLink = null;
        loginRoot = null;
        accountListArrow = null;
        loginButton = null;
        loginRegLink = null;
        accountListContainer = null;
        loginUsername = null;
        loginPassword = null;
        accountList = null;
        quickRegLink = null;
        showPasswordIcon = null;
        hidePasswordIcon = null;
        loginPrivacyCheck = null;
        loginPrivacyLink = null;
        accountAdapter = null;
        regRoot = null;
        regButton = null;
        regUsername = null;
        regPassword1 = null;
        regPassword2 = null;
        regPrivacyCheck = null;
        regPrivacyLink = null;
        changePwdRoot = null;
        changePwdButton = null;
        changePwdUsername = null;
        changePwdPassword1 = null;
        changePwdPassword2 = null;
        delAccRoot = null;
        delAccConfirmButton = null;
        delAccCancelButton = null;
        payUsername = null;
        payGoodsName = null;
        payPrice = null;
        payTypeGroup = null;
        payType1 = null;
        payType2 = null;
        payButton = null;
        payCloseButton = null;
    }

    /**
     * Accepts 6 to 20 characters taken only from digits, ASCII letters, '@' and '.'; it is used
     * for both usernames and passwords. For example, "abc12" fails on its length of 5, "user_01"
     * fails on '_', and "ab.cd@12" passes.
     */
    boolean isValidAccount(String str) {
        if (str.length() < 6 || str.length() > 20) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The nested range checks reject a character only when it lies outside all three
            // ranges and is neither '@' nor '.'.
            if (c < '0' || c > '9') {
                if (c < 'a' || c > 'z') {
                    if (c < 'A' || c > 'Z') {
                        if (c != '@' && c != '.') {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the dialog for mode. objs must hold a GameRoleInfo, an OrderInfo and the price
     * string for Pay, and a BaseCallBack for DelAccount; other modes ignore it. With show false,
     * the view is built and installed but not shown.
     */
    public void showScreen(final Context context, final DialogMode mode, final boolean show, Object... objs) {
        // When called off the main thread, it reposts itself with the same arguments to the main
        // handler and returns, so all view work happens on the UI thread.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showScreen(context, mode, show, objs);
                }
            });
            return;
        }
        // The current screen is dismissed and its view fields cleared before the new layout is
        // inflated into rootView.
        if (isShowing()) {
            dismiss();
        }
        clearViews();
        NetLog.info("LoginDialog: init " + mode.toString());
        switch (mode) {
            case Welcome_Simple:
                buildWelcomeView(context);
                break;
            case Login:
                buildLoginView(context);
                break;
            case Reg:
                buildRegisterView(context);
                break;
            case Pay:
                buildPayView(context, (GameRoleInfo) objs[0], (OrderInfo) objs[1], (String) objs[2]);
                break;
            case ChangePwd:
                buildChangePwdView(context);
                break;
            case DelAccount:
                buildDelAccountView(context, (BaseCallBack) objs[0]);
                break;
            default:
                break;
        }
        // Back-key and outside-touch closing are turned off again on every rebuild.
        setCancelable(false);
        setOnCancelListener(null);
        setCanceledOnTouchOutside(false);
        setContentView(rootView);
        // Width fills the window and height wraps the content; this is set after setContentView
        // for each screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (show) {
            show();
        }
    }

    /**
     * Lets the current account set a new password: the stored credentials log in to get a fresh
     * token, then a modify request sends that token with the new password.
     */
    void buildChangePwdView(Context context) {
        rootView = View.inflate(context, ResourceHelper.getResId(context, "layout", "joysdk_dialog_change_pwd"), null);
        changePwdRoot = rootView.findViewById(ResourceHelper.getResId(context, "id", "changepwd_imagebutton_1"));
        changePwdButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "changepwd_button_1"));
        changePwdUsername = rootView.findViewById(ResourceHelper.getResId(context, "id", "changepwd_username"));
        changePwdPassword1 = rootView.findViewById(ResourceHelper.getResId(context, "id", "changepwd_password_1"));
        changePwdPassword2 = rootView.findViewById(ResourceHelper.getResId(context, "id", "changepwd_password_2"));
        // The username is shown but locked; it comes from AccountStore.getCurrent(), which must
        // return an account when this screen opens.
        changePwdUsername.setEnabled(false);
        final AccountStore.User account = AccountStore.getCurrent();
        changePwdUsername.setText(account.username);
        changePwdRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        changePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd1 = changePwdPassword1.getText().toString().trim();
                String pwd2 = changePwdPassword2.getText().toString().trim();
                // Only the new password goes through isValidAccount; the confirmation just has to
                // equal it.
                if (pwd1.length() == 0) {
                    SdkManager.getInstance().showToast(hostActivity.getString(ResourceHelper.getResId(hostActivity, "string", "username_or_pws_nil")));
                } else if (!isValidAccount(pwd1)) {
                    SdkManager.getInstance().showToast(hostActivity.getString(ResourceHelper.getResId(hostActivity, "string", "login_fail_username_pwd")));
                } else if (!pwd1.equals(pwd2)) {
                    SdkManager.getInstance().showToast(hostActivity.getString(ResourceHelper.getResId(hostActivity, "string", "password_isfail")));
                } else {
                    // Logging in first yields a token. onSuccess runs on requestLogin's worker
                    // thread, so the follow-up request below blocks that thread rather than the UI
                    // thread.
                    requestLogin(account.username, account.password, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... o) {
                            try {
                                // getJSONObject and getString throw JSONException when a key is
                                // missing, which lands in the catch and shows the failure toast.
                                JSONObject content = ((JSONObject) o[0]).getJSONObject("content");
                                String uid = content.getString("uid");
                                String uname = content.getString("uname");
                                String path = AppConfig.getInstance().getConfigValue("userCenter") + "/user/modifypwd";
                                Parameter parameter = new Parameter.Builder()
                                        .addParameter("uname", uname)
                                        .addParameter("uid", uid)
                                        .addParameter("token", content.getString("token"))
                                        .addParameter("newPwd", pwd1)
                                        .build();
                                Request request = new Request.Builder()
                                        .url(path)
                                        .parameter(parameter)
                                        .get().build();
                                // modifypwd receives uname, uid, the fresh token and the new
                                // password as parameters of a GET request.
                                JSONObject response = SdkManager.getInstance().httpClient.newCall(request).execute().asJsonObject();
                                NetLog.debug(response.toString());
                                String error = parseErrorMessage(response);
                                if (error != null) {
                                    SdkManager.getInstance().showToast(error);
                                } else {
                                    // The stored password is replaced only after the server
                                    // reports success; the dialog is dismissed before
                                    // switchAccount runs.
                                    AccountStore.saveAccount(uid, uname, pwd1);
                                    dismiss();
                                    SdkManager.getInstance().showToast("密码修改成功!");
                                    SdkManager.getInstance().switchAccount();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SdkManager.getInstance().showToast("修改密码失败，请重试!");
                            }
                        }

                        @Override
                        public void onFailed(Object... o) {
                            SdkManager.getInstance().showToast("修改密码失败，请重试!");
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirms deletion of the current account: it logs in with the stored credentials to get a
     * token, then calls logOut with the uid as joyid, removing the account locally only when the
     * server reports success.
     */
    void buildDelAccountView(Context context, final BaseCallBack callback) {
        rootView = View.inflate(context, ResourceHelper.getResId(context, "layout", "joysdk_dialog_del_account"), null);
        delAccRoot = rootView.findViewById(ResourceHelper.getResId(context, "id", "delacc_imagebutton_1"));
        delAccConfirmButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "delacc_button_2"));
        delAccCancelButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "delacc_button_1"));
        delAccRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        delAccCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The account is read once when the screen is built, so the confirm button acts on the
        // account that was current at that moment.
        final AccountStore.User account = AccountStore.getCurrent();
        delAccConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin(account.username, account.password, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object... o) {
                        try {
                            JSONObject content = ((JSONObject) o[0]).getJSONObject("content");
                            String uid = content.getString("uid");
                            String uname = content.getString("uname");
                            String path = AppConfig.getInstance().getConfigValue("userCenter") + "/user/logOut";
                            Parameter parameter = new Parameter.Builder()
                                    .addParameter("joyid", uid)
                                    .addParameter("token", content.getString("token"))
                                    .build();
                            Request request = new Request.Builder()
                                    .url(path)
                                    .parameter(parameter)
                                    .get().build();
                            JSONObject response = SdkManager.getInstance().httpClient.newCall(request).execute().asJsonObject();
                            NetLog.debug(response.toString());
                            String error = parseErrorMessage(response);
                            // Errors from this second request reach the user only as a toast;
                            // callback hears of failure only when the login step fails, and of
                            // success after the local removal.
                            if (error != null) {
                                SdkManager.getInstance().showToast(error);
                            } else {
                                AccountStore.removeAccount(uname);
                                dismiss();
                                callback.onSuccess("删除账号成功!");
                                SdkManager.getInstance().showToast("帐号删除成功!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SdkManager.getInstance().showToast("删除帐号失败，请重试!");
                        }
                    }

                    @Override
                    public void onFailed(Object... o) {
                        callback.onFailed("删除帐号失败，请重试!");
                        SdkManager.getInstance().showToast("删除帐号失败，请重试!");
                    }
                });
            }
        });
    }

    /**
     * Shows the role name, goods name and price, and offers two payment types whose chosen index
     * persists in private SharedPreferences across dialogs.
     */
    void buildPayView(Context context, final GameRoleInfo roleInfo, final OrderInfo orderInfo, String price) {
        rootView = View.inflate(context, ResourceHelper.getResId(context, "layout", "joysdk_dialog_pay"), null);
        payUsername = rootView.findViewById(ResourceHelper.getResId(context, "id", "pay_username"));
        payGoodsName = rootView.findViewById(ResourceHelper.getResId(context, "id", "pay_name"));
        payPrice = rootView.findViewById(ResourceHelper.getResId(context, "id", "pay_prices_1"));
        payTypeGroup = rootView.findViewById(ResourceHelper.getResId(context, "id", "radioGroup1"));
        payType1 = rootView.findViewById(ResourceHelper.getResId(context, "id", "pay_type_1"));
        payType2 = rootView.findViewById(ResourceHelper.getResId(context, "id", "pay_type_2"));
        payButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "pay_button_1"));
        payCloseButton = rootView.findViewById(ResourceHelper.getResId(context, "id", "pay_imagebutton_2"));

        payUsername.setText(roleInfo.getGameRoleName());
        payGoodsName.setText(orderInfo.getGoodsName());
        payPrice.setText(price);
        final SharedPreferences prefs = context.getSharedPreferences("joysdk", Context.MODE_PRIVATE);
        // The saved index selects a RadioGroup child. It defaults to 0 and must name an existing
        // child, since getChildAt returns null otherwise. The child is checked before the change
        // listener is attached, so this restore writes nothing back.
        RadioButton selected = (RadioButton) payTypeGroup.getChildAt(prefs.getInt("pay_type_select", 0));
        selected.setChecked(true);
        // The row layouts forward clicks to the radio button at index 0 or 1.
        payType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeGroup.check(payTypeGroup.getChildAt(0).getId());
            }
        });
        payType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeGroup.check(payTypeGroup.getChildAt(1).getId());
            }
        });
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the child position, not the view id, so the value works with getChildAt
                // on the next opening and with payWithType.
                int index = group.indexOfChild(group.findViewById(checkedId));
                prefs.edit().putInt("pay_type_select", index).apply();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the type from preferences rather than from the group, relying on the
                // change listener having stored each selection.
                int paytype = prefs.getInt("pay_type_select", 0);
                SdkManager.getInstance().payWithType(paytype, roleInfo, orderInfo);
                dismiss();
            }
        });
        payCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Picks the first screen: welcome when no account is stored, login otherwise.
     */
    public void showDefault(boolean show) {
        if (AccountStore.isEmpty()) {
            showScreen(hostActivity, DialogMode.Welcome_Simple, show);
        } else {
            showScreen(hostActivity, DialogMode.Login, show);
        }
    }

    /**
     * Logs in with the given credentials on a new thread; callback runs on that worker thread, not
     * the UI thread.
     */
    void requestLogin(final String username, final String password, final BaseCallBack callback) {
        // showLoginDialog here and dismissLoginDialog in finally bracket the request, so that
        // dialog closes on success, server error and exception alike.
        SdkManager.getInstance().showLoginDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = AppConfig.getInstance().getConfigValue("userCenter") + "/user/login";
                    Parameter parameter = new Parameter.Builder()
                            .addParameter("uname", username)
                            .addParameter("password", password)
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .parameter(parameter)
                            .get().build();
                    JSONObject jsonObject = SdkManager.getInstance().httpClient.newCall(request).execute().asJsonObject();
                    // the response carries the session token, so only its status is logged
                    NetLog.debug("status: " + jsonObject.optInt("status") + ", msg: " + jsonObject.optString("msg"));
                    // A status above 0 counts as success and passes the whole response on;
                    // otherwise the server message becomes the failure argument.
                    String error = parseErrorMessage(jsonObject);
                    if (error == null) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailed(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception's message becomes the failure argument, in the same shape as a
                    // server error string.
                    callback.onFailed(e.getMessage());
                } finally {
                    SdkManager.getInstance().dismissLoginDialog();
                }
            }
        }).start();
    }

    /**
     * Opens the saved-account list: it flips the arrow, fills a fresh adapter from AccountStore
     * names, and locks the two fields so only list picks change them until hideAccountList.
     */
    private void showAccountList() {
        accountListArrow.setScaleY(-1.0f);
        accountListContainer.setVisibility(LinearLayout.VISIBLE);
        String[] names = AccountStore.getAccountNames();
        accountAdapter = new AccountListAdapter(names, hostActivity, new AccountListAdapter.AccountItemListener() {
            @Override
            public void onItemDeleted(String username, int pos) {
                // Deleting the first row closes the list and empties the form; deleting the
                // account shown in the form also empties it, and both can apply to one deletion.
                // Removal from AccountStore happens last.
                if (pos == 0) {
                    hideAccountList();
                    loginUsername.setText("");
                    loginPassword.setText("");
                    loginPrivacyCheck.setChecked(false);
                }
                if (username.equals(loginUsername.getText().toString())) {
                    loginUsername.setText("");
                    loginPassword.setText("");
                    loginPrivacyCheck.setChecked(false);
                }
                AccountStore.removeAccount(username);
            }

            @Override
            public void onItemClick(String username) {
                // Closing the list first re-enables the fields; they are then refilled from the
                // chosen account, which also becomes current.
                hideAccountList();
                AccountStore.setCurrent(username);
                AccountStore.User account = AccountStore.findAccount(username);
                loginUsername.setText(account.username);
                loginPassword.setText(account.password);
                loginPrivacyCheck.setChecked(account.flag.equals("1"));
            }
        });
        accountList.setAdapter(accountAdapter);
        loginUsername.setEnabled(false);
        loginPassword.setEnabled(false);
    }

    /**
     * Finishes every login path: it sets user_type to 3 in content, makes the account current,
     * saves it with the password the caller supplied rather than one from the response, then hands
     * the modified response to SdkManager.onLoginSuccess.
     */
    void handleLoginSuccess(JSONObject response, String username, String password) {
        try {
            JSONObject content = response.optJSONObject("content");
            String uid = content.optString("uid");
            String uname = content.optString("uname");
            // put can throw JSONException, which is caught below; in that case onLoginSuccess is
            // never reached.
            content.put("user_type", 3);
            response.put("content", content);
            AccountStore.setCurrent(uname);
            AccountStore.saveAccount(uid, uname, password);
            SdkManager.getInstance().onLoginSuccess(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the uid, uname and password found in the response's content. When autoLogin is true,
     * it then logs in with that saved account; a failed login shows its message and reopens the
     * login screen.
     */
    private AccountStore.User saveAccountFromResponse(JSONObject response, boolean autoLogin) {
        JSONObject content = response.optJSONObject("content");
        final AccountStore.User account =
                AccountStore.saveAccount(content.optString("uid"),
                        content.optString("uname"),
                        content.optString("password"));
        if (autoLogin) {
            requestLogin(account.username, account.password, new BaseCallBack() {
                @Override
                public void onSuccess(Object... o) {
                    handleLoginSuccess((JSONObject) o[0], account.username, account.password);
                }

                @Override
                public void onFailed(Object... o) {
                    SdkManager.getInstance().showToast(o[0].toString());
                    showScreen(hostActivity, DialogMode.Login, true);
                }
            });
        }
        return account;
    }

    /**
     * Asks the server to create an account for this device, sending channel and game ids from
     * ChannelConfig and the device ID; saveAccountFromResponse later reads uid, uname and password
     * from the response's content.
     */
    private void requestQuickRegister(final BaseCallBack callback) {
        SdkManager.getInstance().showLoginDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = AppConfig.getInstance().getConfigValue("userCenter") + "/user/quickReg";
                    Parameter parameter = new Parameter.Builder()
                            .addParameter("channel_id", ChannelConfig.getValue("channelId"))
                            .addParameter("app_id", ChannelConfig.getValue("gameId"))
                            .addParameter("uuid", Extend.getInstance().getDeviceID(hostActivity))
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .parameter(parameter)
                            .get().build();
                    JSONObject jsonObject = SdkManager.getInstance().httpClient.newCall(request).execute().asJsonObject();
                    // the response carries the generated password, so only its status is logged
                    NetLog.debug("status: " + jsonObject.optInt("status") + ", msg: " + jsonObject.optString("msg"));
                    String error = parseErrorMessage(jsonObject);
                    if (error == null) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailed(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(e.getMessage());
                } finally {
                    SdkManager.getInstance().dismissLoginDialog();
                }
            }
        }).start();
    }

    /**
     * Registers the typed username and password with a fixed nname plus channel, game and device
     * ids; like the other requests it runs on its own thread and calls callback there.
     */
    private void requestRegister(final String username, final String password1, final String password2, final BaseCallBack callback) {
        SdkManager.getInstance().showLoginDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = AppConfig.getInstance().getConfigValue("userCenter") + "/user/reg";
                    Parameter parameter = new Parameter.Builder()
                            .addParameter("uname", username)
                            .addParameter("nname", "talritia")
                            .addParameter("password", password1)
                            .addParameter("channel_id", ChannelConfig.getValue("channelId"))
                            .addParameter("app_id", ChannelConfig.getValue("gameId"))
                            .addParameter("uuid", Extend.getInstance().getDeviceID(hostActivity))
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .parameter(parameter)
                            .get().build();
                    JSONObject jsonObject = SdkManager.getInstance().httpClient.newCall(request).execute().asJsonObject();
                    // the response carries the account password, so only its status is logged
                    NetLog.debug("status: " + jsonObject.optInt("status") + ", msg: " + jsonObject.optString("msg"));
                    String error = parseErrorMessage(jsonObject);
                    if (error == null) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailed(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(e.getMessage());
                } finally {
                    SdkManager.getInstance().dismissLoginDialog();
                }
            }
        }).start();
    }

    /**
     * Returns null on success and an error message otherwise, where a status above 0 means
     * success. For example, {"status":1} gives null, {"status":0,"msg":"taken"} gives "taken", and
     * {} gives status 0 with the fixed fallback text.
     */
    private String parseErrorMessage(JSONObject response) {
        int status = response.optInt("status");
        String msg = response.optString("msg", "未知错误");
        return status > 0 ? null : msg;
    }

    /**
     * Selects the builder that showScreen runs; Pay and DelAccount also need values in objs.
     */
    public enum DialogMode {
        Welcome_Simple, // 欢迎界面
        Login, // 登录界面
        Reg, // 注册界面
        Pay, // 支付界面
        ChangePwd, // 修改密码界面
        DelAccount // 删除账号界面
    }
}
