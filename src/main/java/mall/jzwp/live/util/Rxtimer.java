package mall.jzwp.live.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A repeating timer on RxJava: the action runs on the main thread every period until cancel().
 * One Rxtimer runs one interval at a time; starting another cancels the first.
 */
public class Rxtimer {

    private Disposable mDisposable;

    public interface IRxNext {
        /**
         * @param number how many periods have passed before this one (0, 1, 2, ...)
         */
        void doNext(long number);
    }

    /**
     * Runs next every milliseconds, the first time one period from now.
     */
    public void interval(long milliseconds, final IRxNext next) {
        cancel();
        mDisposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                });
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }
}
