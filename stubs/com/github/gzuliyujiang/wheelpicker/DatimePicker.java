/*
 * Stand-in for the wheel picker library's DatimePicker, which no registry here serves: a plain
 * dialog around DatimeWheelLayout whose confirm button hands the chosen values on.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;

public class DatimePicker {

    public interface OnDatimePickedListener {
        void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
    }

    private final Activity activity;
    private final DatimeWheelLayout wheelLayout;
    private OnDatimePickedListener listener;
    private AlertDialog dialog;

    public DatimePicker(Activity activity) {
        this.activity = activity;
        wheelLayout = new DatimeWheelLayout(activity);
    }

    public DatimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatimePickedListener(OnDatimePickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setView(wheelLayout)
                    .setPositiveButton("确定", (d, which) -> {
                        if (listener != null) {
                            listener.onDatimePicked(wheelLayout.value(0), wheelLayout.value(1),
                                    wheelLayout.value(2), wheelLayout.value(3), wheelLayout.value(4),
                                    wheelLayout.value(5));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
        dialog.show();
    }
}
