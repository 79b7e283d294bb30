// Stand-in for com.android.datetimepicker (not served here): the picker view handed to
// TimePickerDialog.OnTimeSetListener; callers only receive it.
package com.android.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {

    RadialPickerLayout(Context context) {
        super(context);
    }
}
