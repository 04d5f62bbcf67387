package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Activity for displaying the login screen.
 *
 */
public class LoginActivity extends BaseActivity {

    private static final int CUSTOMER_SGINUP_CODE = 1956;

    /** Field for the email. */
    private EditText emailText;
    /** Field for the password. */
    private EditText passwordText;
    /** Flag indicating if the user should be remembered or not. */
    private CheckBox rememberMe;

    /** Parcelable that will be used to pre-enter login information. */
    private ParcelableLogin loginInfo;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.login_menu, menu);
        return true;
    }

    public LoginActivity() {
        // Set in the constructor so the flag is already in place before any lifecycle callback
        // runs.
        noTitle = true;
    }

    @Override
    public void createTitle() {
        super.createTitle();
        // INVISIBLE, not GONE, so the icons keep their space in the title bar. Either icon may be
        // absent from the layout, hence the null checks.
        ImageView imageView = (ImageView) this.findViewById(R.id.icon_home);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        imageView = (ImageView) this.findViewById(R.id.icon_status);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_login_about_mw:
                Intent intent = new Intent(this, AboutMobiworkActivity.class);
                startActivity(intent);
                return true;

            case R.id.menu_login_shutdown:
                intent = new Intent(this, ShutdownActivity.class);
                startActivity(intent);
                return true;

            case R.id.menu_login_signup:
                startActivityForResult(new Intent(this, CustomerSignupActivity.class), CUSTOMER_SGINUP_CODE);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Perform login.
     *
     * @param name
     *            The username.
     * @param password
     *            The user's password.
     * @param remember
     *            The remember me flag.
     */
    protected void doLogin(final String name, final String password,
                           final boolean remember) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_LOGIN);
        queryDTO.addAttribute("username", name);
        queryDTO.addAttribute("password", password);
        queryDTO.addAttribute("rememberMe", remember);
        BaseAsyncTask baseTask = new BaseAsyncTask(this);
        baseTask.execute(queryDTO);
    }

    /**
     * Perform logout.
     */
    protected void doLogout() {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_LOGOUT);
        BaseAsyncTask baseTask = new BaseAsyncTask(this);
        baseTask.execute(queryDTO);
    }

    /**
     * Process the login results.
     *
     * @param queryResult
     *            The results of the login attempt.
     */
    private void updateLogin(final BaseQueryResultsDTO queryResult) {
        // Assumes the login result is an ObjectQueryResultsDTO wrapping a Boolean. A null result
        // or null object counts as a failed login.
        ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO) queryResult;
        boolean loginSucceeded = false;
        if (objectQueryResult != null && objectQueryResult.getObj() != null) {
            loginSucceeded = ((Boolean) ((ObjectQueryResultsDTO) queryResult)
                    .getObj()).booleanValue();
        }
        if (loginSucceeded) {
            // Successfully logged in
            Intent intent = this.getHomeIntent();
            // CLEAR_TOP removes any activities above an existing home activity in the task, this
            // login screen included.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromLogin", true);
            startActivity(intent);
        } else {
            // Failed to log in
            this.showError(R.string.login_failed);
        }
    }

    @Override
    public void createUI() {
        loginScreen = true;

        // Based on the extras, determine what should be done.
        Bundle extras = this.getIntent().getExtras();
        // Flag indicating whether the login check query should be run or not.
        boolean showLogin = true;
        // Flag indicating whether a logout should be performed.
        boolean doLogout = false;

        if (extras != null) {
            // If the 'logout' extra is 1, perform logout
            if (extras.containsKey("logout")) {
                // Only the value 1 triggers logout; any other value shows the login form. Because
                // of the else-if, "loginInfo" is ignored whenever a "logout" key is present.
                int logoutInstruction = extras.getInt("logout");
                if (logoutInstruction == 1) {
                    // Logout
                    this.doLogout();
                    doLogout = true;
                    showLogin = false;
                }

            } else if (extras.containsKey("loginInfo")) {
                // Pre-fill the email/password values in the form.
                loginInfo = (ParcelableLogin) extras.getParcelable("loginInfo");
                if (loginInfo != null) {
                    // Pre-filled credentials skip the QUERY_NEED_TO_LOGIN check, but the form is
                    // still shown and filled from loginInfo.
                    showLogin = false;
                }
            }
        }

        // If the 'doLogout' flag has been set, logout.
        if (doLogout) {
            // Push a Broadcast method so that we don't have to check all of
            // the activities for the logout method.
            Intent msg = new Intent();
            // Receivers must register for exactly this action string, or they will not hear the
            // logout.
            msg.setAction("com.mobiwork.devices.android.ACTION_LOGOUT");
            sendBroadcast(msg);

            // Forward to the device home screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK so the home screen opens in its own task, not on top of this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            // Since we are logging out, we do not need to display
            // the login UI.
        } else {
            // If the 'showLogin' flag is set, determine if we need to log in
            // or if they are set to remember me.
            if (showLogin) {
                // Perform a query with it's result set to a
                // "verify login" method.
                BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
                        QueryTypeEnum.QUERY_NEED_TO_LOGIN);
                BaseAsyncTask baseTask = new BaseAsyncTask(this);
                baseTask.execute(queryDTO);
            }

            this.layoutId = R.layout.login;
            this.setContentView(this.layoutId);

            // Because our layout may be set in the callback method, here we
            // call updateFields with an empty BaseQueryResultsDTO.
            this.updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
        }
    }

    /**
     * This can run twice: once right after setContentView (QUERY_NONE) and again when the
     * QUERY_NEED_TO_LOGIN result arrives. Each run looks the views up again and replaces the
     * listeners rather than adding more. The email, password and login button views must exist in
     * the layout; only the checkbox and help text are null-checked.
     */
    public void updateFields() {
        emailText = (EditText) this.findViewById(R.id.login_email);
        passwordText = (EditText) this.findViewById(R.id.login_password);
        passwordText.setTransformationMethod(new PasswordTransformationMethod());
        rememberMe = (CheckBox) this.findViewById(R.id.rememberMe);
        if (rememberMe != null) {
            rememberMe.setChecked(true);
        }
        if (loginInfo != null) {
            // Enter in the values for the email and password
            emailText.setText(loginInfo.getLoginName());
            passwordText.setText(loginInfo.getPassword());
        }

        Button loginButton = (Button) this.findViewById(R.id.button_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            /*
             * (non-Javadoc)
             *
             * @see
             * android.view.View.OnClickListener#onClick(android.view
             * .View)
             */
            public void onClick(final View v) {
                doLogin(emailText.getText().toString(), passwordText.getText()
                        .toString(), rememberMe == null || rememberMe.isChecked());
            }

        });
        // Add the editor action listener to the fields so that every time the
        // user presses done they log in.
        EditText.OnEditorActionListener editListener = new EditText.OnEditorActionListener() {
            /*
             * (non-Javadoc)
             *
             * @see
             * android.widget.TextView.OnEditorActionListener#onEditorAction
             * (android.widget.TextView, int, android.view.KeyEvent)
             */
            public boolean onEditorAction(final TextView v, final int actionId,
                                          final KeyEvent event) {

                // Only the Done action starts a login. Every editor action is still reported as
                // handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin(emailText.getText().toString(), passwordText
                            .getText().toString(), rememberMe == null || rememberMe.isChecked());
                }

                return true;
            }
        };

        emailText.setOnEditorActionListener(editListener);
        passwordText.setOnEditorActionListener(editListener);

        TextView helpText = (TextView) this.findViewById(R.id.login_help);
        if (helpText != null) {
            // Linkify web links
            Linkify.addLinks(helpText, Linkify.WEB_URLS);
            // Set the link color
            helpText.setLinkTextColor(Color.rgb(0xFF, 0x42, 0x00));
        }
    }

    @Override
    public void updateFields(final BaseQueryResultsDTO queryResult) {
        // QUERY_NONE is the placeholder result that createUI passes in to build the form right
        // away.
        switch (queryResult.getQueryType()) {
            case QUERY_NONE:
                this.updateFields();
                break;
            case QUERY_LOGIN:
                this.updateLogin(queryResult);
                break;

            case QUERY_LOGOUT:
                // Same jump to the device home screen as in createUI's logout path.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                break;
            case QUERY_NEED_TO_LOGIN:
                // If the check returns no object, loginInfo keeps its previous value, and the
                // fields stay empty when that value is null.
                ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO) queryResult;
                if (objectQueryResult != null
                        && objectQueryResult.getObj() != null) {
                    loginInfo = (ParcelableLogin) objectQueryResult.getObj();

                }
                this.updateFields();
                break;
            default:
                break;
        }
    }

    /**
     * When the user presses the back key, hide the slide menu if it is shown.
     *
     * When the user presses the menu key, show the slide menu if it
     * is not already shown.
     *
     * Other keys are passed to the superclass. The event is always consumed.
     *
     * @param keyCode
     *            The key code.
     * @param event
     *            The key event.
     * @return Always true.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (slidemenu != null && !slidemenu.isMenuIsShown()) {
                slidemenu.show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidemenu != null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
            }
        } else {
            super.onKeyUp(keyCode, event);
        }

        return true;
    }
}
