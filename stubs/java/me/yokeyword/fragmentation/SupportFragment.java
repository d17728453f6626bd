/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: a plain
 * androidx Fragment with the two members the app's delegates use, onLazyInitView (called once, at
 * the first resume) and getSupportDelegate().pop().
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private boolean mLazyInitDone = false;
    private Bundle mSavedInstanceState;

    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLazyInitDone) {
            mLazyInitDone = true;
            onLazyInitView(mSavedInstanceState);
        }
    }

    /**
     * Called once, when the fragment is first shown.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }
}
