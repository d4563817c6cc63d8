package com.lorvotor.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Text field with a clear control on its right, shown while there is text. A touch on the
 * control empties the text and tells the ClearableListener; other touches work as usual
 * (click listener included).
 */
public class ClearableTextView extends AppCompatTextView {

	private Drawable clearDrawable;
	private ClearableListener listener;
	private boolean clearTouched = false;

	public ClearableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
		updateClearControl();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also runs from the super constructor, before clearDrawable is set; init() redoes it.
		updateClearControl();
	}

	public void setListener(ClearableListener listener) {
		this.listener = listener;
	}

	private boolean isClearShown() {
		return getCompoundDrawables()[2] != null && !TextUtils.isEmpty(getText());
	}

	private void updateClearControl() {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
				TextUtils.isEmpty(getText()) ? null : clearDrawable, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		boolean onControl = isClearShown() && event.getX() >= getWidth() - getCompoundPaddingRight();
		if (action == MotionEvent.ACTION_DOWN) {
			clearTouched = onControl;
		}
		if (clearTouched) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				clearTouched = false;
				if (action == MotionEvent.ACTION_UP && onControl) {
					setText("");
					if (listener != null) {
						listener.didClearText(this);
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
