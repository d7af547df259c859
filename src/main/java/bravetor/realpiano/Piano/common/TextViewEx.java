/*
 * A text view that redraws normally and then, only while subtitles are enabled in Options, hides
 * itself when narrower than 18 pixels and shows itself otherwise.
 */
package bravetor.realpiano.Piano.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import bravetor.realpiano.Piano.options.Options;

public class TextViewEx extends TextView {
    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int parentsize = getWidth();
        if (Options.subtitlesEnabled) {
            // getWidth is in pixels, so a width of 12 gives INVISIBLE and a width of 18 or more
            // gives VISIBLE; with subtitles off, visibility is left as it was.
            if (parentsize < 18) {
                this.setVisibility(View.INVISIBLE);
            } else {
                this.setVisibility(View.VISIBLE);
            }
        }
    }
}
