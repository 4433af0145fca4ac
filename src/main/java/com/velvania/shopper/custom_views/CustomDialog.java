/*
 * The app's message dialog: a title, a text and up to two buttons. A button shows once it has a
 * text, the positive one also once it has a click action (as "OK" until it is given a text); a
 * button without a click action just closes the dialog.
 */
package com.velvania.shopper.custom_views;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvania.shopper.R;
import com.velvania.shopper.util.ColorsAndBackgrounds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builds its whole view tree in code in the constructor; after that, each setter only changes the
 * text and visibility of the four views it holds.
 */
public class CustomDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private final Button negativeButton;
    /**
     * Null means the button closes the dialog. A non-null action replaces that, and the dialog
     * then stays open unless the action dismisses it.
     */
    private Function0<Unit> positiveClick;
    private Function0<Unit> negativeClick;

    public CustomDialog(Context context) {
        super(context);
        // Twenty dp in pixels: at density 2.0 the sides and top get 40 px, and the bottom gets pad
        // / 2 = 20 px.
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Read when the dialog is built, so it is the semi-bold font only if TypeFace.initFonts
        // ran first; before that it is Typeface.DEFAULT_BOLD.
        titleView.setTypeface(TypeFace.INSTANCE.getSemiBold());
        // Hidden until setMyTitle gets a non-empty title. A GONE view takes no space, so a dialog
        // without a title has no blank gap above the content.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Negative is added before positive, so in the END-aligned row the positive button comes
        // last (rightmost in a left-to-right layout). Swapping these two lines swaps their places.
        negativeButton = button(context, buttons);
        positiveButton = button(context, buttons);
        positiveButton.setTextColor(ColorsAndBackgrounds.INSTANCE.getAppMainColor());
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The lambdas read the fields at click time, so a click action set after construction is
        // still used.
        positiveButton.setOnClickListener(v -> run(positiveClick));
        negativeButton.setOnClickListener(v -> run(negativeClick));
        setContentView(root);
    }

    /**
     * Casting truncates toward zero: 20 dp at density 2.625 is 52.5 and becomes 52 px.
     */
    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Each button starts hidden and joins the parent in call order, styled by the theme's
     * borderless button attribute.
     */
    private static Button button(Context context, LinearLayout parent) {
        Button b = new Button(context, null, android.R.attr.borderlessButtonStyle);
        b.setVisibility(View.GONE);
        parent.addView(b);
        return b;
    }

    private void run(Function0<Unit> click) {
        if (click != null) click.invoke();
        else dismiss();
    }

    /**
     * A null or empty title clears the text and hides the view; any other title shows it.
     */
    public void setMyTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * This and the other text getters return the view's current text, which is an empty string for
     * a text never set.
     */
    public String getContent() {
        return contentView.getText().toString();
    }

    public String getMyTitle() {
        return titleView.getText().toString();
    }

    public String getPositiveButtonText() {
        return positiveButton.getText().toString();
    }

    public String getNegativeButtonText() {
        return negativeButton.getText().toString();
    }

    public Function0<Unit> getPositiveButtonClick() {
        return positiveClick;
    }

    public Function0<Unit> getNegativeButtonClick() {
        return negativeClick;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Any call shows the button, even one with an empty text.
     */
    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fills in R.string.ok only while the button has no text. A text set before this call stays,
     * and one set after replaces the default. The button shows either way, and a null action
     * leaves it as a plain close button.
     */
    public void setPositiveButtonClick(Function0<Unit> click) {
        positiveClick = click;
        if (positiveButton.getText().length() == 0) setPositiveButtonText(getContext().getString(R.string.ok));
    }

    /**
     * Unlike the positive setter, this neither sets a text nor shows the button; the button stays
     * hidden until setNegativeButtonText is called.
     */
    public void setNegativeButtonClick(Function0<Unit> click) {
        negativeClick = click;
    }
}
