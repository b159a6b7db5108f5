/*
 * Builds rounded-corner backgrounds as StateListDrawable objects whose entries are solid
 * GradientDrawable shapes. Each method passes a radius through Utils.dipToPixels and fills an
 * eight-value corner array. It then adds either one shape for state_enabled or, in the two-color
 * variants, a pressed shape first and an enabled shape second. Colors arrive as strings read by
 * Color.parseColor or as packed ARGB ints. Most methods read the shared static bgRadius, while two
 * overloads take their own radius.
 */
package com.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.utils.Utils;

public class RoundBgUtil {

	/**
	 * Default radius for every method without a radius argument. It is read on each call, so
	 * changing it affects only drawables built afterwards.
	 */
	public static int bgRadius = 3;

	/**
	 * Single-state background with all four corners rounded. Color.parseColor throws
	 * IllegalArgumentException for a string it cannot read. Only state_enabled has an entry, so a
	 * disabled view matches no entry.
	 */
	public static StateListDrawable getBgStateDrawable(Context context,
			String parseColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		// The local bgRadius hides the static field, which is why the field is qualified with the
		// class name here.
		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		// setCornerRadii takes x and y radius pairs in the order top-left, top-right,
		// bottom-right, bottom-left, so eight equal values round every corner.
		float[] rad = new float[] { bgRadius, bgRadius, bgRadius, bgRadius,
				bgRadius, bgRadius, bgRadius, bgRadius };
		GradientDrawable d_nomal = new GradientDrawable();
		d_nomal.setColor(Color.parseColor(parseColor));
		d_nomal.setCornerRadii(rad);
		sd.addState(new int[] { android.R.attr.state_enabled }, d_nomal);// 状态正常时选择该drawable

		return sd;
	}

	/**
	 * Same shape as the string overload, but the color is already an ARGB int, so there is no
	 * parsing step that can throw.
	 */
	public static StateListDrawable getBgStateDrawable(Context context,
			int parseColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		float[] rad = new float[] { bgRadius, bgRadius, bgRadius, bgRadius,
				bgRadius, bgRadius, bgRadius, bgRadius };
		GradientDrawable d_nomal = new GradientDrawable();
		d_nomal.setColor(parseColor);
		d_nomal.setCornerRadii(rad);
		sd.addState(new int[] { android.R.attr.state_enabled }, d_nomal);// 状态正常时选择该drawable

		return sd;
	}

	/**
	 * 上方有圆角的背景
	 */
	public static StateListDrawable getBgTopStateDrawable(Context context,
			int parseColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		// Only the first two pairs, top-left and top-right, get the radius. For example, a
		// converted radius of 6 gives 6,6,6,6,0,0,0,0, and the bottom corners stay square.
		float[] rad = new float[] { bgRadius, bgRadius, bgRadius, bgRadius, 0,
				0, 0, 0 };
		GradientDrawable d_nomal = new GradientDrawable();
		d_nomal.setColor(parseColor);
		d_nomal.setCornerRadii(rad);
		sd.addState(new int[] { android.R.attr.state_enabled }, d_nomal);// 状态正常时选择该drawable

		return sd;
	}

	/**
	 * 下方有圆角的背景
	 */
	public static StateListDrawable getBgBottomStateDrawable(Context context,
			int parseColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		// Mirror of the top variant: only the third and fourth pairs, bottom-right and
		// bottom-left, are rounded.
		float[] rad = new float[] { 0, 0, 0, 0, bgRadius, bgRadius, bgRadius,
				bgRadius };
		GradientDrawable d_nomal = new GradientDrawable();
		d_nomal.setColor(parseColor);
		d_nomal.setCornerRadii(rad);
		sd.addState(new int[] { android.R.attr.state_enabled }, d_nomal);// 状态正常时选择该drawable

		return sd;
	}

	public static StateListDrawable getLeftButtonDrawable(Context context,
			String nomalColor, String pressColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		// Only the last pair, the bottom-left corner, is rounded.
		float[] rad_left = new float[] { 0, 0, 0, 0, 0, 0, bgRadius, bgRadius };
		GradientDrawable d_left_nomal = new GradientDrawable();
		d_left_nomal.setColor(Color.parseColor(nomalColor));
		d_left_nomal.setCornerRadii(rad_left);
		GradientDrawable d_left_select = new GradientDrawable();
		d_left_select.setColor(Color.parseColor(pressColor));
		d_left_select.setCornerRadii(rad_left);
		// StateListDrawable uses the first entry whose states all match, so the pressed entry must
		// be added before the enabled one. If the order were reversed, a pressed view, which is
		// also enabled, would always get the normal color.
		sd.addState(new int[] { android.R.attr.state_pressed }, d_left_select);// 按下时选择该drawable
		sd.addState(new int[] { android.R.attr.state_enabled }, d_left_nomal);// 状态正常时选择该drawable

		return sd;
	}

	public static StateListDrawable getRightButtonDrawable(Context context,
			String nomalColor, String pressColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		// Only the third pair, the bottom-right corner, is rounded.
		float[] rad_right = new float[] { 0, 0, 0, 0, bgRadius, bgRadius, 0, 0 };
		GradientDrawable d_right_nomal = new GradientDrawable();
		d_right_nomal.setColor(Color.parseColor(nomalColor));
		d_right_nomal.setCornerRadii(rad_right);
		GradientDrawable d_right_select = new GradientDrawable();
		d_right_select.setColor(Color.parseColor(pressColor));
		d_right_select.setCornerRadii(rad_right);
		sd.addState(new int[] { android.R.attr.state_pressed }, d_right_select);// 按下时选择该drawable
		sd.addState(new int[] { android.R.attr.state_enabled }, d_right_nomal);// 状态正常时选择该drawable

		return sd;
	}

	public static StateListDrawable getBottomButtonDrawable(Context context,
			String nomalColor, String pressColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		// Both bottom corners are rounded, the same array as getBgBottomStateDrawable, but here
		// there is a separate pressed color.
		float[] rad_right = new float[] { 0, 0, 0, 0, bgRadius, bgRadius,
				bgRadius, bgRadius };
		GradientDrawable d_right_nomal = new GradientDrawable();
		d_right_nomal.setColor(Color.parseColor(nomalColor));
		d_right_nomal.setCornerRadii(rad_right);
		GradientDrawable d_right_select = new GradientDrawable();
		d_right_select.setColor(Color.parseColor(pressColor));
		d_right_select.setCornerRadii(rad_right);
		sd.addState(new int[] { android.R.attr.state_pressed }, d_right_select);// 按下时选择该drawable
		sd.addState(new int[] { android.R.attr.state_enabled }, d_right_nomal);// 状态正常时选择该drawable

		return sd;
	}

	/**
	 * Int-color counterpart of the two-state builders, with all corners rounded.
	 */
	public static StateListDrawable getBgStateDrawable(Context context,
			int nomalColor, int pressColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, RoundBgUtil.bgRadius);
		float[] rad = new float[] { bgRadius, bgRadius, bgRadius, bgRadius,
				bgRadius, bgRadius, bgRadius, bgRadius };
		GradientDrawable d_nomal = new GradientDrawable();
		d_nomal.setColor(nomalColor);
		d_nomal.setCornerRadii(rad);
		GradientDrawable d_select = new GradientDrawable();
		d_select.setColor(pressColor);
		d_select.setCornerRadii(rad);

		sd.addState(new int[] { android.R.attr.state_pressed }, d_select);// 按下时选择该drawable
		sd.addState(new int[] { android.R.attr.state_enabled }, d_nomal);// 状态正常时选择该drawable

		return sd;
	}

	/**
	 * This overload ignores the static default. The bgRadius parameter hides the field, so the
	 * converted value goes into _bgRadius.
	 */
	public static StateListDrawable getBgStateDrawable(Context context,
			String parseColor, int bgRadius) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int _bgRadius = Utils.dipToPixels(context, bgRadius);
		float[] rad = new float[] { _bgRadius, _bgRadius, _bgRadius,
				_bgRadius, _bgRadius, _bgRadius, _bgRadius, _bgRadius };
		GradientDrawable d_nomal = new GradientDrawable();
		d_nomal.setColor(Color.parseColor(parseColor));
		d_nomal.setCornerRadii(rad);
		sd.addState(new int[] { android.R.attr.state_enabled }, d_nomal);// 状态正常时选择该drawable

		return sd;
	}

	/**
	 * Like getBgStateDrawable(Context, String, int), but the color is an int and the radius comes
	 * first. Both arguments are ints, so swapping them still compiles.
	 */
	public static StateListDrawable getBgRoundDrawable(Context context,
			int radius, int parseColor) {
		StateListDrawable sd = new StateListDrawable();// 定义一个StateListDrawable对象

		int bgRadius = Utils.dipToPixels(context, radius);
		float[] rad = new float[] { bgRadius, bgRadius, bgRadius, bgRadius,
				bgRadius, bgRadius, bgRadius, bgRadius };
		GradientDrawable d_nomal = new GradientDrawable();
		d_nomal.setColor(parseColor);
		d_nomal.setCornerRadii(rad);
		sd.addState(new int[] { android.R.attr.state_enabled }, d_nomal);// 状态正常时选择该drawable

		return sd;
	}
}
