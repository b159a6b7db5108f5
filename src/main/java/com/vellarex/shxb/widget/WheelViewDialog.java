/*
 * Builds a bottom-sheet picker around one inflated layout, in four modes: a list of "(y-1)~y" year
 * spans, year/month/day wheels, a caller-supplied string list, and a year/month pair checked
 * against a bound. The constructor inflates the layout and wires the finish button. A show method
 * then fills the wheels, reveals the matching section and opens a new CustomBottomDialog on the
 * same content view. Wheel selection listeners update shared fields such as mStartYear, mYear and
 * mMonth. The finish click reads those fields or the wheels' current positions, calls the listener
 * for the type given at construction, and closes the dialog. The constructor's type must match the
 * show method used, because only the type decides which branch the finish button runs.
 */
package com.vellarex.shxb.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.utils.widget.CustomBottomDialog;
import com.vellarex.shxb.R;
import com.widget.wheel.TosAdapterView;
import com.widget.wheel.TosGallery;
import com.widget.wheel.WheelTextView;
import com.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class WheelViewDialog {

	/**
	 * Half-width of every year wheel: lists run from centre - YEAR_FAR up to centre + YEAR_FAR -
	 * 1, which is 200 entries, so index YEAR_FAR is the centre year.
	 */
	private int YEAR_FAR = 100;
	public static final int TYPE_YEAR_TO_YEAR = 101;
	public static final int TYPE_YEAR_MONTH_DAY = 102;
	public static final int TYPE_STRING_DATA = 103;
	public static final int TYPE_YM2YM = 104;
	private Context mContext = null;
	private LinearLayout mContentView = null;
	private CustomBottomDialog mBottomDialog = null;
	private OnYear2YearSelectListener mOYear2YearListener = null;
	private OnFinishSelectListener mOnFinishSelectListener = null;
	private OnYMDSelectListener mOnYMDListener = null;
	private OnYM2YmYearSelectListener mOnYM2YmYearSelectListener = null;
	private OnYM2YmMonthSelectListener mOnYM2YmMonthSelectListener = null;
	/**
	 * Fixed at construction; the finish handler switches on it, not on which show method was
	 * called. A value outside the four TYPE_ constants makes finish only close the dialog.
	 */
	private int TYPE = 0;
	private int mStartYear = 0;
	private int mEndYear = 0;
	private int mStartMonth = 0;
	private int mEndMonth = 0;
	/**
	 * In the year/month range mode, true means the picked value must not come after the bound held
	 * in mEndYear/mEndMonth; false means it must not come before it.
	 */
	private boolean mIsStart = false;
	private NumberAdapter mStringAdapter = null;
	private NumberAdapter mYearAdapter = null;
	private NumberAdapter mMonthAdapter = null;
	private NumberAdapter mDayAdapter = null;
	private ArrayList<String> mDatas = null;
	private int mMonth = 0;
	private int mYear = 0;
	private int mDay = 0;
	private ArrayList<String> mYearToYearArr = null;
	private ArrayList<String> mDayArr = null;

	public WheelViewDialog(Context context, int type) {
		this.mContext = context;
		this.TYPE = type;
		initView();
	}

	public WheelViewDialog(Context context, int type,
			ArrayList<String> datas) {
		this.mContext = context;
		this.mDatas = datas;
		this.TYPE = type;
		initView();
	}

	/**
	 * Inflated once per instance; every show method reuses this view inside a new dialog. Only the
	 * finish button gets a click listener.
	 */
	private void initView() {
		mContentView = (LinearLayout) ViewGroup.inflate(mContext,
				R.layout.wheel_view_dialog, null);
		mContentView.findViewById(R.id.btn_finish).setOnClickListener(
				onClickListener);
	}

	/**
	 * Null until a show method has built a dialog.
	 */
	public CustomBottomDialog getDialog() {
		return mBottomDialog;
	}

	public void showYear2Year(int startYear) {
		// Zero is rejected with a toast and no dialog is built.
		if (startYear == 0) {
			Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
			return;
		}
		mContentView.findViewById(R.id.layout_text).setVisibility(View.VISIBLE);
		initYearToYear(startYear);
		mBottomDialog = new CustomBottomDialog(mContext, mContentView);
		mBottomDialog.show();
	}

	public void showYMDDialog(int year, int month, int day) {
		mContentView.findViewById(R.id.layout_y_m_d).setVisibility(
				View.VISIBLE);
		initYearMonthDay(year, month, day);
		mBottomDialog = new CustomBottomDialog(mContext, mContentView);
		mBottomDialog.show();
	}

	public void showStringDialog() {
		mContentView.findViewById(R.id.layout_text).setVisibility(View.VISIBLE);
		initStringView();
		mBottomDialog = new CustomBottomDialog(mContext, mContentView);
		mBottomDialog.show();
	}

	/**
	 * The values passed as endYear/endMonth are kept as the bound for the finish check, while the
	 * wheels start on startYear/startMonth and write the user's choice back into mStartYear and
	 * mStartMonth. The day wheel and its label are hidden because only year and month are picked.
	 */
	public void showYM2YM(int startYear, int startMonth, int endYear,
			int endMonth, boolean isStart) {
		this.mIsStart = isStart;
		this.mStartYear = startYear;
		this.mStartMonth = startMonth;
		this.mEndYear = endYear;
		this.mEndMonth = endMonth;
		mContentView.findViewById(R.id.layout_y_m_d).setVisibility(
				View.VISIBLE);
		mContentView.findViewById(R.id.wheel_day).setVisibility(View.GONE);

		mContentView.findViewById(R.id.text_wheel_day).setVisibility(View.GONE);
		initYM2YM();

		mBottomDialog = new CustomBottomDialog(mContext, mContentView);
		mBottomDialog.show();
	}

	private void initYM2YM() {
		ArrayList<String> yearArr = new ArrayList<String>();
		for (int i = mStartYear - YEAR_FAR; i < mStartYear + YEAR_FAR; i++) {
			yearArr.add(i + "");
		}
		WheelView wv_year = (WheelView) mContentView
				.findViewById(R.id.wheel_year);
		wv_year.setScrollCycle(true);
		mYearAdapter = new NumberAdapter(yearArr);
		wv_year.setAdapter(mYearAdapter);
		// Simplifies to YEAR_FAR, the index of mStartYear itself in yearArr.
		int scrollY = mStartYear - (mStartYear - YEAR_FAR);
		wv_year.setSelection(scrollY, true);
		wv_year.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				String text = yearArr.get(position);
				// The picked year is stored directly in mStartYear, which the finish check reads.
				mStartYear = Integer.parseInt(text);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		ArrayList<String> monthArr = new ArrayList<String>();
		// Labels here are unpadded "1".."12", so a position maps to month position + 1.
		for (int i = 1; i < 13; i++) {
			monthArr.add(i + "");
		}
		WheelView wv_month = (WheelView) mContentView
				.findViewById(R.id.wheel_month);
		wv_month.setScrollCycle(true);
		mMonthAdapter = new NumberAdapter(monthArr);
		wv_month.setAdapter(mMonthAdapter);
		// Expects startMonth in 1..12; 3 selects index 2, label "3".
		wv_month.setSelection(mStartMonth - 1, true);
		wv_month.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				String text = monthArr.get(position);
				mStartMonth = Integer.parseInt(text);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
	}

	/**
	 * Turns a string list into fixed-height WheelTextView rows; the same class serves years,
	 * months, days and free text.
	 */
	private class NumberAdapter extends BaseAdapter {

		int mHeight = 50;
		ArrayList<String> mData = null;

		public NumberAdapter(ArrayList<String> data) {
			// Converts 50 dip to pixels once per adapter, e.g. 100 px at density 2.0.
			mHeight = dipToPx(mContext, mHeight);
			this.mData = data;
		}

		public void setData(ArrayList<String> data) {
			this.mData = data;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mData != null  ? mData.size() : 0;
		}

		@Override
		public View getItem(int position) {
			// Builds a fresh, unattached view on each call; the finish handler reads the label
			// text from it.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getItemString(int position) {
			String str = "";
			// Returns "" for a null or empty list; otherwise position must be in range.
			if (this.mData != null && this.mData.size() > 0) {
				str = this.mData.get(position);
			}
			return str;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;
			// Styling is applied only when a new view is created; a recycled view keeps its
			// earlier style and only gets new text.
			if (convertView == null) {
				convertView = new WheelTextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(25);
				textView.setTextColor(Color.parseColor("#646464"));
				textView.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
			}
			String text = mData.get(position);
			if (textView == null) {
				textView = (WheelTextView) convertView;
			}
			textView.setText(text);
			return convertView;
		}

	}

	private void initStringView() {
		WheelView wView = (WheelView) mContentView
				.findViewById(R.id.wheel_content);
		wView.setScrollCycle(true);
		// Wraps the list passed to the constructor; without one the wheel has no rows.
		mStringAdapter = new NumberAdapter(mDatas);
		wView.setAdapter(mStringAdapter);
		wView.setSelection(0, true);
	}

	private void initYearMonthDay(int y, int m, int d) {
		int year = y;
		int month = m;
		int day = d;
		Calendar calendar = Calendar.getInstance();
		// Falls back to today only when all three are zero; Calendar.MONTH is zero-based, so +1
		// gives 1..12.
		if (y == 0 && m == 0 && d == 0) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		WheelView wv_day = (WheelView) mContentView.findViewById(R.id.wheel_day);
		ArrayList<String> yearArr = new ArrayList<String>();
		for (int i = year - YEAR_FAR; i < year + YEAR_FAR; i++) {
			yearArr.add(i + "");
		}
		WheelView wv_year = (WheelView) mContentView
				.findViewById(R.id.wheel_year);
		wv_year.setScrollCycle(true);
		mYearAdapter = new NumberAdapter(yearArr);
		wv_year.setAdapter(mYearAdapter);
		// Index YEAR_FAR holds the centre year: with year Y, index 0 is Y-100 and index 100 is Y.
		wv_year.setSelection(YEAR_FAR, true);
		wv_year.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				String text = yearArr.get(position);
				mYear = Integer.parseInt(text);
				// Rebuilds the day list for the new year so February follows leap years; it uses
				// mMonth, the last month recorded.
				mDayArr = getDayArr(mYear, mMonth);
				mDayAdapter.setData(mDayArr);
				mDayAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		// Seeded after the listener is set, so later day rebuilds start from the shown year even
		// before the user scrolls.
		mYear = year;
		ArrayList<String> monthArr = new ArrayList<String>();
		for (int i = 1; i < 13; i++) {
			// Zero-padded labels "01".."12"; Integer.parseInt turns "09" back into 9.
			if (i > 9) {
				monthArr.add(i + "");
			} else {
				monthArr.add("0" + i);
			}
		}
		WheelView wv_month = (WheelView) mContentView
				.findViewById(R.id.wheel_month);
		wv_month.setScrollCycle(true);
		mMonthAdapter = new NumberAdapter(monthArr);
		wv_month.setAdapter(mMonthAdapter);
		wv_month.setSelection(month - 1, true);
		wv_month.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				String text = monthArr.get(position);
				mMonth = Integer.parseInt(text);
				// Switching to February of a non-leap year, for instance, shrinks the day list to
				// 28 entries.
				mDayArr = getDayArr(mYear, mMonth);
				mDayAdapter.setData(mDayArr);
				mDayAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		mMonth = month;
		mDayArr = getDayArr(year, month);
		wv_day.setScrollCycle(true);
		mDayAdapter = new NumberAdapter(mDayArr);
		wv_day.setAdapter(mDayAdapter);
		// day is one-based, so day 15 selects index 14, label "15".
		wv_day.setSelection(day - 1, true);
	}

	/**
	 * Returns zero-padded day labels "01" up to the month's length. February gets 29 days in a
	 * leap year. Any month outside 1 to 12 yields an empty list.
	 */
	private ArrayList<String> getDayArr(int year, int month) {
		ArrayList<String> dayArr = new ArrayList<String>();
		switch (month) {
		case 2:
			// Gregorian rule: a year divisible by 100 is leap only if it is also divisible by 400,
			// so 1900 yields 28 days and 2000 yields 29.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				// Exclusive bound 30 gives days 1..29; the bounds 29, 32 and 31 below give 1..28,
				// 1..31 and 1..30.
				for (int i = 1; i < 30; i++) {
					if (i > 9) {
						dayArr.add(i + "");
					} else {
						dayArr.add("0" + i);
					}
				}
			} else {
				for (int i = 1; i < 29; i++) {
					if (i > 9) {
						dayArr.add(i + "");
					} else {
						dayArr.add("0" + i);
					}
				}
			}
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			for (int i = 1; i < 32; i++) {
				if (i > 9) {
					dayArr.add(i + "");
				} else {
					dayArr.add("0" + i);
				}
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			for (int i = 1; i < 31; i++) {
				if (i > 9) {
					dayArr.add(i + "");
				} else {
					dayArr.add("0" + i);
				}
			}
			break;
		}
		return dayArr;
	}

	private void initYearToYear(int startYear) {
		mYearToYearArr = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		// Spans are centred on the current calendar year, not on startYear.
		int year = calendar.get(Calendar.YEAR);
		// entries look like "(i-1)~i"
		for (int i = year - YEAR_FAR; i < year + YEAR_FAR; i++) {
			mYearToYearArr.add((i - 1) + "~" + i);
			// Records that startYear fell inside the built range; the check below compares
			// mStartYear with startYear to tell.
			if (i == startYear) {
				mStartYear = startYear;
				mEndYear = startYear + 1;
			}
		}
		WheelView wView = (WheelView) mContentView
				.findViewById(R.id.wheel_content);
		wView.setScrollCycle(true);
		NumberAdapter yearAdapter = new NumberAdapter(mYearToYearArr);
		wView.setAdapter(yearAdapter);
		// If startYear was not recorded as inside the range, the wheel falls back to the span
		// ending in the current year.
		if (mStartYear != startYear) {
			// Index YEAR_FAR is the entry built for i = year, "(year-1)~year".
			wView.setSelection(YEAR_FAR, true);
			mStartYear = year - 1;
			mEndYear = year;
		} else {
			// Entry i sits at index i - (year - YEAR_FAR), and the +1 picks the entry for i =
			// startYear + 1, "startYear~startYear+1", which matches mStartYear and mEndYear. For
			// startYear = year - 3 this is index 98.
			wView.setSelection(
					startYear - (year - YEAR_FAR) + 1, true);
		}
		wView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				String text = mYearToYearArr.get(position);
				String[] yeatArr = text.split("~");
				// The first half of "a~b" becomes the start year; the end is always start + 1.
				mStartYear = Integer.parseInt(yeatArr[0]);
				mEndYear = mStartYear + 1;
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the finish button is wired to this listener.
			switch (v.getId()) {
			case R.id.btn_finish:
				switch (TYPE) {
				case TYPE_YEAR_TO_YEAR:
					if (mOYear2YearListener != null) {
						mOYear2YearListener.onSelect(mStartYear, mEndYear);
					}
					break;
				case TYPE_YEAR_MONTH_DAY:
					if (mOnYMDListener != null) {
						WheelView yView = (WheelView) mContentView
								.findViewById(R.id.wheel_year);
						WheelView mView = (WheelView) mContentView
								.findViewById(R.id.wheel_month);
						WheelView dView = (WheelView) mContentView
								.findViewById(R.id.wheel_day);
						// Reads the wheels' current positions rather than mYear/mMonth, so the
						// result reflects what is shown at tap time.
						int y = Integer.parseInt(((WheelTextView) mYearAdapter
								.getItem(yView.getSelectedItemPosition()))
								.getText().toString());
						int m = Integer.parseInt(((WheelTextView) mMonthAdapter
								.getItem(mView.getSelectedItemPosition()))
								.getText().toString());
						int d = Integer.parseInt(((WheelTextView) mDayAdapter
								.getItem(dView.getSelectedItemPosition()))
								.getText().toString());
						System.out.println("===" + y + "," + m + "," + d + ",");
						mOnYMDListener.onSelect(y, m, d);
					}
					break;
				case TYPE_STRING_DATA:
					if (mOnFinishSelectListener != null) {
						WheelView contentWheel = (WheelView) mContentView
								.findViewById(R.id.wheel_content);
						String text = ((WheelTextView) mStringAdapter
								.getItem(contentWheel.getSelectedItemPosition()))
								.getText().toString();
						mOnFinishSelectListener.onSelect(text);
					}
					break;
				case TYPE_YM2YM:
					// Example: in start mode with bound year B and month 3, picking year B and
					// month 5 gives 5 > 3 in the same year, so a toast shows.
					if (mIsStart) {
						if (mStartYear > mEndYear) {
							Toast.makeText(mContext,
									mContext.getString(R.string.wheel_y2y),
									Toast.LENGTH_SHORT).show();
							// Returning here skips cancel(), leaving the dialog open for another
							// choice.
							return;
						} else if (mStartYear == mEndYear
								&& mStartMonth > mEndMonth) {
							Toast.makeText(mContext,
									mContext.getString(R.string.wheel_y2y),
									Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						if (mStartYear < mEndYear) {
							Toast.makeText(mContext,
									mContext.getString(R.string.wheel_y2y),
									Toast.LENGTH_SHORT).show();
							return;
						} else if (mStartYear == mEndYear
								&& mStartMonth < mEndMonth) {
							Toast.makeText(mContext,
									mContext.getString(R.string.wheel_y2y),
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Year and month go to two separate listeners, and either may be unset.
					if (mOnYM2YmYearSelectListener != null) {
						mOnYM2YmYearSelectListener.onSelect(mStartYear);
					}
					if (mOnYM2YmMonthSelectListener != null) {
						mOnYM2YmMonthSelectListener.onSelect(mStartMonth);
					}
					break;
				default:
					break;
				}
				// Reached for every type after its listener ran, including when no listener was
				// set.
				mBottomDialog.cancel();
				break;

			default:
				break;
			}
		}
	};

	public int dipToPx(Context context, int dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// applyDimension returns a float and the cast truncates it, so 50 dip at density 1.5 gives
		// 75.
		int value = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
		return value;
	}

	public interface OnFinishSelectListener {

		public void onSelect(String value);

	}

	public void setOnYMDSelectListener(OnYMDSelectListener listener) {
		mOnYMDListener = listener;
	}

	public interface OnYear2YearSelectListener {

		public void onSelect(int startYear, int endYear);
	}

	public interface OnYMDSelectListener {

		public void onSelect(int year, int month, int day);

	}

	public interface OnYM2YmYearSelectListener {

		public void onSelect(int year);

	}

	public interface OnYM2YmMonthSelectListener {

		public void onSelect(int month);

	}

	/**
	 * Replaces any earlier listener; the finish handler skips the call while this is null.
	 */
	public void setOnYear2YearSelectListener(OnYear2YearSelectListener refrence) {
		mOYear2YearListener = refrence;
	}

	public void setOnFinishSelectListener(OnFinishSelectListener listener) {
		mOnFinishSelectListener = listener;
	}

	public void setOnYM2YmYearSelectListener(OnYM2YmYearSelectListener listener) {
		mOnYM2YmYearSelectListener = listener;
	}

	public void setOnYM2YmMonthSelectListener(
			OnYM2YmMonthSelectListener listener) {
		mOnYM2YmMonthSelectListener = listener;
	}

}
