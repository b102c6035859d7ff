/*
 * Presents an email-and-password sign-in form inside the owner's user bottom sheet and runs the
 * login off the main thread. doLogin checks that both fields are filled, hides the keyboard and
 * starts a LoginAsyncTask. That task shows the spinner, blocks on the THubUtils login future in
 * the background and turns its Either into a LOGIN_RESULT. The result decides whether the activity
 * finishes, the activity's post-login step runs with this fragment's arguments, or an error dialog
 * is shown. The owner activity, tHubUtils, the text fields and the spinner are all set in
 * onCreateView, so the click, editor and task callbacks assume the view has been created.
 */
package com.vallenor.library.features.thub;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import arrow.core.Either;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.ClearErrorTextWatcher;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class UserPasswordFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private final static String TAG = UserPasswordFragment.class.getSimpleName();
    private final static boolean DEBUG = false;

    /**
     * Host activity, cast from getActivity() in onCreateView; it receives the sign-up, Facebook,
     * close and post-login calls.
     */
    private ChurchActivity owner;
    private THubUtils       tHubUtils;
    private TextInputLayout usernameView;
    private TextInputLayout passwordView;
    private View            waitSpinner;
    /**
     * Animated ring drawn behind the spinner image; started in onPreExecute and stopped whenever
     * the spinner is hidden again.
     */
    private CircularProgressDrawable cpd;

    /**
     * Both fields are checked before anything returns, so a user who left both empty sees both
     * errors at once; the login starts only when neither is blank.
     */
    private void doLogin() {
        String  usernameValue = usernameView.getEditText().getText().toString();
        String  passwordValue = passwordView.getEditText().getText().toString();
        boolean hasError      = false;

        if (StringUtils.isBlank(usernameValue)) {
            usernameView.setError("Required field");
            hasError = true;
        }

        if (StringUtils.isBlank(passwordValue)) {
            passwordView.setError("Required field");
            hasError = true;
        }

        if (!hasError) {
            // Keyboard is hidden and focus cleared on both fields before the task runs, so no
            // field keeps focus while the request is in flight.
            DeviceUtil.hideSoftKeyboard(usernameView.getEditText(), owner);
            DeviceUtil.hideSoftKeyboard(passwordView.getEditText(), owner);
            usernameView.clearFocus();
            passwordView.clearFocus();

            // Argument order matters: doInBackground reads the username as bits[0] and the
            // password as bits[1]. A new task is built for every attempt because an AsyncTask
            // instance can be executed only once.
            new LoginAsyncTask(owner, this, tHubUtils).execute(usernameValue, passwordValue);
        }
    }

    /**
     * Arguments stored here are later passed unchanged to openCreateAccount, openFacebookLogin and
     * afterSuccessfulLogin.
     */
    public static UserPasswordFragment newInstance(Bundle arguments) {
        UserPasswordFragment fragment = new UserPasswordFragment();

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Routes the three views registered in onCreateView; any other id is ignored.
        int id = v.getId();
        if (id == R.id.login_button) {
            doLogin();
        } else if (id == R.id.signup_message) {
            owner.openCreateAccount(getArguments());
        } else if (id == R.id.fb_button) {
            owner.openFacebookLogin(getArguments());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        owner = (ChurchActivity) getActivity();
        tHubUtils = LibApplication.getInstance().getTHubUtils();

        View view = inflater.inflate(R.layout.fragment_thub_user_password, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.menu_user_login);
        // Only the close icon is tinted; the listener below ignores which item was tapped, so any
        // menu item closes the bottom sheet.
        toolbar.getMenu().findItem(R.id.menu_close).getIcon().setTint(getResources().getColor(R.color.lightGray));
        toolbar.setOnMenuItemClickListener((MenuItem item) -> {
            owner.closeUserBottomSheet();
            return true;
        });

        usernameView = (TextInputLayout) view.findViewById(R.id.username);
        passwordView = (TextInputLayout) view.findViewById(R.id.password);

        Button loginButton = (Button) view.findViewById(R.id.login_button);

        waitSpinner = view.findViewById(R.id.waitSpinner);
        ImageView waitSpinnerImage = waitSpinner.findViewById(R.id.waitSpinnerImage);

        // Spinner colours come from the two theme resources and the stroke is 4 dp converted to
        // pixels; the spinner then stays hidden until a login starts.
        cpd = new CircularProgressDrawable(getContext());
        cpd.setColorSchemeColors(
                getResources().getColor(R.color.tithelyTHubPrimary),
                getResources().getColor(R.color.tithelyTHubSecondary));
        cpd.setStrokeWidth(ThemeHelper.dipToPixels(4));
        waitSpinnerImage.setBackground(cpd);

        waitSpinner.setVisibility(View.GONE);



        usernameView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(usernameView));
        passwordView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(passwordView));

        // One listener serves both fields; onEditorAction tells them apart by the id of the inner
        // text view, not the TextInputLayout.
        usernameView.getEditText().setOnEditorActionListener(this);
        passwordView.getEditText().setOnEditorActionListener(this);
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.signup_message).setOnClickListener(this);
        view.findViewById(R.id.fb_button).setOnClickListener(this);

        return view;
    }

    /**
     * Runs one login attempt. onPreExecute and onPostExecute run on the main thread and use the
     * outer fragment's spinner fields directly, while doInBackground only talks to tHubUtils.
     */
    private class LoginAsyncTask extends AsyncTask<String, Void, THubUtils.LOGIN_RESULT> {
        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<UserPasswordFragment> fragmentRef;
        private final THubUtils tHubUtils;
        /**
         * Filled only when the login future yields a Left; onPostExecute puts it into the error
         * dialog.
         */
        protected String errorMessage;

        public LoginAsyncTask(ChurchActivity activity, UserPasswordFragment userPasswordFragment, THubUtils tHubUtils) {
            this.activityRef = new WeakReference<ChurchActivity>(activity);
            this.fragmentRef = new WeakReference<UserPasswordFragment>(userPasswordFragment);
            this.tHubUtils = tHubUtils;
        }

        @Override
        protected THubUtils.LOGIN_RESULT doInBackground(String... bits) {

            try {
                String      username = bits[0];
                String      password = bits[1];

                // get() blocks this worker thread until the asynchronous login finishes, keeping
                // the main thread free. A Right carries the LOGIN_RESULT; a Left carries an
                // ErrorResult whose message is kept for the dialog.
                Either<ErrorResult, THubUtils.LOGIN_RESULT> loginResult = (Either) tHubUtils.loginWithEmailPasswordAsync(activityRef.get(), username, password).get();

                if (loginResult instanceof Either.Right) {
                    return (THubUtils.LOGIN_RESULT) ((Either.Right) loginResult).getValue();
                } else {
                    errorMessage = ((ErrorResult) ((Either.Left) loginResult).getValue()).getMessage();
                }
            } catch (Exception exception) {
                // Exceptions from the login or from waiting on it are only printed; they fall
                // through to NOT_LOGGED_IN with errorMessage left unset.
                exception.printStackTrace();
            }

            return THubUtils.LOGIN_RESULT.NOT_LOGGED_IN;
        }

        @Override
        protected void onPostExecute(THubUtils.LOGIN_RESULT loginResult) {
            UserPasswordFragment fragment = fragmentRef.get();
            // Nothing is updated once the fragment is gone or its activity is no longer live,
            // because the switch below uses the activity and the fragment's arguments.
            if (fragment == null || !AbstractFragment.isLiveActivity(fragment.owner)) {
                return;
            }

            waitSpinner.setVisibility(View.GONE);
            cpd.stop();
            // LOGGED_IN_AND_DATA_RESTORED ends the activity and LOGGED_IN hands off to the
            // activity with this fragment's arguments. NOT_LOGGED_IN shows a dialog whose positive
            // button only dismisses it so the user can retry, and whose negative button also
            // closes the bottom sheet.
            switch (loginResult) {
                case LOGGED_IN_AND_DATA_RESTORED:
                    owner.finish();
                    break;

                case LOGGED_IN:
                    ((ChurchActivity)getActivity()).afterSuccessfulLogin(getArguments());
                    break;

                case NOT_LOGGED_IN:
                    owner.showDialog(new MaterialAlertDialogBuilder(getActivity())
                            .setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button, (dialog, which) -> {
                                dialog.dismiss();
                                ((ChurchActivity)getActivity()).closeUserBottomSheet();
                            }));

                    break;

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so this is
            // where the spinner is cleared in that case.
            if (fragmentRef.get() != null) {
                waitSpinner.setVisibility(View.GONE);
                cpd.stop();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner is visible for the
            // whole request.
            waitSpinner.setVisibility(View.VISIBLE);
            cpd.start();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT from the username field moves focus to the password field, and DONE from the
        // password field submits. Returning true consumes the action; any other pair returns false
        // so the default IME handling applies.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v.getId() == R.id.username_text) {
                passwordView.requestFocus();
                return true;
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v.getId() == R.id.password_text) {
                doLogin();
                return true;
            }
        }
        return false;
    }
}
