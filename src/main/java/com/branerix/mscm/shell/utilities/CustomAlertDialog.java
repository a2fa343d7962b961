/*
 * Builds a dialog whose title, message and up to two buttons are staged through setters and
 * applied only when the dialog is first created. The setters store values in fields; onCreate then
 * picks a content view, fills the matching views and makes each one visible only when its text was
 * set. Setters must therefore run before the dialog is first shown, and updateMessage is the one
 * way to change text on a view that is already built.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.branerix.mscm.shell.R;

/**
 * Utility class to create a {@link Dialog} UI from two layout files respectively.
 */

public class CustomAlertDialog extends Dialog{

    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private View.OnClickListener positiveButtonListener = null;
    private View.OnClickListener negativeButtonListener = null;
    /**
     * Custom content view that takes priority over both bundled layouts. It must contain the
     * title, message and button ids for any of those values that are set, since findViewById is
     * used on them.
     */
    private View resLayout;
    private boolean isProgressDialog = false;

    //region CONSTRUCTOR
    /**
     * Public Constructor of Custom Dialog
     *
     * @param context context of the View
     */
    public CustomAlertDialog(Context context) {
        super(context);
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added. Removing the default title bar leaves the layout's own title
        // view to show the title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(resLayout != null) {
            setContentView(resLayout);
        } else if (isProgressDialog) {
            setContentView(R.layout.custom_dialog_spinner);
        } else {
            setContentView(R.layout.custom_dialog);
        }
        if (title != null) {
            TextView tv = findViewById(R.id.title);
            tv.setText(title);
            tv.setVisibility(TextView.VISIBLE);
        }
        if (message != null) {
            TextView tv = findViewById(R.id.message);
            tv.setText(message);
            tv.setVisibility(TextView.VISIBLE);
        }
        if (positiveButtonText!= null) {
            Button button = findViewById(R.id.positive_button);
            button.setVisibility(Button.VISIBLE);
            button.setText(positiveButtonText);
            button.setOnClickListener(positiveButtonListener);
        }
        if (negativeButtonText != null) {
            Button button = findViewById(R.id.negative_button);
            button.setVisibility(Button.VISIBLE);
            button.setText(negativeButtonText);
            button.setOnClickListener(negativeButtonListener);
        }
    }

    //region GETTER & SETTER
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public void setTitle(int resId) {
        // Only stores the resolved string; unlike the base Dialog, nothing is shown until onCreate
        // reads the field.
        title = getContext().getResources().getString(resId);
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setMessage(int id) {
        message = getContext().getResources().getString(id);
    }
    public void updateMessage(String message) {
        // Writes straight to the view, so it works only after onCreate has set the content. It
        // leaves both the stored message field and the view's visibility unchanged.
        TextView tv = this.findViewById(R.id.message);
        tv.setText(message);
    }
    public void setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
        // Each button setter dismisses the dialog first, so changing a button while the dialog is
        // showing closes it.
        dismiss();
        this.positiveButtonText = positiveButtonText;
        this.positiveButtonListener = listener;
    }
    public void setPositiveButton(int positiveButtonText, View.OnClickListener listener) {
        dismiss();
        this.positiveButtonText = getContext().getResources().getString(positiveButtonText);
        this.positiveButtonListener = listener;
    }
    public void setNegativeButton(String negativeButtonText, View.OnClickListener listener) {
        dismiss();
        this.negativeButtonText = negativeButtonText;
        this.negativeButtonListener = listener;
    }
    public void setNegativeButton(int negativeButtonText, View.OnClickListener listener) {
        dismiss();
        this.negativeButtonText = getContext().getResources().getString(negativeButtonText);
        this.negativeButtonListener = listener;
    }
    public void setResLayoutID(View view) {
        this.resLayout = view;
    }
    public void setAsProgressDialog() {
        this.isProgressDialog = true;
    }
    //endregion
}
