package com.qualeza.latte.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.ui.R;

/**
 * A search box: a search icon, a one-line input and a clear button. The keyboard's search key
 * hands the trimmed keywords to the listener. A box that has a click listener (the home screen
 * uses it as a button that opens the search page) takes every tap itself instead of focusing the
 * input.
 */
public class SearchView extends LinearLayout {

    public interface OnSearchViewListener {
        void onSearchClick(String keywords);
    }

    private final AppCompatEditText mEdtSearch;
    private final IconTextView mIconClear;
    private OnSearchViewListener mListener = null;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.widgets_search_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.widget_search_view, this, true);
        mEdtSearch = findViewById(R.id.edtSearch);
        mIconClear = findViewById(R.id.iconSearchClear);

        mEdtSearch.setOnEditorActionListener((v, actionId, event) -> {
            final boolean enter = event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                search();
                return true;
            }
            return false;
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIconClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mIconClear.setOnClickListener(v -> mEdtSearch.setText(""));
    }

    public void setSearchHint(String hint) {
        mEdtSearch.setHint(hint);
    }

    /**
     * The typed words without surrounding blanks; "" when the box is empty.
     */
    public String getKeywords() {
        final Editable text = mEdtSearch.getText();
        return text == null ? "" : text.toString().trim();
    }

    public void setListener(OnSearchViewListener listener) {
        this.mListener = listener;
    }

    private void search() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
        }
        if (mListener != null) {
            mListener.onSearchClick(getKeywords());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a click listener the whole box is a button, so the input never gets the tap.
        return hasOnClickListeners() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mEdtSearch.setFocusable(l == null);
        mEdtSearch.setFocusableInTouchMode(l == null);
    }
}
