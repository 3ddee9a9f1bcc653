/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), which no registry here serves: only
 * the constructor and request(...). It asks Android itself, through the Activity Result API.
 */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxPermissions {
    private final FragmentActivity activity;
    private final ActivityResultLauncher<String[]> launcher;
    private PublishSubject<Boolean> pending;

    /** Must run while the activity is being built, before it is started. */
    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    PublishSubject<Boolean> subject = pending;
                    pending = null;
                    if (subject != null) {
                        subject.onNext(!result.isEmpty() && !result.containsValue(false));
                        subject.onComplete();
                    }
                });
    }

    /** Emits true once when every permission is granted, false when any is refused. */
    public Observable<Boolean> request(String... permissions) {
        // An empty permission list gives true here, unlike the real library, which throws
        // IllegalArgumentException.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) return Observable.just(true);
        PublishSubject<Boolean> subject = PublishSubject.create();
        pending = subject;
        launcher.launch(permissions);
        return subject;
    }
}
