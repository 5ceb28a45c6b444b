/*
 * Stand-in for com.tbruyelle.rxpermissions2:rxpermissions, which no registry reachable here
 * serves: only the part this app calls. request(..) emits true at once when every permission is
 * granted; otherwise it asks the system through a headless fragment on the main thread and emits
 * its answer. It may be called from any thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (isGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        RequestFragment fragment = new RequestFragment();
                        fragment.emitter = emitter;
                        mActivity.getSupportFragmentManager().beginTransaction()
                                .add(fragment, RequestFragment.class.getName()).commitNow();
                        fragment.requestPermissions(permissions, REQUEST_CODE);
                    }
                });
            }
        });
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the system's answer and emits whether every permission was granted.
     */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
