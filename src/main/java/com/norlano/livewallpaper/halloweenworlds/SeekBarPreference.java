package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog preference that picks a whole number between minValue and maxValue with a seekbar. The
 * number is stored as an int under the preference key when the dialog is closed with OK.
 */
public class SeekBarPreference extends DialogPreference {

	private int mMinValue;
	private int mMaxValue;
	private int mValue;
	private CharSequence mDialogMessage;

	private SeekBar mSeekBar;
	private TextView mCurrentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_norlano_livewallpaper_halloweenworlds);
		mMinValue = a.getInt(R.styleable.com_norlano_livewallpaper_halloweenworlds_minValue, 0);
		mMaxValue = a.getInt(R.styleable.com_norlano_livewallpaper_halloweenworlds_maxValue, 100);
		a.recycle();

		// The message given in the xml wins over the default one.
		mDialogMessage = getDialogMessage();
		if (mDialogMessage == null) {
			mDialogMessage = context.getString(R.string.pref_default_seekbar_dialog_message);
		}
		setDialogLayoutResource(R.layout.dialog_slider);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		mValue = restoreValue ? getPersistedInt(mMinValue) : (Integer) defaultValue;
		persistInt(mValue);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		((TextView) view.findViewById(R.id.dialogMessage)).setText(mDialogMessage);
		mCurrentValue = (TextView) view.findViewById(R.id.current_value);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		mSeekBar.setMax(mMaxValue - mMinValue);

		// The settings screen may have copied another value under this key meanwhile.
		mValue = getPersistedInt(mValue);
		mSeekBar.setProgress(mValue - mMinValue);
		mCurrentValue.setText(String.valueOf(mValue));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mCurrentValue.setText(String.valueOf(mMinValue + progress));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Cancel keeps the stored value.
		if (positiveResult) {
			int value = mMinValue + mSeekBar.getProgress();
			if (callChangeListener(value)) {
				mValue = value;
				persistInt(value);
			}
		}
	}
}
