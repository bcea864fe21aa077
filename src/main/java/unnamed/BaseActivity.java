/*
 * Shared helper base for screen controllers. A controller binds to an Activity context and then
 * uses these methods to navigate with slide animations, show progress dialogs and toasts, and
 * switch a loading area between its states. bindContext must run first, because every other method
 * reaches the Activity or Context through the fields it sets. Subclasses assign the title bar and
 * loading views themselves. The loading helpers assume loadLayout, loadProgress and loadText are
 * set, while extraLayout may stay null. Clicks on the left title button go through onClick to
 * goBack.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity5358.R;

/**
 * Not an Activity itself: it wraps the Activity passed to bindContext and acts as click listener
 * and theme observer for the views its subclasses manage.
 */
public class BaseActivity implements View.OnClickListener, ThemeObserver {

    public enum LoadState {FREE, BUSY, DESTROY}

    protected Context context;

    protected Activity activity;

    protected View titleBar;

    protected ImageView backButton;

    protected TextView titleText;

    protected ImageView iconView;

    protected TextView loginHintText;

    protected EditText searchInput;


    /**
     * Holds only the most recent dialog, because showProgress and showLoadingDialog each replace
     * it, so dismissDialog closes just the last one shown.
     */
    protected ProgressDialog progressDialog = null;

    protected LinearLayout loadLayout;
    protected ProgressBar loadProgress;
    protected TextView loadText;

    protected PopupWindow popupWindow;

    /**
     * Stays null until bindContext fetches the shared instance; subclasses register with its
     * observable.
     */
    protected ThemeManager themeManager = null;

    protected LinearLayout extraLayout;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void bindContext(Context context) {
        this.context = context;
        this.activity = (Activity)context;
        themeManager = ThemeManager.getInstance(this.context);
    }

    protected void openActivity(Context pageFrom, Class<?> pageTo) {
        Intent intent = new Intent();
        intent.setClass(pageFrom, pageTo);
        openIntent(intent);
    }

    /**
     * Starts the target, applies the left slide, then finishes the current activity, so the new
     * screen replaces this one instead of stacking on it. overridePendingTransition has to follow
     * startActivity to affect that transition.
     */
    protected void openIntent(Intent intent) {
        activity.startActivity(intent);
        animateLeftIn();
        activity.finish();
    }

    protected void showProgress(String content) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(content);
        progressDialog.show();
    }

    @Override
    public void applyTheme() {
    }

    protected void showLongToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    protected void showShortToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike openIntent, this does not finish the activity, so the caller stays alive to receive
     * requestCode in its result callback when login returns.
     */
    protected void startLoginForResult(int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
        animateLeftIn();
    }

    protected void showLoadingDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(R.string.dialog_tv));
        progressDialog.show();
    }

    /**
     * Any exception from dismiss is printed and swallowed, so callers never see a failure here.
     * The field is not cleared, so a later call targets the same dialog again.
     */
    protected void dismissDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also restores the spinner and the loading text, which showLoadError and showNoData change,
     * so the area can be reused after a failure.
     */
    protected void showLoading() {
        if (extraLayout != null) {
            extraLayout.setVisibility(View.VISIBLE);
        }
        loadLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.VISIBLE);
        loadText.setVisibility(View.VISIBLE);
        loadText.setText(R.string.load_ing);
    }

    /**
     * Keeps loadLayout and loadText visible and hides only the spinner, so the message replaces
     * the progress indicator in place.
     */
    protected void showLoadError() {
        loadProgress.setVisibility(View.GONE);
        loadText.setText(R.string.load_error_tv);
    }

    protected void showNoData() {
        loadProgress.setVisibility(View.GONE);
        loadText.setText(R.string.no_data_and_click);
    }

    protected void hideLoading() {
        if (extraLayout != null) {
            extraLayout.setVisibility(View.GONE);
        }
        loadLayout.setVisibility(View.GONE);
        loadProgress.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
    }

    /**
     * Mirrors openIntent: back navigation first, then the right-slide transition for it.
     * Exceptions are printed, not thrown.
     */
    public void goBack() {
        try {
            activity.onBackPressed();
            animateRightIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void animateLeftIn() {
        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    protected void animateRightIn() {
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /**
     * Only the left title button is handled here. Subclasses handle their own ids first and then
     * call this.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left: {
                goBack();
                break;
            }
            default:
                break;
        }
    }

}
