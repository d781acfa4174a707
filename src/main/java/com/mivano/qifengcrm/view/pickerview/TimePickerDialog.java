/*
 * Builds a DialogFragment pinned to the bottom of the screen. A toolbar holds cancel, title and
 * confirm texts, and below it a row of five numeric wheels holds year, month, day, hour and
 * minute. The Builder fills one PickerConfig and build hands it over, together with a
 * TimeRepository made from it that supplies the default time and each wheel's bounds. A change on
 * one wheel rebuilds the ranges of every wheel after it, offering each wheel's current value as
 * the one to reselect. Confirm reads all five wheels into a Calendar and passes its milliseconds
 * to the configured OnDateSetListener.
 */
package com.mivano.qifengcrm.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.pickerview.adapters.NumericWheelAdapter;
import com.mivano.qifengcrm.view.pickerview.config.PickerConfig;
import com.mivano.qifengcrm.view.pickerview.data.Type;
import com.mivano.qifengcrm.view.pickerview.data.WheelCalendar;
import com.mivano.qifengcrm.view.pickerview.data.source.TimeRepository;
import com.mivano.qifengcrm.view.pickerview.listener.OnDateSetListener;
import com.mivano.qifengcrm.view.pickerview.utils.Utils;
import com.mivano.qifengcrm.view.pickerview.wheel.OnWheelChangedListener;
import com.mivano.qifengcrm.view.pickerview.wheel.WheelView;

import java.util.Calendar;

/**
 * 时间选择器: a bottom dialog with a wheel per field (year, month, day, hour, minute; the Type
 * decides which are shown). Each wheel's range follows the fields before it and the configured
 * minimum and maximum. 确定 hands the picked time in milliseconds to the callback.
 */
public class TimePickerDialog extends DialogFragment {
    /**
     * Set only through newIntance and not saved anywhere, so it is null in an instance the system
     * recreates.
     */
    private PickerConfig mPickerConfig;
    /**
     * Built from the same config; gives the default calendar and each field's min and max for the
     * values of the fields before it.
     */
    private TimeRepository mRepository;
    /**
     * All five are created even when the Type hides some, so value() and sureClicked can read
     * every one of them.
     */
    private WheelView year, month, day, hour, minute;

    private static TimePickerDialog newIntance(PickerConfig pickerConfig) {
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        timePickerDialog.mPickerConfig = pickerConfig;
        timePickerDialog.mRepository = new TimeRepository(pickerConfig);
        return timePickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPickerConfig == null) {
            // Rebuilt by the system without its Builder: there is nothing to show.
            setShowsDialog(false);
            // Commits the removal without the state-saved check, so it can run while the fragment
            // is being restored.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses dialog_date_style; a touch outside closes it the same way as cancel, without
        // calling the callback.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_date_style);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Full width and wrapped height, pinned to the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no config there is nothing to build, and the dialog gets no content.
        if (mPickerConfig == null) {
            return null;
        }
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(context);
        // Only the toolbar takes the theme colour; its three texts are white.
        toolbar.setBackgroundColor(mPickerConfig.mThemeColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = toolbarText(context, mPickerConfig.mCancelString);
        TextView title = toolbarText(context, mPickerConfig.mTitleString);
        TextView sure = toolbarText(context, mPickerConfig.mSureString);
        toolbar.addView(cancel);
        // Weight 1 on a zero width gives the title all the width the two side texts leave.
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(sure);
        // The toolbar is 44dp high, 132 px at density 3.
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the callback is not called.
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureClicked();
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        wheels.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        // Weight 1 on a zero width gives each wheel an equal share of the row's width.
        year = addWheel(context, wheels);
        month = addWheel(context, wheels);
        day = addWheel(context, wheels);
        hour = addWheel(context, wheels);
        minute = addWheel(context, wheels);
        root.addView(wheels);
        // Hidden wheels are still filled by initWheels, and their values still go into
        // sureClicked.
        showFields();
        initWheels();
        return root;
    }

    private TextView toolbarText(Context context, String text) {
        TextView tv = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setText(text);
        return tv;
    }

    private WheelView addWheel(Context context, LinearLayout parent) {
        WheelView wheel = new WheelView(context);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void showFields() {
        switch (mPickerConfig.mType) {
            case YEAR_MONTH_DAY:
                Utils.hideViews(hour, minute);
                break;
            case HOURS_MINS:
                Utils.hideViews(year, month, day);
                break;
            case MONTH_DAY_HOUR_MIN:
                Utils.hideViews(year);
                break;
            case YEAR_MONTH:
                Utils.hideViews(day, hour, minute);
                break;
            case YEAR:
                Utils.hideViews(month, day, hour, minute);
                break;
            // Any type not listed keeps all five wheels visible.
            default:
                break;
        }
    }

    private void initWheels() {
        // Starting values come from the repository rather than the wheels, since no wheel has an
        // adapter for value() to read yet.
        WheelCalendar current = mRepository.getDefaultCalendar();
        // The year wheel is never cyclic; the other four follow the config.
        month.setCyclic(mPickerConfig.cyclic);
        day.setCyclic(mPickerConfig.cyclic);
        hour.setCyclic(mPickerConfig.cyclic);
        minute.setCyclic(mPickerConfig.cyclic);
        // The order year, month, day, hour, minute matters: each update reads the wheels before it
        // through value(), which needs their adapters already set.
        setRange(year, mRepository.getMinYear(), mRepository.getMaxYear(), mPickerConfig.mYear, current.year);
        updateMonths(current.month);
        updateDays(current.day);
        updateHours(current.hour);
        updateMinutes(current.minute);
        // The listeners are added after the first fill, so the setCurrentItem calls above don't
        // set off these cascades.
        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new year can change the bounds of every later field, so all four are rebuilt
                // in order. Each current value is read before its wheel gets a new adapter, so the
                // old pick is the one offered for reselection.
                updateMonths(value(month));
                updateDays(value(day));
                updateHours(value(hour));
                updateMinutes(value(minute));
            }
        });
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new month can change the day range and the bounds of the fields after it.
                updateDays(value(day));
                updateHours(value(hour));
                updateMinutes(value(minute));
            }
        });
        day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new day can change the hour and minute bounds.
                updateHours(value(hour));
                updateMinutes(value(minute));
            }
        });
        hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the minute bounds depend on the hour.
                updateMinutes(value(minute));
            }
        });
    }

    /**
     * Month bounds depend only on the selected year.
     */
    private void updateMonths(int selected) {
        int y = value(year);
        setRange(month, mRepository.getMinMonth(y), mRepository.getMaxMonth(y), mPickerConfig.mMonth, selected);
    }

    /**
     * Day bounds depend on the year and month together.
     */
    private void updateDays(int selected) {
        int y = value(year), m = value(month);
        setRange(day, mRepository.getMinDay(y, m), mRepository.getMaxDay(y, m), mPickerConfig.mDay, selected);
    }

    private void updateHours(int selected) {
        int y = value(year), m = value(month), d = value(day);
        setRange(hour, mRepository.getMinHour(y, m, d), mRepository.getMaxHour(y, m, d), mPickerConfig.mHour, selected);
    }

    /**
     * Minute bounds take all four earlier wheels, the only ones that can narrow them.
     */
    private void updateMinutes(int selected) {
        int y = value(year), m = value(month), d = value(day), h = value(hour);
        setRange(minute, mRepository.getMinMinute(y, m, d, h), mRepository.getMaxMinute(y, m, d, h),
                mPickerConfig.mMinute, selected);
    }

    /**
     * Gives the wheel the numbers min..max and selects the one nearest to selected.
     */
    private void setRange(WheelView wheel, int min, int max, String unit, int selected) {
        // A new adapter on every call; unit is the config's text for this field, and setConfig
        // passes the wheel text colours and size along.
        NumericWheelAdapter adapter = new NumericWheelAdapter(min, max, unit);
        adapter.setConfig(mPickerConfig);
        wheel.setViewAdapter(adapter);
        // A selected value below min is raised to min before the lookup, so asking for 3 in a
        // 5..12 range looks up 5.
        wheel.setCurrentItem(adapter.getIndex(Math.max(min, selected)));
    }

    private int value(WheelView wheel) {
        // Turns the wheel's current index back into its number, so setRange must have run on that
        // wheel first.
        return ((NumericWheelAdapter) wheel.getViewAdapter()).getValue(wheel.getCurrentItem());
    }

    private void sureClicked() {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so the seconds and milliseconds of the result are 0.
        calendar.clear();
        // Calendar counts months from 0, one less than the month wheel's value, so a wheel value
        // of 3 sets month 2, which Calendar reads as March.
        calendar.set(value(year), value(month) - 1, value(day), value(hour), value(minute));
        // Without a callback, confirm only closes the picker.
        if (mPickerConfig.mCallBack != null) {
            mPickerConfig.mCallBack.onDateSet(this, calendar.getTimeInMillis());
        }
        dismiss();
    }

    /**
     * Each setter writes one PickerConfig field and returns the builder for chaining; build passes
     * that same config object on.
     */
    public static class Builder {
        PickerConfig mPickerConfig;

        public Builder() {
            // Fields that no setter touches keep PickerConfig's own defaults.
            mPickerConfig = new PickerConfig();
        }

        public Builder setType(Type type) {
            mPickerConfig.mType = type;
            return this;
        }

        public Builder setThemeColor(int color) {
            mPickerConfig.mThemeColor = color;
            return this;
        }

        /**
         * Takes the cancel text itself, shown at the left of the toolbar.
         */
        public Builder setCancelStringId(String left) {
            mPickerConfig.mCancelString = left;
            return this;
        }

        public Builder setSureStringId(String right) {
            mPickerConfig.mSureString = right;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mPickerConfig.mTitleString = title;
            return this;
        }

        /**
         * Applies to the month, day, hour and minute wheels; the year wheel stays non-cyclic.
         */
        public Builder setCyclic(boolean cyclic) {
            mPickerConfig.cyclic = cyclic;
            return this;
        }

        /**
         * Each millisecond time is stored as a WheelCalendar in the config the TimeRepository is
         * built from.
         */
        public Builder setMinMillseconds(long millseconds) {
            mPickerConfig.mMinCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mPickerConfig.mMaxCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mPickerConfig.mCurrentCalendar = new WheelCalendar(millseconds);
            return this;
        }

        /**
         * Unit texts that setRange gives each wheel's NumericWheelAdapter.
         */
        public Builder setYearText(String year) {
            mPickerConfig.mYear = year;
            return this;
        }

        public Builder setMonthText(String month) {
            mPickerConfig.mMonth = month;
            return this;
        }

        public Builder setDayText(String day) {
            mPickerConfig.mDay = day;
            return this;
        }

        public Builder setHourText(String hour) {
            mPickerConfig.mHour = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            mPickerConfig.mMinute = minute;
            return this;
        }

        /**
         * Wheel text colours and size reach every adapter through setConfig in setRange.
         */
        public Builder setWheelItemTextNormalColor(int color) {
            mPickerConfig.mWheelTVNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mPickerConfig.mWheelTVSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            mPickerConfig.mWheelTVSize = size;
            return this;
        }

        /**
         * Gets the fragment and the picked time in milliseconds when the user confirms.
         */
        public Builder setCallBack(OnDateSetListener listener) {
            mPickerConfig.mCallBack = listener;
            return this;
        }

        /**
         * Each build makes a new fragment and TimeRepository, all sharing this one config.
         */
        public TimePickerDialog build() {
            return newIntance(mPickerConfig);
        }
    }
}
