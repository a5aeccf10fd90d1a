/*
 * Stand-in for ActionBar of the android-actionbar library (com.markupartist.android.widget, Johan Nilsson), which no
 * registry serves; this app's copy of it also shows an action's text when the action has no drawable.
 * A bar with a title or a home logo and a row of actions, inflated from the library's layouts
 * (R.layout.actionbar, R.layout.actionbar_item); clicking an action runs its performAction.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.actionbar.R;

public class ActionBar extends RelativeLayout implements OnClickListener {

	private LayoutInflater mInflater;
	private ImageView mLogoView;
	private View mHomeLayout;
	private TextView mTitleView;
	private ViewGroup mActionsView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.actionbar, this);

		mLogoView = (ImageView) findViewById(R.id.actionbar_home_logo);
		mHomeLayout = findViewById(R.id.actionbar_home_bg);
		mTitleView = (TextView) findViewById(R.id.actionbar_title);
		mActionsView = (ViewGroup) findViewById(R.id.actionbar_actions);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		CharSequence title = a.getString(R.styleable.ActionBar_title);
		if (title != null) {
			setTitle(title);
		}
		a.recycle();
	}

	public void setHomeLogo(int resId) {
		mLogoView.setImageResource(resId);
		mLogoView.setVisibility(View.VISIBLE);
		mHomeLayout.setVisibility(View.GONE);
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public void setTitle(int resid) {
		mTitleView.setText(resid);
	}

	public CharSequence getTitle() {
		return mTitleView.getText();
	}

	@Override
	public void onClick(View view) {
		final Object tag = view.getTag();
		if (tag instanceof Action) {
			final Action action = (Action) tag;
			action.performAction(view);
		}
	}

	public void addAction(Action action) {
		final int index = mActionsView.getChildCount();
		addAction(action, index);
	}

	public void addAction(Action action, int index) {
		mActionsView.addView(inflateAction(action), index);
	}

	public void removeAllActions() {
		mActionsView.removeAllViews();
	}

	public int getActionCount() {
		return mActionsView.getChildCount();
	}

	private View inflateAction(Action action) {
		View view = mInflater.inflate(R.layout.actionbar_item, mActionsView, false);

		ImageView labelView = (ImageView) view.findViewById(R.id.actionbar_item);
		TextView textView = (TextView) view.findViewById(R.id.actionbar_text);
		if (action.getDrawable() != 0) {
			labelView.setImageResource(action.getDrawable());
			labelView.setTag(action);
			labelView.setOnClickListener(this);
			textView.setVisibility(View.GONE);
		} else {
			labelView.setVisibility(View.GONE);
			textView.setText(action.getText());
			textView.setVisibility(View.VISIBLE);
		}

		view.setTag(action);
		view.setOnClickListener(this);
		return view;
	}

	public interface Action {
		public int getDrawable();
		public void performAction(View view);
		public CharSequence getText();
	}
}
