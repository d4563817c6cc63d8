/*
 * Builds styled Snackbar messages: the static shortcuts pick a duration and color resources, then
 * hand off to SnackbarWrapper.build. That method creates the Snackbar, attaches an action only
 * when a listener is given, and applies text color, background and a four-line limit through the
 * wrapper. The wrapper keeps the Snackbar, its root view and its message TextView so chained
 * setters can restyle them. Nothing here calls show, so the Snackbar is returned unshown and
 * getSnackbar exposes it.
 */
package com.lorvotor.common.utiles;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.plib.framework.R;

public class C4SnackHelper {
    public static final    String      TAG     = C4SnackHelper.class.getSimpleName();

    /**
     * Indefinite warning: it stays until dismissed or replaced, and both colors are resource ids
     * from the framework's warning palette.
     */
    public static SnackbarWrapper snackWarning(  View vContainer, @StringRes int msg, @StringRes int actionMessage, View.OnClickListener action){
        return SnackbarWrapper.build(vContainer, msg, Snackbar.LENGTH_INDEFINITE, R.color.warning_background, R.color.warning_text_color, actionMessage, action);
    }

    /**
     * The message text gets the white color resource, and txtColor goes to the action button
     * through setActionTextColor, so it must be a packed color int rather than a resource id.
     */
    public static SnackbarWrapper snackWarning(  View vContainer, @StringRes int msg, @StringRes int actionMessage, int bgColor, @ColorInt int txtColor, View.OnClickListener action){
        return SnackbarWrapper.build(vContainer, msg, Snackbar.LENGTH_INDEFINITE, bgColor, android.R.color.white, txtColor, actionMessage, action);
    }

    /**
     * Long-duration info message using the info palette resources; msg and actionMessage are
     * string resource ids.
     */
    public static SnackbarWrapper snackInfo(  View vContainer, int msg, int actionMessage, View.OnClickListener action){
        return SnackbarWrapper.build(vContainer, msg, Snackbar.LENGTH_LONG, R.color.info_background, R.color.info_text_color, actionMessage, action);
    }

    public static SnackbarWrapper snackGenericNetworkWarning(  View vContainer){
        // With a null action no button is added, so the second string is never shown.
        return snackWarning(vContainer, R.string.no_internet, R.string.no_internet, R.color.warning_background, Color.WHITE, null);
    }

    /**
     * Every setter returns this for chaining and does nothing when its target view could not be
     * found.
     */
    public static class SnackbarWrapper{

        Snackbar mSnack;
        TextView mTextView;
        View mView;

        public static SnackbarWrapper build(View vContainer, int message, int duration, int bgColor, int txtColor, int actionMessage, View.OnClickListener action){
            Snackbar snack  = Snackbar.make(vContainer, message, duration);
            return build(snack, bgColor, txtColor, actionMessage, action);
        }

        /**
         * The action text color is set on the Snackbar before the shared build, and it applies
         * even when no action is attached.
         */
        public static SnackbarWrapper build(View vContainer, int message, int duration, int bgColor, @ColorInt int txtColor, @ColorInt int actionMessageColor, int actionMessage, View.OnClickListener action){
            Snackbar snack  = Snackbar.make(vContainer, message, duration);
            snack.setActionTextColor(actionMessageColor);
            return build(snack, bgColor, txtColor, actionMessage, action);
        }

        public static SnackbarWrapper build(View vContainer, String message, int duration, int bgColor, int txtColor, int actionMessage, View.OnClickListener action){
            Snackbar snack  = Snackbar.make(vContainer, message, duration);
            return build(snack, bgColor, txtColor, actionMessage, action);
        }

        /**
         * Shared final step for every factory. The text color and bgColor are resource ids: the
         * text color is resolved as a ColorStateList and bgColor is loaded as a drawable resource.
         */
        public static SnackbarWrapper build(Snackbar snack, int bgColor,  int txtColor, int actionMessage, View.OnClickListener action){
            if(action!=null){
                snack.setAction(actionMessage, action);
            }
            SnackbarWrapper wSnack = new SnackbarWrapper(snack);
            wSnack.setTextColor(txtColor);
            wSnack.setBackgroundDrawable(bgColor);
            wSnack.setTextMaxLines(4);
            return wSnack;
        }

        /**
         * mSnack must be assigned before getTextView runs, because that lookup reads mSnack.
         */
        SnackbarWrapper(Snackbar snack){
            mSnack      = snack;
            mView       = snack.getView();
            mTextView   = getTextView();
        }

        public Snackbar getSnackbar(){
            return mSnack;
        }

        /**
         * color is a color resource id, resolved against the text view's context, not an ARGB
         * value.
         */
        public SnackbarWrapper setTextColor(int color){
            if(mTextView!=null){
                mTextView.setTextColor(ContextCompat.getColorStateList(mTextView.getContext(), color));
            }
            return this;
        }

        /**
         * spSize is in scale-independent pixels, so it follows the user's font-size setting.
         */
        public SnackbarWrapper setSpTextSize(int spSize){
            if(mTextView!=null){
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
            }
            return this;
        }

        public SnackbarWrapper setTextMaxLines(int maxLines){
            if(mTextView!=null){
                mTextView.setMaxLines(maxLines);
            }
            return this;
        }

        public SnackbarWrapper setBackgroundDrawable(@DrawableRes int drawableRes ){
            if (mView != null){
                mView.setBackgroundDrawable(ContextCompat.getDrawable(mView.getContext(), drawableRes));
            }
            return this;
        }

        /**
         * Looks up snackbar_text inside the Snackbar's view. It returns null if that id is missing
         * or is not a TextView, which turns the text setters into no-ops.
         */
        private TextView getTextView(){
            View vTextView      = mSnack.getView().findViewById(R.id.snackbar_text);
            return vTextView instanceof TextView ? (TextView) vTextView : null;
        }
    }
}
