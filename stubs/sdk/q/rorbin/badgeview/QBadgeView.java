// Stand-in for BadgeView's QBadgeView (q.rorbin:badgeview, not served by any registry here).
// A small red count badge drawn at the top-right corner of the view it is bound to. As in the
// library, bindTarget puts the target and the badge (covering it) in one FrameLayout where the
// target was, so the badge takes the target's clicks.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;
    private float offsetPx;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public QBadgeView bindTarget(View targetView) {
        target = targetView;
        if (targetView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) targetView.getParent();
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(targetView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    public View getTargetView() {
        return target;
    }

    public QBadgeView setGravityOffset(float offset, boolean isDpValue) {
        offsetPx = isDpValue ? offset * getResources().getDisplayMetrics().density : offset;
        invalidate();
        return this;
    }

    /** 0 hides the badge; a negative number shows a dot with no count. */
    public QBadgeView setBadgeNumber(int number) {
        badgeNumber = number;
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber == 0) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = (badgeNumber < 0 ? 4 : 8) * density;
        float cx = getWidth() - offsetPx - radius;
        float cy = offsetPx + radius;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);
        if (badgeNumber > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(10 * density);
            String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
