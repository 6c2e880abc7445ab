// Stand-in for the sliding drawer view: its last child is the drawer, shown and hidden on call,
// with the shadow drawn at its edge, and the listener is told when it opens or closes.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    private Drawable shadow;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Sets the shadow drawn beside the open drawer. */
    public void setDrawerShadow(int shadowResId, int gravity) {
        shadow = getContext().getDrawable(shadowResId);
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(GONE);
        if (listener != null) listener.onDrawerClosed(drawerView);
    }

    public void openDrawer(View drawerView) {
        drawerView.setVisibility(VISIBLE);
        if (listener != null) listener.onDrawerOpened(drawerView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View drawer = getChildAt(getChildCount() - 1);
        if (shadow != null && isDrawerOpen(drawer)) {
            shadow.setBounds(drawer.getRight(), 0, drawer.getRight() + shadow.getIntrinsicWidth(), getHeight());
            shadow.draw(canvas);
        }
    }
}
