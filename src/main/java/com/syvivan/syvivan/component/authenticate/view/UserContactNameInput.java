/*
 * Builds a two-field name entry row. Construction creates and styles first-name and last-name
 * FontEditText views, and layout then adds them to this LinearLayout in the requested order. Until
 * layout runs the fields exist but are not children, so nothing shows. The order decides which
 * field comes first on screen and which keyboard action each gets, so focus moves from the first
 * field to the second and the second ends input.
 */
package com.syvivan.syvivan.component.authenticate.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.view.FontEditText;

public class UserContactNameInput extends LinearLayout {
    private FontEditText firstName;
    private FontEditText lastName;
    /**
     * Defaults to true, but layout overwrites it with its argument, so the default only matters if
     * read before layout is called.
     */
    private boolean firstNameFirst = true;

    public UserContactNameInput(Context context) {
        super(context);
        init();
    }

    public UserContactNameInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserContactNameInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FontEditText getFirstName() {
        return firstName;
    }

    public FontEditText getLastName() {
        return lastName;
    }

    public boolean isFirstNameFirst() {
        return firstNameFirst;
    }

    public void setFirstNameFirst(boolean firstNameFirst) {
        this.firstNameFirst = firstNameFirst;
    }

    /**
     * Call once after construction: addView on a field that already has a parent throws
     * IllegalStateException, so a second call fails.
     */
    public void layout(boolean firstNameFirst) {
        setFirstNameFirst(firstNameFirst);

        // Width WRAP_CONTENT with weight 1 on both fields lets the horizontal LinearLayout split
        // the spare width equally between them.
        LayoutParams layoutParams1st = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1st.weight = 1;
        LayoutParams layoutParams2nd = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2nd.weight = 1;
        // 8dp converted to pixels for the current screen density, e.g. density 2.0 gives 16 px;
        // both fields get this as their left margin.
        int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));

        // The field added first gets IME_ACTION_NEXT and the second IME_ACTION_DONE, so the
        // keyboard's action key follows the on-screen order.
        if (isFirstNameFirst()) {
            layoutParams1st.leftMargin = margin;
            firstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            addView(firstName, layoutParams1st);

            lastName.setImeOptions(EditorInfo.IME_ACTION_DONE);
            layoutParams2nd.leftMargin = margin;
            addView(lastName, layoutParams2nd);
        } else {
            layoutParams2nd.leftMargin = margin;
            lastName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            addView(lastName, layoutParams2nd);

            firstName.setImeOptions(EditorInfo.IME_ACTION_DONE);
            layoutParams1st.leftMargin = margin;
            addView(firstName, layoutParams1st);
        }
    }

    /**
     * Every constructor calls this, so both fields are non-null before any getter or layout runs.
     */
    void init() {
        // Set first name
        firstName = new FontEditText(getContext());
        firstName.setId(R.id.prelogin_first_name);
        firstName.setBackgroundResource(R.drawable.shape_transparent);
        firstName.setSingleLine(true);
        firstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Padding and setWidth(150) are raw pixels, not dp, so their on-screen size varies with
        // screen density.
        firstName.setPadding(5, 0, 0, 5);
        firstName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        firstName.setFont(Const.RebotoFont.Light);
        firstName.setWidth(150);
        // Set LastName
        lastName = new FontEditText(getContext());
        lastName.setPadding(5, 0, 0, 5);
        lastName.setId(R.id.prelogin_last_name);
        lastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        lastName.setBackgroundResource(R.drawable.shape_transparent);
        lastName.setSingleLine(true);
        lastName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        lastName.setFont(Const.RebotoFont.Light);
        lastName.setWidth(150);
    }
}
