/*
 * Runs a three-step sign-up form. The current step lives in one field that showStep draws and
 * validateStep checks, and onClick routes every button by its view id. Next and create account go
 * ahead only when the current step validates. Create account then calls createAccountAsync and, on
 * a Right result, logs in through THubUtils; the wait spinner stays on from the first request
 * until the log in answers. Both async callbacks run on the main thread and return early once
 * onDestroyView has nulled binding. Errors from either call appear in one dialog built by
 * showError.
 */
package com.vallenor.library.features.thub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import arrow.core.Either;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.databinding.FragmentThubSignUpBinding;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.vallenor.library.view.ClearErrorTextWatcher;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Create account form shown in the user bottom sheet, opened from the log in form. Three steps:
 * names, e-mail and password, then a 4-digit giving PIN. Once the account exists the user is
 * logged in with it. The arguments are handed on to the owning activity, as in the log in form.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = SignUpFragment.class.getSimpleName();

    /**
     * Cast from getActivity in onCreateView, so the host must be a ChurchActivity.
     */
    private ChurchActivity owner;
    private FragmentThubSignUpBinding binding;
    private CircularProgressDrawable cpd;
    /**
     * The current step, 0 to 2. It is not saved, so a recreated view starts again at 0.
     */
    private int step;

    /**
     * These arguments are later handed on to openFacebookLogin and afterSuccessfulLogin.
     */
    public static SignUpFragment newInstance(Bundle arguments) {
        SignUpFragment fragment = new SignUpFragment();

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        owner = (ChurchActivity) getActivity();
        binding = FragmentThubSignUpBinding.inflate(inflater, container, false);

        binding.toolbar.setTitle(null);
        binding.toolbar.setNavigationIcon(null);
        binding.toolbar.inflateMenu(R.menu.menu_user_login);
        binding.toolbar.getMenu().findItem(R.id.menu_close).getIcon().setTint(getResources().getColor(R.color.lightGray));
        // The listener ignores which item was tapped, so any menu item closes the sheet.
        binding.toolbar.setOnMenuItemClickListener(item -> {
            owner.closeUserBottomSheet();
            return true;
        });

        cpd = new CircularProgressDrawable(getContext());
        cpd.setColorSchemeColors(
                getResources().getColor(R.color.tithelyTHubPrimary),
                getResources().getColor(R.color.tithelyTHubSecondary));
        cpd.setStrokeWidth(ThemeHelper.dipToPixels(4));
        binding.waitSpinnerImage.setBackground(cpd);
        // Hidden until showWaitSpinner(true); the drawable animates only between start and stop.
        binding.waitSpinner.setVisibility(View.GONE);

        for (TextInputLayout field : new TextInputLayout[]{binding.firstname, binding.lastname,
                binding.username, binding.password, binding.pin, binding.confirmpin}) {
            field.getEditText().addTextChangedListener(new ClearErrorTextWatcher(field));
        }

        binding.prevButton.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);
        binding.loginButton.setOnClickListener(this);
        binding.signinMessage.setOnClickListener(this);
        binding.fbButton.setOnClickListener(this);

        showStep(0);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The drawable is stopped so it does not keep animating. binding is nulled so pending
        // callbacks can tell the view is gone.
        cpd.stop();
        binding = null;
    }

    /**
     * Shows the field group and title of the given step (0 to 2). The last step swaps "next"
     * for the create account button.
     */
    private void showStep(int newStep) {
        step = newStep;
        binding.fieldsGroup1.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        binding.fieldsGroup2.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        binding.fieldsGroup3.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        binding.title1.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        binding.title2.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        binding.title3.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the previous button's space taken on step 0.
        binding.prevButton.setVisibility(step > 0 ? View.VISIBLE : View.INVISIBLE);
        // At step 2 next is gone and the login button takes its place, so next cannot move the
        // step past 2.
        binding.nextButton.setVisibility(step < 2 ? View.VISIBLE : View.GONE);
        binding.loginButton.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Trimmed, so "  Ann " counts as "Ann" and a field of only spaces counts as blank.
     */
    private static String valueOf(TextInputLayout field) {
        return field.getEditText().getText().toString().trim();
    }

    private boolean required(TextInputLayout field) {
        if (StringUtils.isBlank(valueOf(field))) {
            field.setError(getString(R.string.activity_thub_signup_required_field));
            return false;
        }
        return true;
    }

    /**
     * Checks the fields of the current step; every failing field shows its error.
     */
    private boolean validateStep() {
        boolean valid = true;
        if (step == 0) {
            // &= does not short-circuit, so both name fields are checked and both can show an
            // error at once.
            valid &= required(binding.firstname);
            valid &= required(binding.lastname);
        } else if (step == 1) {
            // For a blank e-mail, required sets the required error and returns false, the &&
            // stops, and the else branch clears valid. For a non-blank but malformed e-mail, the
            // invalid e-mail error is set instead.
            if (required(binding.username) && !Utils.isEmailValid(valueOf(binding.username))) {
                binding.username.setError(getString(R.string.activity_thub_signup_invalid_email));
                valid = false;
            } else if (StringUtils.isBlank(valueOf(binding.username))) {
                valid = false;
            }
            // The length is taken untrimmed, so spaces count: "  ab  " has length 6 and passes.
            if (binding.password.getEditText().getText().length() < 6) {
                binding.password.setError(getString(R.string.activity_thub_signup_invalid_password));
                valid = false;
            }
        } else {
            // The PIN must be exactly four digits after trimming: "0420" passes, while "420" and
            // "04a0" fail. The confirm field is compared only once the PIN itself passes.
            if (!valueOf(binding.pin).matches("\\d{4}")) {
                binding.pin.setError(getString(R.string.activity_thub_signup_invalid_pin));
                valid = false;
            } else if (!valueOf(binding.pin).equals(valueOf(binding.confirmpin))) {
                binding.confirmpin.setError(getString(R.string.activity_thub_signup_pin_mismatch));
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prev_button) {
            // Going back never validates, so stepping back keeps whatever was typed.
            if (step > 0) {
                showStep(step - 1);
            }
        } else if (id == R.id.next_button) {
            if (validateStep()) {
                showStep(step + 1);
            }
        } else if (id == R.id.login_button) {
            // Only step 2 is checked here, because steps 0 and 1 had to pass next to reach it.
            if (validateStep()) {
                createAccount();
            }
        } else if (id == R.id.signin_message) {
            owner.userBottomSheetOnBackPressed();
        } else if (id == R.id.fb_button) {
            owner.openFacebookLogin(getArguments());
        }
    }

    private void showWaitSpinner(boolean show) {
        binding.waitSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            cpd.start();
        } else {
            cpd.stop();
        }
    }

    private void createAccount() {
        // The password is read untrimmed, the same as in its length check, while the other fields
        // are trimmed.
        DeviceUtil.hideSoftKeyboard(binding.getRoot(), owner);
        final String email = valueOf(binding.username);
        final String password = binding.password.getEditText().getText().toString();

        // The spinner stays on through a successful creation; login's callback turns it off.
        showWaitSpinner(true);
        ListenableFuture<Either<ErrorResult, Boolean>> future = AppsUserDataRepository.INSTANCE.createAccountAsync(
                email, password, valueOf(binding.firstname), valueOf(binding.lastname), valueOf(binding.pin));
        Futures.addCallback(future, new FutureCallback<Either<ErrorResult, Boolean>>() {
            @Override
            public void onSuccess(Either<ErrorResult, Boolean> result) {
                if (binding == null) return;
                // The Boolean inside Right is not read: any Right goes on to log in with the same
                // e-mail and password.
                if (result instanceof Either.Right) {
                    login(email, password);
                } else {
                    showWaitSpinner(false);
                    showError(((Either.Left<ErrorResult>) result).getValue());
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                if (binding == null) return;
                showWaitSpinner(false);
                // If the throwable has no message, showError falls back to the result's cause
                // text.
                showError(new ErrorResult("Connection Error", t.getLocalizedMessage()));
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    /**
     * Logs in with the account just created, then goes on like the log in form does.
     */
    private void login(String email, String password) {
        THubUtils tHubUtils = LibApplication.getInstance().getTHubUtils();
        Futures.addCallback(tHubUtils.loginWithEmailPasswordAsync(owner, email, password), new FutureCallback<Either<ErrorResult, THubUtils.LOGIN_RESULT>>() {
            @Override
            public void onSuccess(Either<ErrorResult, THubUtils.LOGIN_RESULT> result) {
                // The owner is checked too, since this branch may finish it or hand it the next
                // step.
                if (binding == null || !AbstractFragment.isLiveActivity(owner)) return;
                showWaitSpinner(false);
                if (result instanceof Either.Left) {
                    showError(((Either.Left<ErrorResult>) result).getValue());
                } else if (((Either.Right<THubUtils.LOGIN_RESULT>) result).getValue() == THubUtils.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED) {
                    owner.finish();
                } else {
                    owner.afterSuccessfulLogin(getArguments());
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                if (binding == null) return;
                showWaitSpinner(false);
                showError(new ErrorResult("Connection Error", t.getLocalizedMessage()));
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    private void showError(ErrorResult error) {
        // Shows the message, or the cause when the message is null.
        owner.showDialog(new MaterialAlertDialogBuilder(owner)
                .setTitle(R.string.activity_thub_signup_error_dialog_title)
                .setMessage(error.getMessage() != null ? error.getMessage() : error.getCause())
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()));
    }
}
